/*
 * Models a logout response with optional data and fault objects plus source and status strings,
 * all mapped from JSON by their Gson names. The parcel holds each nested object behind a 0/1
 * presence int, followed by the four strings. createFromParcel must consume them in that same
 * sequence, so adding or reordering a field means changing both methods together.
 */
package com.dortevia.dortevia.model.i90Logout

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.dortevia.dortevia.model.i90Common.FaultError
import com.google.gson.annotations.SerializedName

data class LogoutResponseModel(
    @SerializedName("data")
    val logoutResponseData: LogoutResponseData?,
    @SerializedName("fault")
    val fault: FaultError?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String,
    @SerializedName("statusTitle")
    val statusTitle: String?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable nested objects are preceded by a 0/1 presence marker
        if (logoutResponseData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            logoutResponseData.writeToParcel(parcel, flags)
        }
        if (fault == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fault.writeToParcel(parcel, flags)
        }
        // statusCode and statusDescription are non-null here, and the creator's !! on them relies
        // on that; source and statusTitle may be written as null.
        parcel.writeString(source)
        parcel.writeString(statusCode)
        parcel.writeString(statusDescription)
        parcel.writeString(statusTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogoutResponseModel> {
        override fun createFromParcel(parcel: Parcel): LogoutResponseModel {
            // Arguments evaluate left to right, matching the write order; the fault test is
            // written as != 0 but, like the data test, treats 0 as absent.
            return LogoutResponseModel(
                if (parcel.readInt() == 0) null else LogoutResponseData.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) parcelableCreator<FaultError>().createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LogoutResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
