package com.dortevia.dortevia.crypto

/**
 * Text encrypted with a biometric-bound cipher, with the initialization vector needed to decrypt it.
 * Stored as JSON by PreferencesHelper.setCipherTextWrapper.
 */
data class CiphertextWrapper(val ciphertext: ByteArray, val initializationVector: ByteArray)
