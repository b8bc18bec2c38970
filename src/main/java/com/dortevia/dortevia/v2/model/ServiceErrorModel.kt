/*
 * Carries a service error's status code and description, plus an optional fault and content.
 */
package com.dortevia.dortevia.v2.model

data class ServiceErrorModel(
    val statusCode: String,
    val statusDescription: String,
    val fault: ErrorFault?,
    val content: String? = ""
)
