/*
 * Holds three required Booleans with no defaults, so every caller must set each flag.
 */
package com.dortevia.dortevia.v2.model

data class DeleteRegistrationInput(
    val deleteUDB: Boolean,
    val deleteLDAPRegistration: Boolean,
    val deleteMF: Boolean
)
