/*
 * Holds one pair of Strings that Gson reads from the JSON keys key and value.
 */
package com.dortevia.dortevia.model.i90Login.verifyMfa.response

import com.google.gson.annotations.SerializedName

data class CommunicationDetail(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String
)
