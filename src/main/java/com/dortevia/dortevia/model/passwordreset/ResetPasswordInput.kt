/*
 * Carries the mfaToken and new password sent for a reset, named in JSON by Gson. Both values are
 * flattened into a Parcel as two strings, always in declaration order with mfaToken first.
 */
package com.dortevia.dortevia.model.passwordreset

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ResetPasswordInput(
    @SerializedName("mfaToken")
    val mfaToken: String,
    @SerializedName("password")
    val password: String
):Parcelable {
    /**
     * Swapping these two reads would silently put the password into mfaToken, since both are plain
     * strings in sequence.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mfaToken)
        parcel.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPasswordInput> {
        override fun createFromParcel(parcel: Parcel): ResetPasswordInput {
            return ResetPasswordInput(parcel)
        }

        override fun newArray(size: Int): Array<ResetPasswordInput?> {
            return arrayOfNulls(size)
        }
    }
}
