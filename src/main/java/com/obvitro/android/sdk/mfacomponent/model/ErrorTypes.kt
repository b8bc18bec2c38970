/*
 * Plain enum with three constants; nothing in it depends on their order.
 */
package com.obvitro.android.sdk.mfacomponent.model

/** Error types the validate-OTP service reports in fault.errors[].type. */
enum class ErrorTypes {
    OTP_MISMATCH,
    MAX_ALLOWED_VALIDATION,
    INVALID_MFA_SESSION,
}
