/*
 * Parcelable payload holding a flow name, an id with its id type, and a lookup id, each mapped to
 * JSON by Gson.
 */
package com.dortevia.dortevia.v2.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@kotlinx.parcelize.Parcelize
data class MemberPlansData(
    @SerializedName("flowName") val flowName: String,
    @SerializedName("id") val id: String,
    @SerializedName("idType") val idType: String,
    @SerializedName("lookupId") val lookupId: String
) : Parcelable
