/*
 * Holds six string identifiers mapped from JSON keys of the same spelling and carries them between
 * Android components as a Parcelable. writeToParcel writes the fields in declaration order and the
 * Parcel constructor reads them back in that same order, so adding, removing or reordering a field
 * means changing both sides together.
 */
package com.dortevia.dortevia.model.i90getPlansById

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class BeneficiaryKey(
    @SerializedName("cardholderInternalID")
    val cardholderInternalID: String,
    @SerializedName("carrierID")
    val carrierID: String,
    @SerializedName("clientCode")
    val clientCode: String,
    @SerializedName("clientId")
    val clientId: String,
    @SerializedName("clientName")
    val clientName: String,
    @SerializedName("groupID")
    val groupID: String
) : Parcelable {
    /**
     * Each readString result is forced non-null with !!, so a null string at any of the six
     * positions throws NullPointerException here instead of producing a partly filled key.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardholderInternalID)
        parcel.writeString(carrierID)
        parcel.writeString(clientCode)
        parcel.writeString(clientId)
        parcel.writeString(clientName)
        parcel.writeString(groupID)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform finds the static field Parcelable requires when rebuilding the
     * object.
     */
    companion object CREATOR : Parcelable.Creator<BeneficiaryKey> {
        override fun createFromParcel(parcel: Parcel): BeneficiaryKey {
            return BeneficiaryKey(parcel)
        }

        override fun newArray(size: Int): Array<BeneficiaryKey?> {
            return arrayOfNulls(size)
        }
    }
}
