/*
 * Groups compile-time string constants, reached through the companion object: content type, route
 * value, three string error codes, an empty string, and channel names.
 */
package com.obvitro.android.sdk.mfacomponent.utils

@androidx.annotation.Keep
internal class Constants {

    companion object {

        const val CONTENT_TYPE = "application/json"
        const val X_ROUTE = "account-rke-gke"

        const val ERROR_CODE_1404 = "1404"
        const val ERROR_CODE_5004 = "5004"
        const val ERROR_CODE_5001 = "5001"

        const val EMPTY_STRING = ""

        const val SMS = "sms"

        const val EMAIL = "email"
    }

}
