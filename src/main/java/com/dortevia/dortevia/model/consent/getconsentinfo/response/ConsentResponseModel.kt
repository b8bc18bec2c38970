/*
 * Top-level envelope of the consent response, holding the Data payload plus a status code and
 * description. Parcelling writes the whole Data tree first and the two status strings after it.
 * The Creator reads Data back through Data.CREATOR before the strings and depends on that nested
 * read using up exactly the bytes Data wrote.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class ConsentResponseModel(
    @SerializedName("data") val data: Data,
    @SerializedName("statusCode") val statusCode: String,
    @SerializedName("statusDescription") val statusDescription: String
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.apply {
        // Nested objects write into this same parcel, so all of their bytes come before
        // statusCode.
        data.writeToParcel(parcel,flags)
        writeString(statusCode)
        writeString(statusDescription)
    }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ConsentResponseModel> {
        override fun createFromParcel(parcel: Parcel): ConsentResponseModel {
            return ConsentResponseModel(
                Data.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ConsentResponseModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsentResponseModel> = Creator()
    }

}
