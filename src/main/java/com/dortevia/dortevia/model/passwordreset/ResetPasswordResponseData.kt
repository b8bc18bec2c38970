/*
 * Wraps the ResetPassword result under the JSON key "resetPassword". It is parcelled entirely by
 * delegating to ResetPassword, so its Parcel layout is just the two status strings.
 */
package com.dortevia.dortevia.model.passwordreset

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ResetPasswordResponseData(
    @SerializedName("resetPassword")
    val resetPassword: ResetPassword
):Parcelable{
    /**
     * The nested creator reads responseStatusCode and then responseStatusDescription, matching
     * what writeToParcel produces through the same delegation.
     */
    constructor(parcel: Parcel) : this(
        ResetPassword.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        resetPassword.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPasswordResponseData> {
        override fun createFromParcel(parcel: Parcel): ResetPasswordResponseData {
            return ResetPasswordResponseData(parcel)
        }

        override fun newArray(size: Int): Array<ResetPasswordResponseData?> {
            return arrayOfNulls(size)
        }
    }
}
