/*
 * Checks at run time that the app's package name equals one name assembled from fixed pieces,
 * logging each step under the tag "verTool".
 */
package app.ui;

import android.content.Context;

public class PackageNameVerifier {
    private static final String PREFIX_COM = "com.";
    private static final String PREFIX_PICGROUP = "picgroup.";
    private static final String PREFIX_REMOVAL = "removal.";
    private static final String PREFIX_RETOUCH = "retouch.";
    private static final String PREFIX_PHOTOEDIT = "photoedit";

    private static final String[] PREFIXES = new String[] {
        PREFIX_COM, PREFIX_PICGROUP, PREFIX_REMOVAL, PREFIX_RETOUCH, PREFIX_PHOTOEDIT
    };

    /**
     * The five prefixes are appended in array order with no extra separator, giving "com." +
     * "picgroup." + "removal." + "retouch." + "photoedit". The comparison ignores case, and a null
     * package name fails.
     */
    public static boolean isValidPackage(Context context) {
        String currentName = context.getPackageName();

        StringBuffer nameBuilder = new StringBuffer();
        for (int i = 0; i < PREFIXES.length; ++i) {
            nameBuilder.append(PREFIXES[i]);
        }

        Logger.logInfo("verTool", "current PName = " + currentName);
        Logger.logInfo("verTool", "pName = " + nameBuilder.toString());
        if (currentName != null && currentName.equalsIgnoreCase(nameBuilder.toString())) {
            Logger.logInfo("verTool", "pName success");
            return true;
        }

        Logger.logInfo("verTool", "pName failed");
        return false;
    }
}
