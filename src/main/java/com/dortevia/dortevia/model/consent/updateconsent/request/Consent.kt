/*
 * Describes one consent in an update request: its category, type, lob, status and version, an
 * optional period and a list of provisions, with Gson key names and a hand-written Parcelable
 * form. writeToParcel and createFromParcel walk the fields in the same order, using a 0/1 flag for
 * the period and a leading count for the provisions. Any field added to the class needs matching
 * steps on both sides.
 */
package com.dortevia.dortevia.model.consent.updateconsent.request

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.dortevia.dortevia.model.consent.Period
import com.dortevia.dortevia.model.consent.Provision
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Consent(
    @SerializedName("consentCategory")
    val consentCategory: String,
    @SerializedName("consentType")
    val consentType: String,
    @SerializedName("lob")
    val lob: String,
    @SerializedName("period")
    val period: Period? = null,
    @SerializedName("provisions")
    val provisions: List<Provision>,
    @SerializedName("status")
    val status: String,
    @SerializedName("version")
    val version: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Consent> {
        override fun createFromParcel(parcel: Parcel): Consent {
            return Consent(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                // A leading 0 marks an absent period
                if (parcel.readInt() == 0) null else parcelableCreator<Period>().createFromParcel(parcel),
                ArrayList<Provision>().apply {
                    // Reads as many provisions as the count written just before them, so a count
                    // of 2 gives a two-element list.
                    repeat(parcel.readInt()) {
                        add(
                            parcelableCreator<Provision>().createFromParcel(parcel)
                        )
                    }
                },
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Consent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(consentCategory)
        parcel.writeString(consentType)
        parcel.writeString(lob)
        // Writes 0 alone for a null period, or 1 followed by the period's own fields, matching the
        // flag check in createFromParcel.
        if (period == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            period.writeToParcel(parcel, flags)
        }
        parcel.writeInt(provisions.size)
        provisions.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(status)
        parcel.writeString(version)
    }
}
