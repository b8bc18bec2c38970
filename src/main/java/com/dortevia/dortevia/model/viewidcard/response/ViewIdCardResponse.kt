/*
 * Holds a parsed view-ID-card reply. Its Gson-mapped data block and two status strings travel
 * together as one Parcelable, and the creator rebuilds it by reading the fields in the same order
 * writeToParcel writes them.
 */
package com.dortevia.dortevia.model.viewidcard.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class ViewIdCardResponse(@SerializedName("data")
                              val data: ViewIdCardResponseData,
                              @SerializedName("statusCode")
                              val statusCode: String,
                              @SerializedName("statusDescription")
                              val statusDescription: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The data block is written inline first and the two strings after it. createFromParcel
        // must read in exactly this order, or the strings would be read from the card bytes.
        data.writeToParcel(parcel, flags)
        parcel.writeString(statusCode)
        parcel.writeString(statusDescription)
    }

    companion object CREATOR : Parcelable.Creator<ViewIdCardResponse> {
        override fun createFromParcel(parcel: Parcel): ViewIdCardResponse {
            return ViewIdCardResponse(ViewIdCardResponseData.CREATOR.createFromParcel(parcel), parcel.readString()!!, parcel.readString()!!)
            
        }

        override fun newArray(size: Int): Array<ViewIdCardResponse?> {
            return arrayOfNulls(size)
        }
    }
}
