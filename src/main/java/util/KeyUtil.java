/*
 * Turns any text into a 32-character hex key from its MD5 digest.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KeyUtil {

    /**
     * Lower-case hex MD5 of the text, so equal texts give equal keys. Null counts as "".
     */
    public static String keyOf(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask drops the sign bits of the shifted byte: 0xAB, stored as -85, gives -85
                // >> 4 = -6, and -6 & 0xf = 10, the digit 'a'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without an MD5 provider, the text itself (or "" for null) serves as the key.
            return text == null ? "" : text;
        }
    }
}
