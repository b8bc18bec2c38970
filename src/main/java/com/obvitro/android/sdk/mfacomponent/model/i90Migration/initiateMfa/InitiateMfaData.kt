/*
 * Middle layer of the request. InitiateMfaRequest nests it under data, and it pairs
 * InitiateMfaInput with lob and searchType strings.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa

import androidx.annotation.Keep as n_2
import com.google.gson.annotations.SerializedName

@n_2
data class InitiateMfaData(
    @SerializedName("initiateMfaInput")
    val initiateMfaInput : InitiateMfaInput,
    @SerializedName("lob")
    val lob : String,
    @SerializedName("searchType")
    val searchType : String
)
