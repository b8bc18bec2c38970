/*
 * Groups the known environments with the selected environment type, one of four stages.
 */
package com.obvitro.android.sdk.cvssdk.environment

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppEnvironment(
        val environments: List<CVSEnvironment>,
        val environmentType: EnvironmentType) {

        enum class EnvironmentType {
            DEV, QA, PRE_PROD, PRODUCTION
        }
}
