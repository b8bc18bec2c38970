/*
 * Models one consent entry from the JSON response and flattens it, with its nested Period, Policy
 * and Provision objects, into a Parcel. writeToParcel and Creator.createFromParcel must visit
 * fields in exactly the same sequence: four strings, a presence int for period, the policy, then a
 * count followed by that many provisions, and finally status and version. Reordering either side
 * shifts every later read.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.dortevia.dortevia.model.consent.Period
import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Consent(
    @SerializedName("consentCategory") val consentCategory: String,
    @SerializedName("consentType") val consentType: String,
    @SerializedName("id") val id: String?,
    @SerializedName("lob") val lob: String,
    @SerializedName("period") val period:Period?,
    @SerializedName("policy") val policy: Policy,
    @SerializedName("provisions") val provisions: List<Provision>,
    @SerializedName("status") val status: String,
    @SerializedName("version") val version: String
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(consentCategory)
            writeString(consentType)
            // id is nullable and writeString accepts null, so the matching third read in the
            // Creator has no !!.
            writeString(id)
            writeString(lob)
            // presence flag for the optional period
            if (period == null) {
                // 0 marks a missing period, and no Period bytes follow; the reader checks this int
                // before calling Period's creator.
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                period.writeToParcel(this,flags)
            }
           policy.writeToParcel(this,flags)
            // The size prefix tells the reader how many provisions to read; an empty list writes 0
            // and nothing else.
            writeInt(provisions.size)
            provisions.forEach {
                it.writeToParcel(this,flags)
            }
            writeString(status)
            writeString(version)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Consent> {
        override fun createFromParcel(parcel: Parcel): Consent {
            // Kotlin evaluates the arguments left to right, which keeps the reads in the write
            // order; the period argument reads the presence int first.
            return Consent(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcelableCreator<Period>().createFromParcel(parcel),
                Policy.CREATOR.createFromParcel(parcel),
                parcel.readInt().let { size ->
                    ArrayList<Provision>(size).apply {
                        // Reads exactly size provisions, so a count of 0 leaves the list empty.
                        for (i in 0 until size) {
                            val provision = Provision.CREATOR.createFromParcel(parcel)
                            add(provision)
                        }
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

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Consent> = Creator()
    }
}
