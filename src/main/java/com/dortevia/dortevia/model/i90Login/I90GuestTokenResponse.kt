/*
 * Gson fills this from a guest token JSON reply using each SerializedName key, and Parcelize makes
 * it Parcelable for passing between Android components.
 */
package com.dortevia.dortevia.model.i90Login

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Every field is a non-null String, even expires_in and statusCode.
 */
@Parcelize
data class I90GuestTokenResponse(
    @SerializedName("access_token")
    val access_token: String,
    @SerializedName("bfp")
    val bfp: String,
    @SerializedName("bfp_cp")
    val bfp_cp: String,
    @SerializedName("expires_in")
    val expires_in: String,
    @SerializedName("fpId")
    val fpId: String,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String,
    @SerializedName("token_type")
    val token_type: String
) : Parcelable
