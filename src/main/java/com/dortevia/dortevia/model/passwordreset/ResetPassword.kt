/*
 * Holds the status code and description returned for a password reset, with Gson mapping the JSON
 * keys of the same names. It moves through an Android Parcel as two strings, written and then read
 * back in declaration order.
 */
package com.dortevia.dortevia.model.passwordreset

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ResetPassword(
    @SerializedName("responseStatusCode")
    val responseStatusCode: String,
    @SerializedName("responseStatusDescription")
    val responseStatusDescription: String
):Parcelable {
    /**
     * Reads in the same order writeToParcel writes, because the Parcel stores no field names. If a
     * null string comes back, the non-null assertion throws instead of building the object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(responseStatusCode)
        parcel.writeString(responseStatusDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPassword> {
        override fun createFromParcel(parcel: Parcel): ResetPassword {
            return ResetPassword(parcel)
        }

        override fun newArray(size: Int): Array<ResetPassword?> {
            return arrayOfNulls(size)
        }
    }
}
