/*
 * Innermost request object, holding the user's identifying details and flowType.
 * browserFingerPrint and bfp are separate properties, so Gson writes both keys.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa

import androidx.annotation.Keep as n_2
import com.google.gson.annotations.SerializedName

@n_2
data class InitiateMfaInput(
    @SerializedName("browserFingerPrint")
    val browserFingerPrint : String,
    @SerializedName("emailAddress")
    val emailAddress : String,
    @SerializedName("bfp")
    val bfp : String,
    @SerializedName("dateOfBirth")
    val dateOfBirth : String,
    @SerializedName("flowType")
    val flowType : String
)
