/*
 * Carries the login request, and Gson writes each property under a JSON key equal to its own name.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class LoginRequestModel(
    @SerializedName("sessionKey")
    val sessionKey: String,
    @SerializedName("browserFingerPrint")
    val browserFingerPrint: String,
    @SerializedName("userId")
    var userId: String,
    @SerializedName("pwrd")
    val pwrd: String,
    @SerializedName("rememberMe")
    val rememberMe: Boolean,
    @SerializedName("rememberUserId")
    val rememberUserId: Boolean
)
