package com.obvitro.android.sdk.mfacomponent.model.i90Migration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Endpoint and headers for the validate-OTP call. */
@Parcelize
data class ValidateOtpData(
    val endpoint: String,
    val experienceId: String,
    val apiKey: String,
    val clientFingerprintId: String,
    val authorization: String,
    val cookie: String,
) : Parcelable
