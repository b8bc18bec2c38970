/*
 * Holds the delete-account payload: an ID type plus the DeleteRegistrationInput flags.
 */
package com.dortevia.dortevia.v2.model

data class DeleteAccountData(
    val idType: String,
    val deleteRegistrationInput : DeleteRegistrationInput
)
