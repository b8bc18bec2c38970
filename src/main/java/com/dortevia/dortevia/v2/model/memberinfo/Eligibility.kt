/*
 * Gson-mapped eligibility record: an eligible flag, coverage type, auto-renew and auto-refill
 * status and enrollment codes, a nested BenefitPlanList, two indicator fields, and an area code
 * with a phone number.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep false, 0 or null; a response
 * lacking eligible therefore reads as not eligible.
 */
data class Eligibility(
    @SerializedName("eligible")
    var eligible: Boolean = false,
    @SerializedName("coverageType")
    var coverageType: Int = 0,
    @SerializedName("providerClientIdentifier")
    var providerClientIdentifier: Int = 0,
    @SerializedName("statusAutoRenew")
    var statusAutoRenew: Int = 0,
    @SerializedName("statusAutoRefill")
    var statusAutoRefill: Int = 0,
    @SerializedName("enrolledAutoRenew")
    var enrolledAutoRenew: Int = 0,
    @SerializedName("enrolledAutoRefill")
    var enrolledAutoRefill: Int = 0,
    @SerializedName("benefitPlanList")
    var benefitPlanList: BenefitPlanList?=null,
    @SerializedName("prefPharmInd")
    var prefPharmInd: String?=null,
    @SerializedName("proximityNetworkInd")
    var proximityNetworkInd: Boolean = false,
    @SerializedName("csAreaCode")
    var csAreaCode: String?=null,
    @SerializedName("csPhoneNumber")
    var csPhoneNumber: String?=null
)
