/*
 * Bundles client characteristics with an MFA token string that callers may omit.
 */
package com.dortevia.dortevia.v2.model

data class BrowserFingerPrintModel(
    val clientCharacteristics: ClientCharacteristics,
    val mfaBypassToken: String = ""
)
