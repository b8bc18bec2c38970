package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Composable function to display a custom radio button row with a text label.
 *
 * The function renders a row consisting of a radio button with a customizable text label,
 * allowing the user to select one of the options.
 *
 * @param isSelected Indicates whether the radio button is currently selected.
 * @param primaryText The text label of the radio button.
 * @param onRadioButtonClick Function to handle radio button click, taking a string representing the selected option.
 */
@Composable
internal fun MFARadioButton(
    isSelected: Boolean,
    primaryText: AnnotatedString,
    onRadioButtonClick: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = isSelected,
            onClick = { onRadioButtonClick(primaryText.text) }, // Pass the selected option
            modifier = Modifier
                .padding(top = 8.dp)
                .semantics {
                    // Uses toString() of the AnnotatedString as the spoken label, so it reads the
                    // same characters as the visible text.
                    contentDescription =
                        primaryText.toString()
                },
            colors = RadioButtonDefaults.colors(selectedColor = Color.Black)
        )
        // The 4dp spacer plus the 8dp start padding on the text gives a 12dp gap between the
        // button and its label.
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = (primaryText),
            modifier = Modifier
                .clickable {
                    // The label is clickable too and passes the same plain text as the radio
                    // button, so tapping either one selects this option.
                    onRadioButtonClick(primaryText.text)
                }
                .padding(start = 8.dp, top = 8.dp),
            fontSize = 16.sp,
        )
    }
}

/**
 * Same layout as the overload above, but the caller supplies the spoken label instead of it being
 * taken from primaryText.
 */
@Composable
internal fun MFARadioButton(
    isSelected: Boolean,
    primaryText: AnnotatedString,
    onRadioButtonClick: (String) -> Unit,
    contentDescription: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = isSelected,
            onClick = { onRadioButtonClick(primaryText.text) }, // Pass the selected option
            modifier = Modifier
                .padding(top = 8.dp)
                .semantics {
                    // Explicit this is needed because the parameter of the same name would
                    // otherwise shadow the semantics property.
                    this.contentDescription =
                        contentDescription
                },
            colors = RadioButtonDefaults.colors(selectedColor = Color.Black)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = (primaryText),
            modifier = Modifier
                .clickable {
                    onRadioButtonClick(primaryText.text)
                }
                .padding(start = 8.dp, top = 8.dp).semantics {
                    // Marks the text as disabled for accessibility, while taps on it still select
                    // the option through clickable.
                    disabled()
                },
            fontSize = 16.sp,
        )
    }
}
