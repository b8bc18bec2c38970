/*
 * Parcels a member as four strings in a fixed order: first name, last name, internal family id and
 * relationship code. The last two may be absent and default to null.
 */
package com.dortevia.dortevia.model.viewidcard.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A person on the card: the card holder or one of the memberships. */
data class Member(
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("familyMemberInternalD")
    val familyMemberInternalD: String? = null,
    @SerializedName("relationShipCode")
    val relationShipCode: String? = null
) : Parcelable {
    /**
     * The !! on the two names turns a null read into a NullPointerException here, instead of a
     * null inside a non-null property. A null read comes from a Parcel written with a null name or
     * read out of order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(familyMemberInternalD)
        parcel.writeString(relationShipCode)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Member> = object : Parcelable.Creator<Member> {
            override fun createFromParcel(parcel: Parcel): Member = Member(parcel)
            override fun newArray(size: Int): Array<Member?> = arrayOfNulls(size)
        }
    }
}
