/*
 * Accepts a Throwable and discards it, since the method body is empty.
 */
package app.ui;

public class ErrorLogger {
    public static void logError(Throwable e) {
    }
}
