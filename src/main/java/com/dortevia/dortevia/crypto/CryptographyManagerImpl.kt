/*
 * Every cipher is AES/GCM/NoPadding, built by getCipher, with a key that getOrCreateSecretKey
 * fetches or creates under the caller's key name. Encryption ciphers choose their own IV, which
 * encryptData copies into the CiphertextWrapper; decryption ciphers must be given that IV back.
 * Storage goes through PreferencesHelper.
 */
package com.dortevia.dortevia.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricPrompt
import com.dortevia.dortevia.core.PreferencesHelper
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** AES/GCM with a key in the Android key store that needs user authentication for each use. */
class CryptographyManagerImpl : CryptographyManager {

    private val keySize = 256
    private val androidKeystore = "AndroidKeyStore"
    private val encryptionBlockMode = KeyProperties.BLOCK_MODE_GCM
    /**
     * GCM needs no padding. The key is generated with these same mode and padding values, and the
     * key store only lets a cipher use the key when they match.
     */
    private val encryptionPadding = KeyProperties.ENCRYPTION_PADDING_NONE
    private val encryptionAlgorithm = KeyProperties.KEY_ALGORITHM_AES

    override fun getInitializedCipherForEncryption(keyName: String): Cipher {
        val cipher = getCipher()
        // No IV is passed, so the cipher generates one; encryptData reads it back from cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(keyName))
        return cipher
    }

    override fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray): Cipher {
        val cipher = getCipher()
        // 128 is the GCM tag length in bits. The IV must be the one stored with the ciphertext, or
        // doFinal fails.
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(keyName), GCMParameterSpec(128, initializationVector))
        return cipher
    }

    override fun encryptData(plaintext: String, cipher: Cipher): CiphertextWrapper {
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charset.forName("UTF-8")))
        return CiphertextWrapper(ciphertext, cipher.iv)
    }

    override fun decryptData(ciphertext: ByteArray, cipher: Cipher): String {
        val plaintext = cipher.doFinal(ciphertext)
        return String(plaintext, Charset.forName("UTF-8"))
    }

    override fun encryptAndStoreServerToken(token: String?, result: BiometricPrompt.AuthenticationResult?) {
        // Returns without storing anything when the prompt result carries no cipher or the token
        // is null.
        val cipher = result?.cryptoObject?.cipher ?: return
        if (token == null) return
        PreferencesHelper.getInstance().setCipherTextWrapper(encryptData(token, cipher))
    }

    override fun clearPersistCiphertextWrapper(keyName: String) {
        PreferencesHelper.getInstance().setCipherTextWrapperEmpty()
        val keyStore = KeyStore.getInstance(androidKeystore)
        // Loading with null opens the Android key store, which needs no file or password.
        keyStore.load(null)
        // The stored text is cleared before the key is deleted. After this, the next encryption
        // request creates a fresh key.
        keyStore.deleteEntry(keyName)
    }

    private fun getCipher(): Cipher {
        val transformation = "$encryptionAlgorithm/$encryptionBlockMode/$encryptionPadding"
        return Cipher.getInstance(transformation)
    }

    private fun getOrCreateSecretKey(keyName: String): SecretKey {
        val keyStore = KeyStore.getInstance(androidKeystore)
        keyStore.load(null)
        keyStore.getKey(keyName, null)?.let { return it as SecretKey }

        val paramsBuilder = KeyGenParameterSpec.Builder(
            keyName,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
        paramsBuilder.apply {
            setBlockModes(encryptionBlockMode)
            setEncryptionPaddings(encryptionPadding)
            setKeySize(keySize)
            // The key can be used only after user authentication, which is why the cipher comes
            // from the biometric prompt's result.
            setUserAuthenticationRequired(true)
        }
        val keyGenerator = KeyGenerator.getInstance(encryptionAlgorithm, androidKeystore)
        keyGenerator.init(paramsBuilder.build())
        return keyGenerator.generateKey()
    }
}
