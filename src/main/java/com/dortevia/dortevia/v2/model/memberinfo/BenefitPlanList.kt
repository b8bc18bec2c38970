/*
 * Wraps the benefitPlanList JSON array, and the list stays null when that key is absent.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

data class BenefitPlanList (

    @SerializedName("benefitPlanList") var benefitPlans : List<BenefitPlanListItem>? =null
)
