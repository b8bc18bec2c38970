/*
 * Maps a postal address from JSON through Gson, and every property has a default, so absent keys
 * keep those values.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so Gson can
 * start from the defaults before setting fields.
 */
data class Addresses(
    @SerializedName("country") var country: Int = 0,
    @SerializedName("sequenceNumber") var sequenceNumber: Int = 0,
    @SerializedName("line1") var line1: String?=null,
    @SerializedName("line2") var line2: String?=null,
    @SerializedName("city") var city: String?=null,
    @SerializedName("state") var state: String?=null,
    @SerializedName("zipCode") var zipCode: String?=null,
    @SerializedName("pobox") var pobox: Boolean = false,
)
