/*
 * Holds the flow, idType and tenant strings, serialized under JSON keys of the same names and
 * passable as a Parcelable.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.request

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Data(
    @SerializedName("flow")
    val flow: String,
    @SerializedName("idType")
    val idType: String,
    @SerializedName("tenant")
    val tenant: String
) : Parcelable
