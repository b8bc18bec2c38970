/*
 * Wraps one Member for the card's list of covered people. It parcels the member by delegating
 * straight to Member's own layout, so Membership adds no bytes of its own.
 */
package com.dortevia.dortevia.model.viewidcard.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One person covered under the card (the subscriber and the dependents). */
data class Membership(
    @SerializedName("member")
    val member: Member
) : Parcelable {
    /**
     * Must read through Member.CREATOR, because writeToParcel wrote the member inline without a
     * class name.
     */
    constructor(parcel: Parcel) : this(Member.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        member.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Membership> = object : Parcelable.Creator<Membership> {
            override fun createFromParcel(parcel: Parcel): Membership = Membership(parcel)
            override fun newArray(size: Int): Array<Membership?> = arrayOfNulls(size)
        }
    }
}
