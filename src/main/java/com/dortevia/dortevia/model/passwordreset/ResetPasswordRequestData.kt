/*
 * Wraps a ResetPasswordInput together with a lob string that defaults to "PBM" when the caller
 * omits it. In the Parcel, lob is written first and the input's own strings follow inline with no
 * presence flag, so resetPasswordInput can never be null here.
 */
package com.dortevia.dortevia.model.passwordreset

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ResetPasswordRequestData(
    @SerializedName("lob")
    val lob:String = "PBM",
    @SerializedName("resetPasswordInput")
    val resetPasswordInput: ResetPasswordInput
):Parcelable {
    /**
     * Reads lob and then hands the same Parcel to ResetPasswordInput's creator, which takes the
     * next two strings (mfaToken, then password).
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ResetPasswordInput.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lob)
        resetPasswordInput.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPasswordRequestData> {
        override fun createFromParcel(parcel: Parcel): ResetPasswordRequestData {
            return ResetPasswordRequestData(parcel)
        }

        override fun newArray(size: Int): Array<ResetPasswordRequestData?> {
            return arrayOfNulls(size)
        }
    }
}
