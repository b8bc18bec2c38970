/*
 * Top-level logout request body that nests data under the Gson key "data", so the JSON path reads
 * data.input.tokens; its parcel form is exactly the nested LogoutRequestData's.
 */
package com.dortevia.dortevia.model.i90Logout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LogoutRequestModel(
    @SerializedName("data")
    val data: LogoutRequestData
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogoutRequestModel> {
        override fun createFromParcel(parcel: Parcel): LogoutRequestModel {
            // Reads no header because writeToParcel writes none; the whole chain, down to the
            // token count, starts at the current parcel position.
            return LogoutRequestModel(LogoutRequestData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<LogoutRequestModel?> {
            return arrayOfNulls(size)
        }
    }
}
