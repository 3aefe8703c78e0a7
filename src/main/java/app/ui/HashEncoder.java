/*
 * Hashes bytes with MD5 and prints the digest as a non-negative number in a chosen radix.
 */
package app.ui;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashEncoder {

    private static final String TAG = "CodecUtils";

    /**
     * Radix 36 uses the digits 0-9 followed by a-z.
     */
    public static String md5ToBase36(byte[] src) {
        return md5ToRadix(src, 36);
    }

    /**
     * Reads the 16-byte digest as a signed two's-complement BigInteger and then applies abs, so
     * the text has no sign and no leading zeros. Any exception returns null.
     */
    public static String md5ToRadix(byte[] src, int radix) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(src);
            BigInteger bigInteger = new BigInteger(digest.digest());
            bigInteger = bigInteger.abs();
            return bigInteger.toString(radix);
        } catch (Exception e) {
            return null;
        }
    }
}
