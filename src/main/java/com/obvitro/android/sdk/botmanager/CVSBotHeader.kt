/*
 * Holds one header name and value; the name defaults when omitted.
 */
package com.obvitro.android.sdk.botmanager

data class CVSBotHeader(val headerKey: String = "X-acf-sensor-data",
                        val headerValue: String)
