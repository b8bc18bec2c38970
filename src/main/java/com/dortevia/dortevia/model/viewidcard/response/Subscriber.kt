/*
 * Parcels the subscriber's first and last name as two strings, in that order. Both are optional,
 * and a null written by writeString comes back as null from readString.
 */
package com.dortevia.dortevia.model.viewidcard.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** The plan's subscriber, whose own entry is left out of the dependents list. */
data class Subscriber(
    @SerializedName("firstName")
    val firstName: String? = null,
    @SerializedName("lastName")
    val lastName: String? = null
) : Parcelable {
    /**
     * The read order must match writeToParcel: first name, then last name. Unlike Member, no !! is
     * applied, so missing names simply stay null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subscriber> = object : Parcelable.Creator<Subscriber> {
            override fun createFromParcel(parcel: Parcel): Subscriber = Subscriber(parcel)
            override fun newArray(size: Int): Array<Subscriber?> = arrayOfNulls(size)
        }
    }
}
