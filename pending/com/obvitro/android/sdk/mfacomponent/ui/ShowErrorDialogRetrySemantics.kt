/*
 * Sets a node's content description to the retry message given at construction, so screen readers
 * announce that message for the retry element.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

public final class ShowErrorDialogRetrySemantics(retryMessage: String) : Function1<SemanticsPropertyReceiver, Unit> {
    private final val retryMessage: String
    init {
        this.retryMessage = retryMessage
    }
    public override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = retryMessage
    }
}
