/*
 * Request body holding an ID type and the enrollment input.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable and serialized under their annotated keys.
 */
data class EnrollDeviceRequestData(
    @SerializedName("idType")
    val idType: String?,
    @SerializedName("appAuthnEnrollmentInput")
    val appAuthnEnrollmentInput: EnrollmentInput?
)
