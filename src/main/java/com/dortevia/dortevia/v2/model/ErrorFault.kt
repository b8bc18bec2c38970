/*
 * Describes an error by type, title, more info and Errors entries.
 */
package com.dortevia.dortevia.v2.model

data class ErrorFault(
    val type: String,
    val title: String,
    val moreInfo: String,
    val errors: List<Errors>
)
