/*
 * Checks the app's signing certificate by MD5 and ends the process on a mismatch. verifySignature
 * gets the package name, reads the first signature from PackageManager, and hashes it with
 * toMd5Hex into lowercase hex. The result is compared case-insensitively with two fixed hex
 * strings. MD5 applies the same hashing to the bytes of a string.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class SignatureVerifier {

    /**
     * Calls System.exit(0) unless the current hash equals one of the two accepted values.
     */
    public static void verifySignature(Context context) {
        String scode = getSignatureHash(context);
        String scode1 = "6c800b1f36efc817afc8538a4d3d2190";
        String scode2 = "90961a1f662a5b187f508ad2e16f298b";
        Logger.logInfo("verTool", "verify scode 1 = " + scode1);
        Logger.logInfo("verTool", "verify scode 2 = " + scode2);
        Logger.logInfo("verTool", "current verify scode  = " + scode);
        if (!scode.equalsIgnoreCase(scode1) && !scode.equalsIgnoreCase(scode2)) {
            Logger.logInfo("verTool", "verify scode failed");

            System.exit(0);
        }
    }

    public static String getSignatureHash(Context context) {
        return getMD5Signatures(context, getPackageName(context));
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /**
     * Takes the first signature whose byte array is non-null. Any exception, such as for an
     * unknown package, leaves the result as the initial "".
     */
    public static String getMD5Signatures(Context context, String pkgName) {
        PackageInfo pi;
        String scode = "";
        byte[] sig = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

            for (int signatureId = 0; signatureId < pi.signatures.length; signatureId++) {
                sig = pi.signatures[signatureId].toByteArray();
                if (sig != null) {
                    break;
                }
            }

            scode = toMd5Hex(sig);
        } catch (Exception e) {
        }

        return scode;
    }

    /**
     * Hashes message.getBytes() in the platform default charset; a null message throws inside the
     * try, and the method returns null.
     */
    public static String MD5(String message) {
        String md5 = null;
        try {
            byte[] bytes = message.getBytes();
            md5 = toMd5Hex(bytes);
        } catch (Exception e) {
        }

        return md5;
    }

    /**
     * Each digest byte is masked to 0-255 and padded to two hex digits, so 0x0A becomes "0a" and
     * 0xF3 becomes "f3". MD5's 16 bytes therefore give 32 lowercase characters. On failure the
     * method returns null.
     */
    public static String toMd5Hex(byte[] bytes) {
        String md5 = null;
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(bytes);
            byte signatureBytes[] = md5Digest.digest();

            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < signatureBytes.length; i++) {
                String md5Str = Integer.toHexString(0xFF & signatureBytes[i]);
                if (md5Str.length() < 2) {
                    md5StrBuff.append(0);
                }
                md5StrBuff.append(md5Str);
            }

            md5 = md5StrBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }
}
