/*
 * Hashes a string's bytes, taken in the platform default charset, with SHA-256 and returns the
 * 32-byte digest as 64 hex characters.
 */
package app.analytics2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Sha256Util {

    // Lower-case hex, two digits per byte.
    private static String toHex(byte[] hash) {

        StringBuilder hashString = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the last two with any
            // leading zero: 0x0A gives 10a, then 0a.
            String hex = Integer.toString((0xFF & hash[i]) + 0x100, 16).substring(1);
            hashString.append(hex);
        }
        return hashString.toString();
    }

    public static String sha256Hex(String string) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(string.getBytes());
        return toHex(messageDigest.digest());
    }
}
