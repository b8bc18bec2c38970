/*
 * The top-level reply to a new ID card request, in which a status code and description wrap a
 * ResponseData payload of per-card statuses.
 */
package com.dortevia.dortevia.model.requestNewIdCard

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RequestNewIDCardResponse(
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String,
    @SerializedName("data")
    val data: ResponseData
) : Parcelable
