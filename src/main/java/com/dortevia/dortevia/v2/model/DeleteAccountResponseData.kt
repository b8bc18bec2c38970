/*
 * Holds the response payload that carries the DeleteRegistrationStatus for a deletion.
 */
package com.dortevia.dortevia.v2.model

data class DeleteAccountResponseData(
    val deleteRegistration: DeleteRegistrationStatus
)
