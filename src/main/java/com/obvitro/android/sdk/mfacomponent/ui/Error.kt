/*
 * Models the errors the code-entry screen can report. Each case is a singleton object that carries
 * string resource ids for its message, retry prompt and footer.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.annotation.StringRes
import com.dortevia.dortevia.R

/**
 * The class is sealed, so a when over Error can cover all four objects without an else branch. No
 * object overrides errorMessageId, so every case shows R.string.error_text.
 */
sealed class Error(
    @StringRes
    val errorMessageId: Int = R.string.error_text,
    @StringRes
    val messageId: Int,
    @StringRes
    val retryMessageId: Int,
    @StringRes
    val footerMessageId: Int,
) {
    object Blank : Error(
        messageId = R.string.no_code_entered_text,
        retryMessageId = R.string.try_again_text,
        footerMessageId = R.string.enter_all_number_text,
    )

    /**
     * The same resource id serves as both the message and the footer here.
     */
    object InvalidChars : Error(
        messageId = R.string.number_only_warn_text,
        retryMessageId = R.string.try_again_text,
        footerMessageId = R.string.number_only_warn_text,
    )

    object InvalidLength : Error(
        messageId = R.string.enter_all_number_text,
        retryMessageId = R.string.try_again_text,
        footerMessageId = R.string.enter_all_number_text,
    )

    object Unknown : Error(
        messageId = R.string.something_not_right_text,
        retryMessageId = R.string.try_again_text,
        footerMessageId = R.string.enter_all_number_text,
    )
}
