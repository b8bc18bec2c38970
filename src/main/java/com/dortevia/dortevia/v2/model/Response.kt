/*
 * Maps a JSON reply in which every field is nullable and mutable, so callers must null-check each
 * one before use.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

/**
 * Every value except the nested AdditionalData and Token objects is a String, and nothing has a
 * default, so code building one must pass all eleven arguments.
 */
data class Response (

    @SerializedName("mfaOTPSessionKey") var mfaOTPSessionKey: String?,
    @SerializedName("communicationDetails") var communicationDetails: String?,
    @SerializedName("kmsi") var kmsi: String?,
    @SerializedName("encId") var encId: String?,
    @SerializedName("responseStatusCode") var responseStatusCode: String?,
    @SerializedName("responseStatusDescription") var responseStatusDescription: String?,
    @SerializedName("accountMergedRequired") var accountMergedRequired: String?,
    @SerializedName("rememberMeToken") var rememberMeToken: String?,
    @SerializedName("maskUserId") var maskUserId: String?,
    @SerializedName("additionalData") var additionalData: AdditionalData?,
    @SerializedName("token") var token: Token?
)
