/*
 * Mutable description of one environment. Each lateinit field throws when read before it is
 * assigned, while isAuthenticated starts as false.
 */
package com.obvitro.android.sdk.cvssdk.environment

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class CVSEnvironment {
        lateinit var name: String
        lateinit var type: AppEnvironment.EnvironmentType
        lateinit var baseUrl: String
        var isAuthenticated: Boolean = false
        lateinit var headers: List<Map<String, String>>
        lateinit var token: CVSToken
}
