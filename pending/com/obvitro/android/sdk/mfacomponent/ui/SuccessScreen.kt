package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import com.obvitro.android.sdk.mfacomponent.R

@Composable
fun SuccessScreen(onToolbarAction: (String) -> Unit) {
    // The system bar padding keeps the toolbar and text clear of the status and navigation bars.
    Box(modifier = Modifier.fillMaxSize().background(Color.White).systemBarsPadding()) {
        Column {
            // Toolbar actions are passed straight to onToolbarAction.
            MFAToolbar(
                onAction = onToolbarAction,
                title = stringResource(R.string.main_screen),
                currentScreen = "SuccessScreen"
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
