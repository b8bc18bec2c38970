/*
 * Holds one error's type and title, plus a field that may be null.
 */
package com.dortevia.dortevia.v2.model

data class Errors(
    val type: String,
    val title: String,
    val field: String?
)
