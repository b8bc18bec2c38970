/*
 * Wraps the MemberConsents object found under the response's data key. Its parcel form adds no
 * bytes of its own: writeToParcel hands off straight to MemberConsents, and the Creator rebuilds
 * it with MemberConsents.CREATOR from the same position.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Data(
    @SerializedName("memberConsents") val memberConsents: MemberConsents
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            memberConsents.writeToParcel(parcel,flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            // Reading starts where MemberConsents began writing, so the parcel bytes of a Data and
            // of its MemberConsents are the same.
            return Data(
                MemberConsents.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Data> = Creator()
    }
}
