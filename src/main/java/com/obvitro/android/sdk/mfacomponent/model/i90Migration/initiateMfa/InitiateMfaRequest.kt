/*
 * Outer request envelope, which Gson writes as a JSON object with InitiateMfaData under data.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa

import androidx.annotation.Keep as n_2
import com.google.gson.annotations.SerializedName

@n_2
data class InitiateMfaRequest(
    @SerializedName("data")
    val data : InitiateMfaData
)
