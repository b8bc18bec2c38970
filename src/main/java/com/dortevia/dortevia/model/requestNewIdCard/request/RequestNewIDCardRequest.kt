/*
 * Request body for a new ID card that nests a Data value under the data key; @Parcelize needs Data
 * itself to be parcelable.
 */
package com.dortevia.dortevia.model.requestNewIdCard.request

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RequestNewIDCardRequest(
    @SerializedName("data")
    val data: Data
) : Parcelable
