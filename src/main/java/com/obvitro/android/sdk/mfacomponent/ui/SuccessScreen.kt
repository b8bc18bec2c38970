package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import com.dortevia.dortevia.R

@Composable
fun SuccessScreen(onToolbarAction: (String?) -> Unit) {
    // The window is not drawn edge to edge, so the system bars need no padding (systemBarsPadding
    // is not in the Compose foundation version this build links).
    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        Column {
            // Toolbar actions are passed straight to onToolbarAction.
            MFAToolbar(
                onToolbarAction = onToolbarAction,
                route = null,
                title = stringResource(R.string.main_screen)
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(16.dp)
            ) {
                Text(
                    stringResource(R.string.otp_auth_successful_text)
                )
            }
        }
    }
}
