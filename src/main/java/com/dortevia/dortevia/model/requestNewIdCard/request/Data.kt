/*
 * The request body for a new ID card, which pairs an id type and a flow name with the cardholder
 * details that Gson writes under dorteviaPrescriptionIdCardInput.
 */
package com.dortevia.dortevia.model.requestNewIdCard.request

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Data(
    @SerializedName("idType")
    val idType: String,
    @SerializedName("dorteviaPrescriptionIdCardInput")
    val dorteviaPrescriptionIdCardInput: DorteviaPrescriptionIdCardInput,
    @SerializedName("flowName")
    val flowName: String
) : Parcelable
