/*
 * Holds the delete-account response, with status code and description as strings plus the payload.
 */
package com.dortevia.dortevia.v2.model

data class DeleteAccountResponseModel(
    val statusCode: String,
    val statusDescription: String,
    val data: DeleteAccountResponseData
)
