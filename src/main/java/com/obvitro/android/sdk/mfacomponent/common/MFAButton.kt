/*
 * Draws a bold, black, centred text label that acts as a button.
 */
package com.obvitro.android.sdk.mfacomponent.common

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun MFAButton(text: String, onBtnClick: (Int) -> Unit) {
    // The annotated string carries only the plain text, with no styled spans.
    val appNewText = buildAnnotatedString {
        append(text)
    }

    // ClickableText passes onBtnClick the character offset of the tap within the text, so the Int
    // callers receive is that offset.
    ClickableText(
        text = appNewText,
        modifier = Modifier.padding(start = 8.dp, end = 8.dp),
        style = TextStyle(
            color = Color.Black,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        ),
        onClick = onBtnClick,
    )

}
