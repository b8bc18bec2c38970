/*
 * The payload of the ID card reply, holding the per-card status entries that are decoded from the
 * dorteviaPrescriptionIdCards array.
 */
package com.dortevia.dortevia.model.requestNewIdCard

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ResponseData(
    @SerializedName("dorteviaPrescriptionIdCards")
    val dorteviaPrescriptionIdCards: List<DorteviaPrescriptionIdCard>
) : Parcelable
