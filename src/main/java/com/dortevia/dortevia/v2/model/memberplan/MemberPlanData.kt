package com.dortevia.dortevia.v2.model.memberplan

import com.google.gson.annotations.SerializedName

/**
 * The JSON key is dorteviaMemberPlan, not the property type's name.
 */
data class MemberPlanData(
    @SerializedName("dorteviaMemberPlan")
    var dorteviaMemberPlan: MemberPlanInfoResponse
)
