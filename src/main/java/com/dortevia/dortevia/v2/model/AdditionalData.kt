/*
 * Gson body carrying a mutable, nullable member token.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class AdditionalData(@SerializedName("memberToken")
                 var memberToken: String?) {
}
