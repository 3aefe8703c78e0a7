package app.ui;

/**
 * Set when the permission dialog of PermissionBaseActivity is dismissed.
 */
public class DismissFlags {
    /**
     * Static, so it lasts only as long as the process and is never saved.
     */
    public static boolean dismissed;
}
