/*
 * A single named token in a logout request, parceled as two strings in name-then-value order.
 */
package com.dortevia.dortevia.model.i90Logout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LogoutRequestToken(
    @SerializedName("name")
    val name: String,
    @SerializedName("value")
    val value: String
)  : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogoutRequestToken> {
        override fun createFromParcel(parcel: Parcel): LogoutRequestToken {
            // Kotlin evaluates arguments left to right, so the first string read becomes name, as
            // it was written; !! throws if a null string is read.
            return LogoutRequestToken(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LogoutRequestToken?> {
            return arrayOfNulls(size)
        }
    }
}
