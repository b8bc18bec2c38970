/*
 * Holds a plan benefit's active flag and delivery-system number, and writes both to a Parcel as
 * two ints, active first.
 */
package com.dortevia.dortevia.model.i90getPlansById

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class PlanBenefit(
    @SerializedName("active")
    val active: Boolean,
    @SerializedName("deliverySystem")
    val deliverySystem: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0, and createFromParcel treats any non-zero int as true.
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeInt(deliverySystem)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PlanBenefit> {
        override fun createFromParcel(parcel: Parcel): PlanBenefit {
            // Kotlin evaluates arguments left to right, so the first readInt gets the flag and the
            // second gets the delivery system.
            return PlanBenefit(parcel.readInt() != 0, parcel.readInt())
        }

        override fun newArray(size: Int): Array<PlanBenefit?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanBenefit> = Creator()
    }
}
