/*
 * Wraps a list of titled prescription entries in one snake_case property.
 */
package com.dortevia.dortevia.model

data class PrescriptionInfo(
    val prescription_info: List<PrescriptionItem>
)
