/*
 * Carries the idType and the member consents at the top of an update request. Its parcel form is
 * the idType string, then the member consent count, then each Memberconsent written through its
 * own writeToParcel and read back through its CREATOR.
 */
package com.dortevia.dortevia.model.consent.updateconsent.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Data(
    @SerializedName("idType")
    val idType: String,
    @SerializedName("memberconsents")
    val memberconsents: List<Memberconsent>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(
                parcel.readString()!!,
                ArrayList<Memberconsent>().apply {
                    // A count of 0 gives an empty list, and these reads must stay in the same
                    // order as the writes in writeToParcel.
                    repeat(parcel.readInt()) {
                        add(
                            Memberconsent.CREATOR.createFromParcel(parcel)
                        )
                    }
                })
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idType)
        parcel.writeInt(memberconsents.size)
        memberconsents.forEach { it.writeToParcel(parcel, flags) }
    }
}
