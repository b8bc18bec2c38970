/*
 * Maps one benefit plan from JSON, carrying eligibility flags, numeric identifiers, a brand copay,
 * effective and expiration values as Long, and a mail-order pharmacy name.
 */
package com.dortevia.dortevia.v2.model.memberinfo

import com.google.gson.annotations.SerializedName

/**
 * Defaults also cover absent keys: flags read false, numbers 0 and the pharmacy null, so a missing
 * field looks the same as an explicit false or zero.
 */
data class BenefitPlanListItem
    (
    @SerializedName("retail90DaySupplyProgram") var retail90DaySupplyProgram: Boolean = false,
    @SerializedName("apcsMailBenefit") var apcsMailBenefit: Boolean = false,
    @SerializedName("vaccineEligible") var vaccineEligible: Boolean = false,
    @SerializedName("deliverySystem") var deliverySystem: Int = 0,
    @SerializedName("planBenefitId") var planBenefitId: Int=0,
    @SerializedName("formularyId") var formularyId: Int=0,
    @SerializedName("brandCopay") var brandCopay: Int=0,
    @SerializedName("effective") var effective: Long=0,
    @SerializedName("expiration") var expiration: Long=0,
    @SerializedName("mailOrderPharmacy") var mailOrderPharmacy: String? = null,
    @SerializedName("active") var active: Boolean = false,
    @SerializedName("mandatoryRetail90DaySupplyProgram") var mandatoryRetail90DaySupplyProgram: Boolean = false,
)
