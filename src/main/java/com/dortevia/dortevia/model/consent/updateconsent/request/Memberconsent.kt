/*
 * Groups a list of Consent objects under a type string for Gson and for parcelling. The consents
 * go out as a count followed by each Consent's own fields, then the type, and CREATOR reads them
 * back in that order.
 */
package com.dortevia.dortevia.model.consent.updateconsent.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Memberconsent(
    @SerializedName("consents")
    val consents: List<Consent>,
    @SerializedName("type")
    val type: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Memberconsent> {
        override fun createFromParcel(parcel: Parcel): Memberconsent {
            return Memberconsent(
                ArrayList<Consent>().apply {
                    // Each Consent read takes up its whole block of fields, so the type can only
                    // be read after the last consent.
                    repeat(parcel.readInt()) {
                        add(
                            Consent.CREATOR.createFromParcel(parcel)
                        )
                    }
                }, parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Memberconsent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(consents.size)
        consents.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(type)
    }
}
