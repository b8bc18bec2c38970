/*
 * Holds the EnrollmentDetails from a reply under "response", possibly null.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class EnrollDeviceResponseData(
    @SerializedName("response")
    val response: EnrollmentDetails?
)
