/*
 * Sets the icon's content description according to which drawable resource it shows.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.obvitro.android.sdk.mfacomponent.R

/**
 * Describes the dialog icon as a warning or an error.
 */
public final class ShowErrorDialogIconSemantics(imageRes: Int) : Function1<SemanticsPropertyReceiver, Unit> {
    private final val imageRes: Int
    init {
        this.imageRes = imageRes
    }
    public override fun invoke(semantics: SemanticsPropertyReceiver) {
        // Only R.drawable.ic_mfa_warn yields "warning", and any other resource id yields "error",
        // so an unrecognised icon is announced as an error.
        val colorPaletteClass = if (imageRes == R.drawable.ic_mfa_warn) "warning" else "error"
        semantics.contentDescription = colorPaletteClass
    }
}
