/*
 * Postal address for a new ID card request, mapped by Gson and passed between Android components
 * as a Parcelable.
 */
package com.dortevia.dortevia.model.requestNewIdCard.request

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class IdCardAddressInput(

    @SerializedName("line")
    val line: List<String>,
    @SerializedName("state")
    val state: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("postalCode")
    val postalCode: String

) : Parcelable
