/*
 * Shared semantics lambda that marks its node hidden from accessibility services, so screen
 * readers skip that element.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.hideFromAccessibility

public object OtpScreenHideFromAccessibility : Function1<SemanticsPropertyReceiver, Unit> {
    public override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.hideFromAccessibility()
    }
}
