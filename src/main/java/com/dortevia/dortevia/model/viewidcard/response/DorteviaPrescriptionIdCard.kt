/*
 * Holds a prescription ID card parsed by Gson from the keys named in the annotations: card
 * identity, issuer, phone numbers, logos, rx fields, member, memberships, limits, an optional
 * subscriber and optional wallet and regulatory values. The card is flattened into an Android
 * Parcel so it can move between components. writeToParcel and the Parcel constructor must stay in
 * lockstep, with the same fields, the same order and the same presence-flag encoding, or every
 * later read is misaligned. Nested types write and read themselves through their own writeToParcel
 * and CREATOR.
 */
package com.dortevia.dortevia.model.viewidcard.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DorteviaPrescriptionIdCard(
    @SerializedName("address")
    val address: Address,
    @SerializedName("cardIdentifier")
    val cardIdentifier: String?=null,
    @SerializedName("cardType")
    val cardType: String,
    @SerializedName("issuer")
    val issuer: String,
    @SerializedName("isPrintAllowed")
    val isPrintAllowed: Boolean,
    @SerializedName("pharmacyPhoneNumber")
    val pharmacyPhoneNumber: String,
    @SerializedName("carePhoneNumber")
    val carePhoneNumber: String,
    @SerializedName("customLogoURL")
    val customLogoURL: String,
    @SerializedName("limits")
    val limits: List<Limits>?=null,
    @SerializedName("logoURL")
    val logoURL: String,
    @SerializedName("rxBin")
    val rxBin: String,
    @SerializedName("rxGRP")
    val rxGRP: String,
    @SerializedName("rxPCN")
    val rxPCN: String,
    @SerializedName("member")
    val member: Member,
    @SerializedName("memberships")
    val memberships: List<Membership>?,
    @SerializedName("subscriber")
    val subscriber: Subscriber?=null,
    @SerializedName("googleWalletJwtToken")
    val googleWalletJwtToken: String?=null,
    @SerializedName("regulatoryEntity")
    val regulatoryEntity: String?=null,
    @SerializedName("isPrintRequestAllowed")
    val isPrintRequestAllowed: Boolean?=null
):Parcelable{
    // Nullable lists, subscriber and isPrintRequestAllowed are preceded by a 0/1 presence flag.
    constructor(parcel: Parcel) : this(
        Address.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else {
            // The count follows the presence flag, so a present but empty list (1, 0) comes back
            // as an empty list, not null; two limits read as 1, 2 and then two Limits records.
            val size = parcel.readInt()
            ArrayList<Limits>(size).apply {
                repeat(size) { add(Limits.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        Member.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else {
            // Memberships use the same flag, count and records layout as limits.
            val size = parcel.readInt()
            ArrayList<Membership>(size).apply {
                repeat(size) { add(Membership.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else Subscriber.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Address is written inline with no presence flag, matching the constructor, which reads
        // it first and unconditionally.
        address.writeToParcel(parcel, flags)
        parcel.writeString(cardIdentifier)
        parcel.writeString(cardType)
        parcel.writeString(issuer)
        // A Boolean travels as an int; the reader treats any non-zero value as true.
        parcel.writeInt(if (isPrintAllowed) 1 else 0)
        parcel.writeString(pharmacyPhoneNumber)
        parcel.writeString(carePhoneNumber)
        parcel.writeString(customLogoURL)
        // Writes 0 for null, or 1, the size and each item, which is the layout the constructor's
        // limits branch expects.
        if (limits == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(limits.size)
            for (item in limits) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(logoURL)
        parcel.writeString(rxBin)
        parcel.writeString(rxGRP)
        parcel.writeString(rxPCN)
        // Member, like address, has no flag and is always written.
        member.writeToParcel(parcel, flags)
        if (memberships == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(memberships.size)
            for (membership in memberships) {
                membership.writeToParcel(parcel, flags)
            }
        }
        // Subscriber gets a presence flag but no count, since it is a single object.
        if (subscriber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subscriber.writeToParcel(parcel, flags)
        }
        // Nullable strings need no flag because writeString and readString carry null themselves.
        parcel.writeString(googleWalletJwtToken)
        parcel.writeString(regulatoryEntity)
        // The nullable Boolean takes two ints, presence then value: false writes 1, 0, and null
        // writes only 0.
        if (isPrintRequestAllowed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPrintRequestAllowed) 1 else 0)
        }
    }

    /**
     * Returning 0 declares that the flattened contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DorteviaPrescriptionIdCard> {
        override fun createFromParcel(parcel: Parcel): DorteviaPrescriptionIdCard {
            return DorteviaPrescriptionIdCard(parcel)
        }

        override fun newArray(size: Int): Array<DorteviaPrescriptionIdCard?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DorteviaPrescriptionIdCard> = Creator()
    }
}
