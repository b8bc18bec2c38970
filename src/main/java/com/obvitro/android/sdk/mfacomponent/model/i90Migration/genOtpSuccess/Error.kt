/*
 * One error entry with title and type, listed in Fault.errors.
 */
package com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess

data class Error(
    val title: String,
    val type: String
)
