/*
 * Outer plan reply that pairs two nullable status strings with a data object whose
 * dorteviaMemberPlan key holds the plan info.
 */
package com.dortevia.dortevia.v2.model.memberplan

import com.google.gson.annotations.SerializedName

data class MemberPlanDataResponse(
    @SerializedName("statusCode")
    var statusCode: String?,

    @SerializedName("statusDescription")
    var statusDescription: String?,

    @SerializedName("data")
    var data: MemberPlanData
)
