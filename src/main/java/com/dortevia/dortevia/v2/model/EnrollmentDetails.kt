/*
 * Holds the ID and keys returned for an enrollment; any of them may be absent and stay null.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

/**
 * Only registrationID is var, so only it can be reassigned after parsing.
 */
data class EnrollmentDetails(
    @SerializedName("id")
    val id: String?,
    @SerializedName("incrementalKey")
    val incrementalKey: String?,
    @SerializedName("registrationID")
    var registrationID: String?,
    @SerializedName("registrationKey")
    val registrationKey: String?,
    @SerializedName("randomKey")
    val randomKey: String?
)
