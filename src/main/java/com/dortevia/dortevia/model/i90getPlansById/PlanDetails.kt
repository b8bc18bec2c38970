/*
 * Holds one plan's details, read from JSON by the Gson field names, and lets Android pass them
 * between components as a Parcelable. A Parcel stores no field names, so writeToParcel and the
 * nested Creator must walk the fields in exactly the same order. The nested BeneficiaryKey and
 * each PlanBenefit write and read their own slices in place within that same stream.
 */
package com.dortevia.dortevia.model.i90getPlansById

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class PlanDetails(
    @SerializedName("coverageEffectiveDate")
    val coverageEffectiveDate: String,
    @SerializedName("coverageTerminationDate")
    val coverageTerminationDate: String,
    @SerializedName("beneficiaryKey")
    val beneficiaryKey: BeneficiaryKey,
    @SerializedName("isLoggedInMember")
    val isLoggedInMember: Boolean,
    @SerializedName("medicare")
    val medicare: Boolean,
    @SerializedName("primary")
    val primary: Boolean,
    @SerializedName("personalizationId")
    val personalizationId: String,
    @SerializedName("planBenefitList")
    val planBenefitList: List<PlanBenefit>,
    @SerializedName("aetnaClient")
    val aetnaClient: Boolean
) : Parcelable {
    class Creator : Parcelable.Creator<PlanDetails> {
        /**
         * The !! treats a null string in the parcel as an error, because these fields are
         * non-null.
         */
        override fun createFromParcel(parcel: Parcel) = PlanDetails(
            parcel.readString()!!,
            parcel.readString()!!,
            BeneficiaryKey.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()!!,
            // Benefit count followed by each benefit's own parcel data
            parcel.readInt().let { count ->
                ArrayList<PlanBenefit>(count).apply {
                    // Runs count times to read exactly the benefits that were written. For
                    // example, two benefits write 2 and then both bodies, so this loop runs twice
                    // before the final flag is read.
                    repeat(count) {
                        this.add(PlanBenefit.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<PlanDetails>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanDetails> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverageEffectiveDate)
        parcel.writeString(coverageTerminationDate)
        beneficiaryKey.writeToParcel(parcel, flags)
        // Booleans travel as 1 or 0 and are read back as readInt() != 0.
        parcel.writeInt(if (isLoggedInMember) 1 else 0)
        parcel.writeInt(if (medicare) 1 else 0)
        parcel.writeInt(if (primary) 1 else 0)
        parcel.writeString(personalizationId)
        // The size goes first so that the reader knows how many benefit entries follow.
        parcel.writeInt(planBenefitList.size)
        planBenefitList.forEach { planBenefit ->
            planBenefit.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (aetnaClient) 1 else 0)
    }

}
