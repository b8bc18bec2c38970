/*
 * Gson model of the authenticate payload, covering the status, masked user, MFA session details,
 * token and extra data.
 */
package com.dortevia.dortevia.model.i90Login

import com.dortevia.dortevia.model.i90Login.verifyMfa.response.CommunicationDetail
import com.dortevia.dortevia.v2.model.i90.AuthAdditionalData
import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so the non-null String fields here can still hold null at
 * runtime when their keys are absent; the token, communicationDetails and mfaOTPSessionKey fields
 * are declared nullable.
 */
data class I90AuthenticateResponseData (
    @SerializedName("accountMergedRequired") val accountMergedRequired: String,
    @SerializedName("communicationDetails") val communicationDetails: List<CommunicationDetail>?,
    @SerializedName("encId") val encId: String?,
    @SerializedName("kmsi") val kmsi: String?,
    @SerializedName("maskUserId") val maskUserId: String,
    @SerializedName("mfaOTPSessionKey") val mfaOTPSessionKey: String?,
    @SerializedName("rememberMeToken") val rememberMeToken: String,
    @SerializedName("responseStatusCode") val responseStatusCode: String,
    @SerializedName("responseStatusDescription") val responseStatusDescription: String,
    @SerializedName("token") val token: AuthenticatedToken?,
    @SerializedName("additionalData") val additionalData : AuthAdditionalData?
)
