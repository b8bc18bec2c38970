/*
 * Its invoke body is empty, so applying it to a node changes none of that node's semantics.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Semantics block that sets no properties.
 */
public object ShowErrorDialogSemanticsEmpty3 : Function1<SemanticsPropertyReceiver, Unit> {
    public override fun invoke(semantics: SemanticsPropertyReceiver) {
    }
}
