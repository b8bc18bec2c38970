/*
 * Gson model of the initiate-MFA result, holding account flags, name fields, CommunicationDetail
 * entries and the OTP session key. Each property reads the JSON key named in its SerializedName.
 * accountLocked and mnoEnabled are read as strings, while isActive, isExisting and
 * resetPasswordLocked are booleans.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa

import androidx.annotation.Keep as n_2
import com.google.gson.annotations.SerializedName

@n_2
data class InitiateMfa(
    @SerializedName("accountLocked")
    val accountLocked : String?,
    @SerializedName("communicationDetails")
    val communicationDetails : List<CommunicationDetail>,
    @SerializedName("firstName")
    val firstName : String?,
    @SerializedName("isActive")
    val isActive : Boolean?,
    @SerializedName("isExisting")
    val isExisting : Boolean?,
    @SerializedName("lastName")
    val lastName : String?,
    @SerializedName("mfaOTPSessionKey")
    val mfaOTPSessionKey : String,
    @SerializedName("mfaToken")
    val mfaToken : String?,
    @SerializedName("mnoEnabled")
    val mnoEnabled : String?,
    @SerializedName("resetPasswordLocked")
    val resetPasswordLocked : Boolean?
)
