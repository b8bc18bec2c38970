/*
 * Inner plan reply; Gson reads statusDescription from the JSON key statusDesc, not
 * statusDescription, and memberPlanResponse is nullable, defaulting to null.
 */
package com.dortevia.dortevia.v2.model.memberplan

import com.google.gson.annotations.SerializedName

data class MemberPlanInfoResponse(
    @SerializedName("statusCode")
    var statusCode: String?,

    @SerializedName("statusDesc")
    var statusDescription: String?,

    @SerializedName("memberPlanResponse")
    var memberPlanResponse: MemberPlanResponse? = null
)
