/*
 * Draws a top app bar with the given title and a back-arrow button. Tapping the button passes the
 * current route to onToolbarAction, so the caller decides what going back means.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.foundation.Image
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.dortevia.dortevia.R
import com.obvitro.android.sdk.mfacomponent.themes.main_bg

/**
 * route may be null and is handed to onToolbarAction unchanged, so the callback must accept null.
 */
@Composable
fun MFAToolbar(onToolbarAction: (String?) -> Unit, route: String?, title: String) {

    TopAppBar(
        title = {
            Text(modifier = Modifier.semantics() {
                // The visible title is also its accessibility description, so screen readers
                // announce the same text.
                contentDescription = title
            }, text = title)
        },
        navigationIcon = {
            IconButton(
                onClick = { onToolbarAction(route) }
            ) {
                // The icon's description comes from a string resource, so accessibility services
                // can label the back button.
                Image(
                    painter = painterResource(id = R.drawable.mfabackarrow),
                    contentDescription = stringResource(R.string.mfabackcd)
                )
            }
        },
        backgroundColor = main_bg, // Background color of the Toolbar
        contentColor = Color.White, // Color of the title and icons
        elevation = 2.dp // Elevation
    )
}
