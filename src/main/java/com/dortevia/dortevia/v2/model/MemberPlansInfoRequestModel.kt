/*
 * Wraps MemberPlansData under the JSON "data" key; Parcelize needs that field to be Parcelable
 * too.
 */
package com.dortevia.dortevia.v2.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@kotlinx.parcelize.Parcelize
data class MemberPlansInfoRequestModel(
    @SerializedName("data") val data: MemberPlansData
) : Parcelable
