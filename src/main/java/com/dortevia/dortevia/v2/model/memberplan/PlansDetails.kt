/*
 * Gson model for one member plan entry, with each property bound to a JSON key of the same name.
 */
package com.dortevia.dortevia.v2.model.memberplan

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by reflection, so a missing internalid key can leave it null despite its
 * non-null type.
 */
data class PlansDetails(
    @SerializedName("internalid")
    var internalid: String,
    @SerializedName("isRegistered")
    var isRegistered: Boolean,
    @SerializedName("planName")
    var planName: String?,
    @SerializedName("planStatus")
    var planStatus: String?,
    @SerializedName("clientCD")
    var clientCD: String?,
    @SerializedName("defaultPlan")
    var defaultPlan: Boolean?,
    @SerializedName("effectiveDate")
    var effectiveDate: String?,
    @SerializedName("expirationDate")
    var expirationDate: String?
)
