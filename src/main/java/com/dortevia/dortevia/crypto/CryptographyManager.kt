/*
 * Declares the cipher steps of a biometric sign-in: get an initialized cipher, let the prompt
 * unlock it, then encrypt or decrypt with that same cipher.
 */
package com.dortevia.dortevia.crypto

import androidx.biometric.BiometricPrompt
import javax.crypto.Cipher

/**
 * Encrypts and decrypts the stored sign-in secret with a key in the Android key store that is
 * released only after the user passes a biometric prompt.
 */
interface CryptographyManager {

    /** A cipher ready to encrypt with the key of this name (the key is created when missing). */
    fun getInitializedCipherForEncryption(keyName: String): Cipher

    /** A cipher ready to decrypt with the key of this name and the vector stored with the text. */
    fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray): Cipher

    /**
     * Returns the ciphertext together with the cipher's IV, which decryption needs later.
     */
    fun encryptData(plaintext: String, cipher: Cipher): CiphertextWrapper

    fun decryptData(ciphertext: ByteArray, cipher: Cipher): String

    /** Encrypts the token with the cipher the biometric prompt released and stores the result. */
    fun encryptAndStoreServerToken(token: String?, result: BiometricPrompt.AuthenticationResult?)

    /** Forgets the stored ciphertext and the key of this name. */
    fun clearPersistCiphertextWrapper(keyName: String)
}

/**
 * Top-level factory named like the interface, so callers write CryptographyManager() and get a
 * CryptographyManagerImpl.
 */
fun CryptographyManager(): CryptographyManager = CryptographyManagerImpl()
