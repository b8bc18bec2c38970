/*
 * Deterministic one-way hash of a string for the web bridge, returned as text.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns the signed-in user's name into the opaque "encryptedProfile" value that the web pages keep
 * with their session ({@code JavaScriptWebBridge} getAuthInfo / setAuthInfo). The value must be the same
 * for the same user each time, so that a profile the page hands back can be matched with the current
 * user; it is a one-way SHA-256 digest, Base64 without wrapping.
 */
public final class Encryptor {

    private Encryptor() {
    }

    public static String encrypt(String value) throws NoSuchAlgorithmException {
        // A null name hashes exactly like an empty one, so the two cannot be told apart
        // afterwards.
        if (value == null) {
            value = "";
        }
        // SHA-256 gives 32 bytes, so the result is always 44 Base64 characters with no line break.
        // Every Java platform must offer SHA-256, so the declared exception is not expected in
        // practice.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
