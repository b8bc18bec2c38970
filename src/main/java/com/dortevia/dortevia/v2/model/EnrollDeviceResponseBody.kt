/*
 * Holds the nullable enrollmentDetails object carried inside the response body.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class EnrollDeviceResponseBody(
    @SerializedName("enrollmentDetails") val enrollmentDetails: EnrollmentDetails?
)
