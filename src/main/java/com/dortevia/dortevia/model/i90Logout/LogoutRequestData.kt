/*
 * Wraps the logout input under the Gson key "input"; parceling delegates entirely to
 * LogoutRequestInput and adds no bytes of its own.
 */
package com.dortevia.dortevia.model.i90Logout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LogoutRequestData(
    @SerializedName("input")
    val input: LogoutRequestInput
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Non-null input needs no presence marker, so createFromParcel can read the input with
        // nothing before it.
        input.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogoutRequestData> {
        override fun createFromParcel(parcel: Parcel): LogoutRequestData {
            return LogoutRequestData(LogoutRequestInput.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<LogoutRequestData?> {
            return arrayOfNulls(size)
        }
    }
}
