/*
 * Carries one JSON reply object, which Gson fills by matching each @SerializedName key to its
 * field, with nested objects mapped to AdditionalData, CommunicationDetail and Token.
 */
package com.dortevia.dortevia.model.i90Login.verifyMfa.response

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection without checking Kotlin nullability, so a key missing from the
 * JSON leaves null even in non-null fields such as token or additionalData.
 */
data class Response(
    @SerializedName("accountMergedRequired")
    val accountMergedRequired: String,
    @SerializedName("additionalData")
    val additionalData: AdditionalData,
    @SerializedName("communicationDetails")
    val communicationDetails: List<CommunicationDetail>?,
    @SerializedName("encId")
    val encId: String?,
    @SerializedName("kmsi")
    val kmsi: String?,
    @SerializedName("maskUserId")
    val maskUserId: String?,
    @SerializedName("mfaOTPSessionKey")
    val mfaOTPSessionKey: String?,
    @SerializedName("mnoEnabled")
    val mnoEnabled: Boolean,
    @SerializedName("rememberMeToken")
    val rememberMeToken: String?,
    @SerializedName("responseStatusCode")
    val responseStatusCode: String,
    @SerializedName("responseStatusDescription")
    val responseStatusDescription: String,
    @SerializedName("token")
    val token: Token
)
