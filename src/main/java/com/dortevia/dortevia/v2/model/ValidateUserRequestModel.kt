/*
 * Builds a user-validation request body whose four required string fields Gson writes under the
 * names given in each SerializedName annotation.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class ValidateUserRequestModel(
    @SerializedName("key")
    val key: String,

    @SerializedName("value")
    val value: String,

    @SerializedName("dob")
    val dob: String,

    @SerializedName("browserFingerPrint")
    val browserFingerPrint: String
)
