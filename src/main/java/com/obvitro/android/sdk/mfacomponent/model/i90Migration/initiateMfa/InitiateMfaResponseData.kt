/*
 * Wraps the response body: Gson reads its "initiateMfa" field into an InitiateMfa value.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa

import com.google.gson.annotations.SerializedName

data class InitiateMfaResponseData(
    @SerializedName("initiateMfa") val initiateMfa: InitiateMfa
)
