/*
 * Provides fixed composable blocks that a code-entry screen passes into slots: button labels,
 * message titles and bodies, a complete OK button and empty placeholders. Blocks with a RowScope
 * receiver fit Row-based button content. Plain blocks fit parameterless slots such as a dialog's
 * title or text. Each block is created once when the object initializes, so every recomposition
 * reuses the same instance.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.obvitro.android.sdk.mfacomponent.R

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER")
object OtpScreenSingletons {
    @JvmField
    internal val lambda1: @Composable (RowScope.() -> Unit) = @Composable {
        Text("Try connecting again")
    }
    /**
     * An empty block fills a slot that must be supplied but should draw nothing.
     */
    @JvmField
    internal val lambda2: @Composable (() -> Unit) = @Composable {}
    @JvmField
    internal val lambda3: @Composable (() -> Unit) = @Composable {
        Text("It looks like you're having problem connecting")
    }
    @JvmField
    internal val lambda4: @Composable (() -> Unit) = @Composable {
        Text("Please check your device settings to make sure your Wi-Fi or Cellular Data Options is turned on then try connecting again.")
    }
    @JvmField
    internal val lambda5: @Composable (RowScope.() -> Unit) = @Composable {
        Text(stringResource(R.string.ok_text))
    }
    @JvmField internal val lambda6: @Composable (() -> Unit) = @Composable {}
    @JvmField
    internal val lambda7: @Composable (() -> Unit) = @Composable {
        Text(stringResource(R.string.no_code_request_text))
    }
    @JvmField
    internal val lambda8: @Composable (() -> Unit) = @Composable {
        Text(stringResource(R.string.security_info_text))
    }
    @JvmField internal val lambda9: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            stringResource(R.string.confirm_code_button_text),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
    @JvmField internal val lambda10: @Composable (RowScope.() -> Unit) = @Composable {
        Text("Ok")
    }
    /**
     * Builds a full text button labelled by lambda10, whose click only calls the
     * connection-failure OK reporting function. lambda10 is read when this block composes, so it
     * must remain a RowScope block.
     */
    @JvmField internal val lambda11: @Composable (() -> Unit) = @Composable {
        TextButton(onClick = { sendAdobeAnalyticsForConnectionFailureOkClicked() }, content = lambda10)
    }
    @JvmField internal val lambda12: @Composable (() -> Unit) = @Composable {}
    /**
     * Title and body of the technical-issue message, paired in the same way as lambda3 and lambda4
     * for the connectivity message.
     */
    @JvmField internal val lambda13: @Composable (() -> Unit) = @Composable {
        Text("It looks like we can't connect you")
    }
    @JvmField
    internal val lambda14: @Composable (() -> Unit) = @Composable {
        Text("There's a technical issue and we're working quickly to fix it. We'll bring you back to start. Please try again in few minutes.")
    }
}
