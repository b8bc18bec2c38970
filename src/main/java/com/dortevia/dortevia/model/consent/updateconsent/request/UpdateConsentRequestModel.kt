/*
 * Wraps the update-consent Data under the JSON key data. As a Parcelable it writes nothing of its
 * own, so its parcel form is exactly the Data form and CREATOR hands the parcel straight to
 * Data.CREATOR.
 */
package com.dortevia.dortevia.model.consent.updateconsent.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class UpdateConsentRequestModel(
    @SerializedName("data")
    val `data`: Data
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<UpdateConsentRequestModel> {
        override fun createFromParcel(parcel: Parcel): UpdateConsentRequestModel {
            return UpdateConsentRequestModel(Data.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<UpdateConsentRequestModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }
}
