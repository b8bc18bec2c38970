/*
 * Holds the list of Consent entries along with a status code and description, and parcels the
 * entries as a count-prefixed sequence. writeToParcel writes the size, each Consent in list order,
 * and then the two strings. The Creator reads the count, calls Consent.CREATOR that many times,
 * and finishes with the strings.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class MemberConsents(
    @SerializedName("consents") val consents: List<Consent>,
    @SerializedName("statusCode") val statusCode: String,
    @SerializedName("statusDescription") val statusDescription: String
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Without this count the reader could not tell where the last Consent ends and statusCode
        // begins; an empty list writes just 0.
        parcel.writeInt(consents.size)
                consents.forEach {
                    it.writeToParcel(parcel,flags)
                }
         parcel.writeString(statusCode)
         parcel.writeString(statusDescription)

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MemberConsents> {
        override fun createFromParcel(parcel: Parcel): MemberConsents {
            return MemberConsents(
                parcel.readInt().let { size ->
                    ArrayList<Consent>(size).apply {
                        for (i in 0 until size) {
                            // Each call reads exactly one Consent's bytes, which leaves the parcel
                            // positioned at the next one.
                            val consent = Consent.CREATOR.createFromParcel(parcel)
                            add(consent)
                        }
                    }
                },
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MemberConsents?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberConsents> = Creator()
    }

}
