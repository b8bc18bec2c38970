/*
 * Carries the two id strings of a plan-details request, named idType and idType2 in JSON. It
 * parcels them as two strings, in that order.
 */
package com.dortevia.dortevia.model.i90getPlansById.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GetPlanDetailsByIdRequestData
    (
    @SerializedName("idType")
    val idType: String,
    @SerializedName("idType2")
    val idType2: String
) : Parcelable {
    /**
     * Method to write data to parcel
     * @param parcel - Parcel object to accept all the data
     * */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order matters: the parcel holds no names, so the Creator reads idType first and then
        // idType2.
        parcel.writeString(idType)
        parcel.writeString(idType2)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GetPlanDetailsByIdRequestData> {
        override fun createFromParcel(parcel: Parcel): GetPlanDetailsByIdRequestData {
            // The !! makes a null string in the parcel throw a NullPointerException instead of
            // building an object with a null in a non-null field.
            return GetPlanDetailsByIdRequestData(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GetPlanDetailsByIdRequestData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetPlanDetailsByIdRequestData> = Creator()
    }
}
