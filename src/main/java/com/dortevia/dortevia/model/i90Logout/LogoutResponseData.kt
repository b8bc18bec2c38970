/*
 * Carries the nullable logout flag from the response and parcels it as a presence int, followed by
 * the flag as 1 or 0 only when it is present.
 */
package com.dortevia.dortevia.model.i90Logout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LogoutResponseData(
    @SerializedName("logout")
    val logout: Boolean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 marks whether the nullable value is present
        if (logout == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (logout) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogoutResponseData> {
        override fun createFromParcel(parcel: Parcel): LogoutResponseData {
            // Mirrors the writer: null gives [0] and reads back as null, true gives [1, 1] and
            // false gives [1, 0]; the second int is read only when the first is nonzero.
            return LogoutResponseData(if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<LogoutResponseData?> {
            return arrayOfNulls(size)
        }
    }

}
