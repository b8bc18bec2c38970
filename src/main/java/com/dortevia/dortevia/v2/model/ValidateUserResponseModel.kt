package com.dortevia.dortevia.v2.model

import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.CommunicationDetail
import com.google.gson.annotations.SerializedName

/**
 * Represents the response body of a user validation request.
 *
 * This model captures user verification details, MFA session information,
 * and available communication channels.
 */
data class ValidateUserResponseModel(

    /**
     * API response status code.
     */
    @SerializedName("statusCode")
    val statusCode: String,

    /**
     * Status description returned by the API.
     */
    @SerializedName("statusDescription")
    val statusDescription: String,

    /**
     * MFA session identifier.
     */
    @SerializedName("mfaOTPSessionKey")
    val mfaOTPSessionKey: String,

    /**
     * User’s first name.
     */
    @SerializedName("firstName")
    val firstName: String,

    /**
     * List of available communication channels for MFA delivery.
     */
    @SerializedName("communicationDetails")
    val communicationDetails: List<CommunicationDetail>?,

    val clientFingerprintId: String?,
    val accessToken: String?,
    val xperienceId: String?,
    val xClientId: String?,
    val initiateMfaUrl: String?,
    val initiateMfaExperienceId: String?,
    val emailAddress: String?,

    /**
     * The member's token.
     */
    @SerializedName("memberToken")
    val memberToken: String? = null,

    /**
     * The masked user ID.
     */
    @SerializedName("maskUserId")
    val maskUserId: String? = null,

    @SerializedName("isMfaRequired")
    val isMfaRequired: Boolean?,
    val browserFingerprint: String?

) {

    /**
     * Converts the [communicationDetails] list into a map of key to value.
     */
    fun getCommunicationDetailsMap(): HashMap<String, String> {
        // A new map is built on every call, so callers may modify the result without affecting
        // this model or other callers.
        val map = HashMap<String, String>()
        // A null communicationDetails list yields an empty map rather than null. When several
        // details share a key, the later entry overwrites the earlier, so for keys "a"→"1" then
        // "a"→"2" the map holds "a"→"2".
        communicationDetails?.forEach { detail ->
            map[detail.key] = detail.value
        }
        // Iteration order of the returned HashMap is unspecified and need not match the list
        // order.
        return map
    }
}
