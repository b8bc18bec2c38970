/*
 * Holds one key–value pair whose JSON names are fixed by @SerializedName.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class CommunicationDetails (

    @SerializedName("key")
    val key: String,

    @SerializedName("value")
    val value: String
)
