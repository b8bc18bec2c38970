/*
 * Carries the status code and description for the member consent update itself, nested inside Data
 * and separate from the top-level status in UpdateConsentResponseModel.
 */
package com.dortevia.dortevia.model.consent.updateconsent.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class UpdateMemberconsents(@SerializedName("statusCode")
                                val statusCode: String,
                                @SerializedName("statusDescription")
                                val statusDescription: String) : Parcelable
