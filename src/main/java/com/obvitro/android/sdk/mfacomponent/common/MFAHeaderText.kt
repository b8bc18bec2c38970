/*
 * Shared dialog title: fixed black 18sp bold text whose heading semantics let screen-reader users
 * jump from title to title.
 */
package com.obvitro.android.sdk.mfacomponent.common

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Bold title of the component's dialogs, marked as a heading for screen readers. */
@Composable
fun MFAHeaderText(title: String) {
    // Colour and size are set here, not taken from a theme.
    Text(
        text = title,
        color = Color.Black,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        modifier = androidx.compose.ui.Modifier.semantics { heading() }
    )
}
