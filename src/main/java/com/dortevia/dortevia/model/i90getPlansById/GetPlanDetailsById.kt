/*
 * Models plan details fetched by id, nesting a BeneficiaryKey and a list of PlanBenefit, and
 * flattens the whole tree into one Parcel. Booleans travel as 1 or 0 ints, and the nested key is
 * written inline. The benefit list goes as a count followed by each entry. The constructor reads
 * everything back in exactly this order.
 */
package com.dortevia.dortevia.model.i90getPlansById

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GetPlanDetailsById(
    @SerializedName("aetnaClient")
    val aetnaClient: Boolean,
    @SerializedName("beneficiaryKey")
    val beneficiaryKey: BeneficiaryKey,
    @SerializedName("coverageEffectiveDate")
    val coverageEffectiveDate: String,
    @SerializedName("coverageTerminationDate")
    val coverageTerminationDate: String,
    @SerializedName("medicare")
    val medicare: Boolean,
    @SerializedName("personalizationId")
    val personalizationId: String,
    @SerializedName("planBenefitList")
    val planBenefitList: List<PlanBenefit>,
    @SerializedName("primary")
    val primary: Boolean
) : Parcelable {
    /**
     * Any int other than 0 reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        BeneficiaryKey.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        // Size-prefixed list, each entry written in place
        List(parcel.readInt()) { PlanBenefit.CREATOR.createFromParcel(parcel) },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (aetnaClient) 1 else 0)
        // Written inline without a type marker, so its six strings sit between the first boolean
        // and coverageEffectiveDate, and the reader must call BeneficiaryKey.CREATOR at exactly
        // this position.
        beneficiaryKey.writeToParcel(parcel, flags)
        parcel.writeString(coverageEffectiveDate)
        parcel.writeString(coverageTerminationDate)
        parcel.writeInt(if (medicare) 1 else 0)
        parcel.writeString(personalizationId)
        // For example, three benefits write 3 and then three PlanBenefit blocks. Primary is read
        // after these blocks, so any mismatch between PlanBenefit's writer and its CREATOR shifts
        // that final boolean.
        parcel.writeInt(planBenefitList.size)
        for (benefit in planBenefitList) {
            benefit.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (primary) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetPlanDetailsById> {
        override fun createFromParcel(parcel: Parcel): GetPlanDetailsById {
            return GetPlanDetailsById(parcel)
        }

        override fun newArray(size: Int): Array<GetPlanDetailsById?> {
            return arrayOfNulls(size)
        }
    }
}
