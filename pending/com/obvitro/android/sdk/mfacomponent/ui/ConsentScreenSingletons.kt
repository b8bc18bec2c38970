/*
 * Holds one shared composable block used as button content: the confirm label, taken from a string
 * resource and drawn white, bold and at 16sp. Its RowScope receiver fits Row-based slots such as a
 * Button's content.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.obvitro.android.sdk.mfacomponent.R

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER")
object ConsentScreenSingletons {
    @JvmField
    internal val lambda1: @Composable (RowScope.() -> Unit) = @Composable {
        Text(stringResource(R.string.confirm_button_text), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
