/*
 * Top-level update-consent response: Gson maps the data, statusCode and statusDescription JSON
 * keys onto it, and Parcelable lets it be passed between Android components.
 */
package com.dortevia.dortevia.model.consent.updateconsent.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Both status fields are strings, not numbers.
 */
@Parcelize
data class UpdateConsentResponseModel( @SerializedName("data")
                                       val data: Data,
                                       @SerializedName("statusCode")
                                       val statusCode: String,
                                       @SerializedName("statusDescription")
                                       val statusDescription: String) : Parcelable
