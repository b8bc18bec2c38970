/*
 * Nests Data under a top-level "data" JSON key; Parcelize requires Data to be parcelable too.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.request

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ConsentRequestModel(
    @SerializedName("data")
    val data: Data
) : Parcelable
