/*
 * Carries a plan's deductible and out-of-pocket limits between screens as Parcelables, nesting
 * Limits inside NetworkLimits inside DeductibleLimits. Each level writes its children in
 * declaration order by calling their writeToParcel directly. Its Parcel constructor reads them
 * back through the children's CREATORs in the same order.
 */
package com.dortevia.dortevia.model.viewidcard.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One plan's deductible and out-of-pocket limits, in network and out of network.
 */
data class Limits(
    @SerializedName("inNetwork")
    val inNetwork: NetworkLimits,
    @SerializedName("outOfNetwork")
    val outOfNetwork: NetworkLimits
) : Parcelable {
    /**
     * Reads in-network first, then out-of-network, mirroring writeToParcel. Swapping either order
     * would silently exchange the two networks' values.
     */
    constructor(parcel: Parcel) : this(
        NetworkLimits.CREATOR.createFromParcel(parcel),
        NetworkLimits.CREATOR.createFromParcel(parcel)
    )

    /**
     * The children are written inline with no class name and no null marker. Both must therefore
     * be non-null, which their non-null types ensure, and the reader must use the matching
     * CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        inNetwork.writeToParcel(parcel, flags)
        outOfNetwork.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Limits> = object : Parcelable.Creator<Limits> {
            override fun createFromParcel(parcel: Parcel): Limits = Limits(parcel)
            override fun newArray(size: Int): Array<Limits?> = arrayOfNulls(size)
        }
    }
}

/** The deductible and maximum out-of-pocket limits of one network. */
data class NetworkLimits(
    @SerializedName("deductibleLimits")
    val deductibleLimits: DeductibleLimits = DeductibleLimits(),
    @SerializedName("maxOutOfPocketLimits")
    val maxOutOfPocketLimits: DeductibleLimits = DeductibleLimits()
) : Parcelable {
    /**
     * The same order rule applies one level down: deductible limits first, then maximum
     * out-of-pocket limits.
     */
    constructor(parcel: Parcel) : this(
        DeductibleLimits.CREATOR.createFromParcel(parcel),
        DeductibleLimits.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        deductibleLimits.writeToParcel(parcel, flags)
        maxOutOfPocketLimits.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkLimits> = object : Parcelable.Creator<NetworkLimits> {
            override fun createFromParcel(parcel: Parcel): NetworkLimits = NetworkLimits(parcel)
            override fun newArray(size: Int): Array<NetworkLimits?> = arrayOfNulls(size)
        }
    }
}
