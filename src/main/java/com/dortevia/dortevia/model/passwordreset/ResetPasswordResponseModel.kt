/*
 * Models the full reset response: optional data and fault objects, an optional source, and a
 * status code and description that cannot be null, each mapped to its JSON key by Gson. In the
 * Parcel, each optional object gets an int flag, and the object itself is written only when the
 * flag is 1. The three strings follow, and the constructor must read everything in exactly this
 * order.
 */
package com.dortevia.dortevia.model.passwordreset

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.dortevia.dortevia.model.i90Common.ResponseFault
import com.google.gson.annotations.SerializedName

@Keep
data class ResetPasswordResponseModel(
    @SerializedName("data")
    val data: ResetPasswordResponseData?,
    @SerializedName("fault")
    val fault: ResponseFault?,
    @SerializedName("source")
    val source: String?,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String
):Parcelable {
    // Each nullable nested object is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        if(parcel.readInt() != 0){
            ResetPasswordResponseData.CREATOR.createFromParcel(parcel)
        }else{
            null
        },
        if(parcel.readInt() != 0){
            // The creator for ResponseFault is obtained through parcelableCreator from
            // kotlinx.parcelize rather than by naming a CREATOR field directly.
            parcelableCreator<ResponseFault>().createFromParcel(parcel)
        }else{
            null
        },
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: with data null and fault present, the writer emits 0, then 1 and the fault's
        // fields, then the strings. The reader sees 0 and skips data, then sees 1 and reads the
        // fault.
        if(data == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        if(fault == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            fault.writeToParcel(parcel, flags)
        }
        // source needs no flag because writeString accepts null and readString returns it as null.
        // The two strings after it use non-null assertions when they are read back.
        parcel.writeString(source)
        parcel.writeString(statusCode)
        parcel.writeString(statusDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPasswordResponseModel> {
        override fun createFromParcel(parcel: Parcel): ResetPasswordResponseModel {
            return ResetPasswordResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<ResetPasswordResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
