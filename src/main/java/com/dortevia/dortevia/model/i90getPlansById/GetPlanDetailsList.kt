/*
 * Carries a list of PlanDetails from the JSON key planDetailsList. It flattens the list into a
 * Parcel as a count followed by each entry's fields, and createFromParcel reads them back in that
 * same sequence.
 */
package com.dortevia.dortevia.model.i90getPlansById

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GetPlanDetailsList(
    @SerializedName("planDetailsList")
    val planDetailsList: List<PlanDetails>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Size first, then each entry written in place
        parcel.writeInt(planDetailsList.size)
        for (details in planDetailsList) {
            details.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GetPlanDetailsList> {
        override fun createFromParcel(parcel: Parcel): GetPlanDetailsList {
            // The count decides how many entries are read: a count of 3 runs the loop three times,
            // and 0 gives an empty list.
            val count = parcel.readInt()
            // The list is presized to the count, so adding the entries never has to grow its
            // backing array.
            val list = ArrayList<PlanDetails>(count)
            var i = 0
            while (i != count) {
                list.add(PlanDetails.CREATOR.createFromParcel(parcel))
                i++
            }
            return GetPlanDetailsList(list)
        }

        override fun newArray(size: Int): Array<GetPlanDetailsList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetPlanDetailsList> = Creator()
    }
}
