/*
 * Pairs a required status code with a description that may be null.
 */
package com.dortevia.dortevia.v2.model

data class DeleteRegistrationStatus(
    val statusCode: String,
    val statusDesc: String?
)
