/*
 * Holds a cvsID with its registered and unregistered PlansDetails lists; either list may be null
 * rather than empty, so callers must check both.
 */
package com.dortevia.dortevia.v2.model.memberplan

import com.google.gson.annotations.SerializedName

data class MemberPlanResponse(
    @SerializedName("cvsID")
    var cvsID: String,
    @SerializedName("registeredPlans")
    var registeredPlans: List<PlansDetails>? = null,
    @SerializedName("unregisteredPlans")
    var unregisteredPlans: List<PlansDetails>? = null
)
