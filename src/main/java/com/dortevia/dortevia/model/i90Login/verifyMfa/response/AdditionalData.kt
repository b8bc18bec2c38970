/*
 * Gson maps isPasskeyEnabled and memberToken here; only memberToken is nullable, so callers must
 * handle its absence.
 */
package com.dortevia.dortevia.model.i90Login.verifyMfa.response

import com.google.gson.annotations.SerializedName

data class AdditionalData(
    @SerializedName("isPasskeyEnabled")
    val isPasskeyEnabled: Boolean,
    @SerializedName("memberToken")
    val memberToken: String?
)
