/*
 * Holds an individual and a family deductible limit as optional strings, filled by Gson from the
 * keys named in the annotations and flattened into an Android Parcel. writeToParcel writes the two
 * strings in exactly the order the Parcel constructor reads them back, so the two must change
 * together.
 */
package com.dortevia.dortevia.model.viewidcard.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeductibleLimits(
    @SerializedName("individualLimit")
    val individualLimit: String?=null,
    @SerializedName("familyLimit")
    val familyLimit: String?=null
):Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(individualLimit)
        parcel.writeString(familyLimit)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DeductibleLimits> {
        override fun createFromParcel(parcel: Parcel): DeductibleLimits {
            return DeductibleLimits(parcel)
        }

        override fun newArray(size: Int): Array<DeductibleLimits?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeductibleLimits> = Creator()
    }
}
