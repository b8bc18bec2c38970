/*
 * Holds the login response that Gson parses, and flattens its communication details into a string
 * map through communicationDetailsMap.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

/**
 * The eight properties after isMfaRequired have no SerializedName, so Gson uses their property
 * names as keys. isMfaRequired defaults to true when this class is built in Kotlin without it.
 */
data class LoginResponseModel(
    @SerializedName("statusCode") val statusCode: String,
    @SerializedName("statusDesc") val statusDesc: String,
    @SerializedName("memberToken") val memberToken: String? = null,
    @SerializedName("mfaOTPSessionKey") val mfaOTPSessionKey: String? = null,
    @SerializedName("maskUserId") val maskUserId: String? = null,
    @SerializedName("aRememberMeToken") val aRememberMeToken: String? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("accountMergedRequired") val accountMergedRequired: Boolean? = null,
    @SerializedName("communicationDetails") val communicationDetails: List<CommunicationDetails>? = null,
    @SerializedName("isMfaRequired") val isMfaRequired: Boolean = true,
    val clientFingerprintId: String,
    val accessToken: String,
    val xperienceId: String,
    val xClientId: String,
    val initiateMfaUrl: String,
    val initiateMfaExperienceId: String,
    val emailAddress: String,
    val browserFingerprint: String
) {
    fun communicationDetailsMap(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        // A null list yields an empty map, and a repeated key keeps the value of its last entry.
        communicationDetails?.forEach { details ->
            map[details.key] = details.value
        }
        // A new map is built on each call, so changing it leaves this model untouched.
        return map
    }
}
