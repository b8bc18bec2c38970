/*
 * Carries a single text value from the JSON and parcels it as one string, which the Creator reads
 * back.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Description(
    @SerializedName("text") val text: String
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This one string is the whole parcel format, so adding a field means adding a matching
        // write and read in the same order.
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Description> {
        override fun createFromParcel(parcel: Parcel): Description {
            return Description(
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Description?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Description> = Creator()
    }


}
