/*
 * Bundles a required client state key, password and session key, written to JSON under matching
 * key names.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class PasswordResetRequestModel(

    @SerializedName("clientStateKey")
    val clientStateKey: String,

    @SerializedName("password")
    val password: String,

    @SerializedName("sessionKey")
    val sessionKey: String
)
