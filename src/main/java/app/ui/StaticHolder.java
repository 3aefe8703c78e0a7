/*
 * Holds nothing: the private constructor blocks instances, and the class declares no members.
 */
package app.ui;

public final class StaticHolder {
    private StaticHolder() {
        // prevent instantiation
    }
}
