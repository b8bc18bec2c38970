/*
 * Token value, kind and expiry, with a check against the current clock.
 */
package com.obvitro.android.sdk.cvssdk.environment

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CVSToken(val value: String,
                    val tokenType: TokenType,
                    val validUntil: Long) {

        enum class TokenType {
            ONE_SITE, JWT, SSC_COOKIE
        }

        /**
         * validUntil is compared with epoch milliseconds and must be strictly later, so validUntil
         * 1000 at current time 1000 counts as expired.
         */
        fun isValid(): Boolean = validUntil > System.currentTimeMillis()
}
