/*
 * Holds the name/value tokens that Gson maps to "tokens", and parcels them as a count followed by
 * each token's own fields, which are read back in the same order.
 */
package com.dortevia.dortevia.model.i90Logout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LogoutRequestInput(
    @SerializedName("tokens")
    val tokens: List<LogoutRequestToken>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count tells the creator how many tokens follow; two tokens give 2, name1, value1,
        // name2, value2, and an empty list writes just 0.
        parcel.writeInt(tokens.size)
        for (token in tokens) {
            token.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogoutRequestInput> {
        override fun createFromParcel(parcel: Parcel): LogoutRequestInput {
            val count = parcel.readInt()
            val list = ArrayList<LogoutRequestToken>(count)
            for (i in 0 until count) {
                list.add(LogoutRequestToken.CREATOR.createFromParcel(parcel))
            }
            return LogoutRequestInput(list)
        }

        override fun newArray(size: Int): Array<LogoutRequestInput?> {
            return arrayOfNulls(size)
        }
    }
}
