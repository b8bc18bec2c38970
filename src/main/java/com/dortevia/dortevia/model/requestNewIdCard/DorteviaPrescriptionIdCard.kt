/*
 * Holds one card's status code and description, filled by Gson from the matching JSON keys and
 * passed between Android components through Parcelize.
 */
package com.dortevia.dortevia.model.requestNewIdCard

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DorteviaPrescriptionIdCard(
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDesc")
    val statusDesc: String
) : Parcelable
