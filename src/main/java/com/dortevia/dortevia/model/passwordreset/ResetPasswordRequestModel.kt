/*
 * Request body that nests ResetPasswordRequestData under the JSON key "data". Its Parcel form is
 * exactly the nested data's form, because it writes nothing of its own and delegates both writing
 * and reading.
 */
package com.dortevia.dortevia.model.passwordreset

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ResetPasswordRequestModel(
    @SerializedName("data")
    val data: ResetPasswordRequestData
):Parcelable {
    /**
     * The nested creator reads lob, mfaToken and password in that order, which is the full layout
     * written by writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        ResetPasswordRequestData.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPasswordRequestModel> {
        override fun createFromParcel(parcel: Parcel): ResetPasswordRequestModel {
            return ResetPasswordRequestModel(parcel)
        }

        override fun newArray(size: Int): Array<ResetPasswordRequestModel?> {
            return arrayOfNulls(size)
        }
    }
}
