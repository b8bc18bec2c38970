/*
 * Applied to a link in the error dialog, this sets the node's content description to the link's
 * text and gives the node the button role.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.AnnotatedString

/**
 * Announces the link text and exposes it as a button.
 */
public final class ShowErrorDialogLinkSemantics(annotatedLinkString: AnnotatedString) : Function1<SemanticsPropertyReceiver, Unit> {
    private final val annotatedLinkString: AnnotatedString
    init {
        this.annotatedLinkString = annotatedLinkString
    }
    public override fun invoke(semantics: SemanticsPropertyReceiver) {
        // toString gives the plain characters of the AnnotatedString and drops its styles and
        // annotations.
        semantics.contentDescription = annotatedLinkString.toString()
        semantics.role = Role.Button
    }
}
