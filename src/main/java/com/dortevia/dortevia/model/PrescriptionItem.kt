/*
 * Holds one prescription entry as a title paired with its description text.
 */
package com.dortevia.dortevia.model

data class PrescriptionItem(
    val title: String,
    val description: String
)
