/*
 * Holds the values needed to start an MFA call, all as non-null Strings; @Parcelize generates the
 * Parcelable code, so one instance can travel between Android components in an Intent or Bundle.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InitiateMfaUserData(
    val clientFingerprintId: String,
    val accessToken : String,
    val xperienceId : String,
    val xClientId : String,
    val initiateMfaUrl : String,
    val initiateMfaExperienceId : String,
    val emailAddress : String,
    val xApiKey : String,
    val browserFingerprintId: String
) : Parcelable
