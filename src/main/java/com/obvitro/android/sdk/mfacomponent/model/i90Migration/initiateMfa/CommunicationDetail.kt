/*
 * Gson model for one key/value pair in the communicationDetails list that InitiateMfa carries.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa

import androidx.annotation.Keep as n_2
import com.google.gson.annotations.SerializedName

@n_2
data class CommunicationDetail(
    @SerializedName("key")
    val key : String,
    @SerializedName("value")
    val value : String
)
