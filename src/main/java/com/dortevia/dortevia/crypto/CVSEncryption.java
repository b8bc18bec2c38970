/*
 * Two schemes share this class. Static helpers run AES-CBC through AES256Cipher with a key from a
 * string's UTF-8 bytes and the IV in StringUtils.ivBytes, Base64-coding the result. Instance
 * methods use AES-GCM with a key held in the Android keystore under an alias: generateKey loads or
 * creates it into a static field that all instances share, encrypt puts a random 12-byte nonce in
 * front of the ciphertext, and decrypt reads that prefix first, then retries with
 * StringUtils.ivLocalBytes. Failures are logged and returned as null or an empty string.
 */
package com.dortevia.dortevia.crypto;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.dortevia.dortevia.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class CVSEncryption {
    public static final String TAG = CVSEncryption.class.getName();
    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final int BASE_64_FLAGS = Base64.NO_WRAP;
    private static final String AES_KEYSPEC = "AES";
    private static final String AES_WITHOUT_PADDING = "AES/GCM/NoPadding";
    /**
     * Nonce length in bytes, written in front of encrypt output and read back by
     * decryptWithIvPrefix.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * Tag size in bits, so each GCM ciphertext carries 16 extra bytes of authentication tag.
     */
    private static final int GCM_TAG_LENGTH = 128;
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Static, so one key serves every instance; generateKey fills it only while it is null.
     */
    private static SecretKey mSecretKey;
    public static boolean isAlgorithmMismatched = false;
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Each instance builds its own Cipher at construction; if initCipher returns null, init throws
     * in encrypt and decrypt and they return an empty string.
     */
    private Cipher CIPHER = initCipher();
    private String mAlias;

    public static String decryptAES256Data(String encryptedText, String key) {
        try {
            // AES accepts only 16, 24 or 32 key bytes; a key string of another UTF-8 length fails
            // in init, lands in the first catch, and null is returned.
            byte[] fKey = key.getBytes(DEFAULT_ENCODING);
            byte[] iv = StringUtils.ivBytes;
            // Base64.DEFAULT decoding skips the line breaks that encryptDataWithAES256 writes.
            byte[] encrypted = Base64.decode(encryptedText.getBytes(DEFAULT_ENCODING), Base64.DEFAULT);
            byte[] inBytes = AES256Cipher.decrypt(iv, fKey, encrypted);
            return new String(inBytes, DEFAULT_ENCODING);
        } catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        } catch (Exception e) {
            // Any other exception, such as the NullPointerException from a null argument, is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
        return null;
    }

    public static String encryptDataWithAES256(String textValue, String key) {
        try {
            byte[] fKey = key.getBytes(DEFAULT_ENCODING);
            byte[] iv = StringUtils.ivBytes;
            byte[] dataInBytes = AES256Cipher.encrypt(iv, fKey, textValue.getBytes(DEFAULT_ENCODING));
            // Base64.DEFAULT wraps the text every 76 characters and ends it with a newline.
            return Base64.encodeToString(dataInBytes, Base64.DEFAULT);
        } catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public static SecretKey getSecretKey() {
        return mSecretKey;
    }

    public static void setSecretKey(Key secretKey) {
        mSecretKey = (SecretKey) secretKey;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String decrypt(String encrypted, String iv) {
        try {
            // Loads or creates the keystore key under mAlias on first use.
            if (getSecretKey() == null)
                generateKey(mAlias);
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] plainText = null;
            try {
                // Tries the nonce-prefixed layout first; a tag mismatch or too-short input throws
                // and is mapped to null so the fallback runs.
                plainText = decryptWithIvPrefix(data);
            } catch (GeneralSecurityException e) {
                plainText = null;
            }
            if (plainText == null) {
                // Fallback for data with no nonce prefix: the whole buffer is ciphertext plus tag.
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH, StringUtils.ivLocalBytes);
                CIPHER.init(Cipher.DECRYPT_MODE, getSecretKey(), gcmParameterSpec);
                plainText = CIPHER.doFinal(data);
            }
            // Decodes with the platform default charset, as encrypt encodes with getBytes().
            return new String(plainText);
        } catch (Exception ex) {
            Log.e(TAG, "error occurred at " + ex.getMessage());
            // An empty result cannot be told apart from an empty plaintext.
            return "";
        }
    }

    private byte[] decryptWithIvPrefix(byte[] data) throws GeneralSecurityException {
        // At most 12 bytes means nothing follows the nonce; a real prefixed message is at least 12
        // + 16 = 28 bytes, and lengths 13 to 27 fail in doFinal instead.
        if (data.length <= GCM_IV_LENGTH) {
            return null;
        }
        // The spec reads the nonce from the first 12 bytes of data and doFinal takes the rest; for
        // 40 bytes, 28 bytes of ciphertext and tag yield 12 bytes of plaintext.
        CIPHER.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(GCM_TAG_LENGTH, data, 0, GCM_IV_LENGTH));
        return CIPHER.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH);
    }

    public String decryptBase64(String aValue, String aKey) throws Exception {
        // aKey is passed on as decrypt's iv argument.
        return decrypt(aValue, aKey);
    }

    public String decryptFromURL(String aValue, String aKey) throws Exception {
        // Undoes encryptToURL: percent-decoding restores the Base64 characters and newlines before
        // decrypting.
        final String decode = URLDecoder.decode(aValue, DEFAULT_ENCODING);
        return decryptBase64(decode, aKey);
    }

    public String decryptString(String aValue, String aKey) throws Exception {
        // Same steps as decryptFromURL; undoes encryptString.
        final String decode = URLDecoder.decode(aValue, DEFAULT_ENCODING);
        return decryptBase64(decode, aKey);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String encrypt(String plainText, String iv) {
        try {
            if (getSecretKey() == null)
                generateKey(mAlias);
            byte[] nonce = new byte[GCM_IV_LENGTH];
            // A new random nonce on every call gives each encryption under this key its own IV;
            // decrypt reads it back from the output's front.
            RANDOM.nextBytes(nonce);
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH, nonce);
            CIPHER.init(Cipher.ENCRYPT_MODE, getSecretKey(), gcmParameterSpec);
            // Output is plaintext length plus 16 tag bytes; 5 bytes give 21, and 33 with the nonce
            // before Base64.
            byte[] encryptedBytes = CIPHER.doFinal(plainText.getBytes());
            byte[] output = new byte[nonce.length + encryptedBytes.length];
            System.arraycopy(nonce, 0, output, 0, nonce.length);
            System.arraycopy(encryptedBytes, 0, output, nonce.length, encryptedBytes.length);
            return Base64.encodeToString(output, Base64.DEFAULT);
        } catch (Exception ex) {
            Log.e(TAG, "error occurred at " + ex.getMessage());
            return "";
        }
    }

    public String encryptString(String aValue, String aKey) throws Exception {
        final String encrypt = encryptToBase64(aValue, aKey);
        // URL-encoding lets the Base64 text, with its newlines and '+', '/' and '=' characters,
        // travel in a URL or form field.
        return URLEncoder.encode(encrypt, DEFAULT_ENCODING);
    }

    public String encryptToBase64(String aValue, String aKey) throws Exception {
        return encrypt(aValue, aKey);
    }

    public String encryptToURL(String aValue, String aKey) throws Exception {

        return URLEncoder.encode(encryptToBase64(aValue, aKey), DEFAULT_ENCODING);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void generateKey(String alias) {
        // The alias is saved first so later lazy calls from encrypt and decrypt reuse it.
        mAlias = alias;
        if (getSecretKey() == null) {
            try {
                KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
                // AndroidKeyStore is opened with load(null); it takes no stream or password.
                keyStore.load(null);
                // An existing entry under the alias is reused, so the key survives restarts;
                // getKey returns null when there is none.
                setSecretKey(((SecretKey) keyStore.getKey(mAlias, null)));
                if (getSecretKey() == null) {
                    final KeyGenerator keyGenerator = KeyGenerator.getInstance(AES_KEYSPEC, ANDROID_KEY_STORE);

                    // The key is restricted to GCM without padding, matching the Cipher
                    // transformation; randomized encryption is switched off so encrypt may pass
                    // its own nonce to Cipher.init.
                    keyGenerator.init(new KeyGenParameterSpec.Builder(mAlias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(false)
                            .build());
                    setSecretKey(keyGenerator.generateKey());
                }
            } catch (Exception e) {
                // Failure leaves the key null, so the next encrypt or decrypt calls generateKey
                // again and returns an empty string if init still fails.
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }
    }

    /**
     * Returns null when the provider lacks AES/GCM/NoPadding; only those two lookup exceptions are
     * caught.
     */
    public Cipher initCipher() {
        try {
            return Cipher.getInstance(AES_WITHOUT_PADDING);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Cant find algorithm");
            Log.e(TAG, "error occurred at " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "Cant find padding spec");
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
        return null;
    }
}
