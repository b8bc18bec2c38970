/*
 * One-field request body that sends a member token under the memberToken key.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class MergeAccountRequest(
    @SerializedName("memberToken") val memberToken: String
)
