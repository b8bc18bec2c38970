package com.obvitro.android.sdk.mfacomponent.model.i90Migration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Endpoint and headers for the generate-OTP call. */
@Parcelize
data class GenOtpUserData(
    val endpoint: String,
    val experienceId: String,
    val apiKey: String,
    val xClientFingerprintId: String,
    val authorization: String,
    val xClientId: String,
) : Parcelable
