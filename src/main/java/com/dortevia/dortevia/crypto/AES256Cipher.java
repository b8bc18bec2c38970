/*
 * Static wrappers over javax.crypto for AES in CBC mode with PKCS5 padding: each call builds a key
 * spec from raw key bytes and an IV spec, gets a fresh Cipher, and runs doFinal over the whole
 * input at once. The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws; every
 * checked failure goes to the caller.
 */
package com.dortevia.dortevia.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

    public static byte[] decrypt(byte[] iv, byte[] key, byte[] data) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParamSpec);
        // doFinal checks and removes the padding, so damaged input or a wrong key can end here as
        // BadPaddingException.
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] iv, byte[] key, byte[] data) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParamSpec);
        // Output is the input rounded up to the next 16-byte block: 5 bytes give 16, and 16 bytes
        // give 32 because a full padding block is added.
        return cipher.doFinal(data);
    }

}
