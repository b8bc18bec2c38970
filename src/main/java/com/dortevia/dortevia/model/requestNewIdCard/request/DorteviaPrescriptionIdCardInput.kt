/*
 * The cardholder details sent with a new ID card request: first and last name, email and a nested
 * IdCardAddressInput, each written under the JSON key given in its SerializedName annotation.
 */
package com.dortevia.dortevia.model.requestNewIdCard.request

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DorteviaPrescriptionIdCardInput(
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("emailId")
    val emailId: String,
    @SerializedName("idCardAddressInput")
    val idCardAddressInput: IdCardAddressInput
) : Parcelable
