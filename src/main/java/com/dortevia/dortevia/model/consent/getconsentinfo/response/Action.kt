/*
 * Holds a key and label pair read from JSON by Gson through the SerializedName names, and passes
 * it between Android components as a Parcelable. writeToParcel writes key and then label, and the
 * nested Creator reads them back in that same order, so the two methods must change together.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Action(
    @SerializedName("key") val key: String,
    @SerializedName("label") val label: String
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
       parcel.apply {
           writeString(key)
           writeString(label)
       }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Action> {
        override fun createFromParcel(parcel: Parcel): Action {
            return Action(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Action?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Action> = Creator()
    }
}
