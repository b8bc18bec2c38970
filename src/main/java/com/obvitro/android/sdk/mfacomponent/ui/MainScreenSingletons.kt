/*
 * Supplies fixed composable blocks for the screen that sends a code: a loading card, the send
 * button label, and the titles, bodies, buttons and empty slots of two connection-failure
 * messages. RowScope blocks are meant for button content and plain ones for parameterless slots,
 * and lambda8 nests lambda7 inside a TextButton. String resources come from the R class of the
 * imported package, not the component's own R. The resource named in lambda6 must therefore exist
 * there.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortevia.dortevia.R

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER")
object MainScreenSingletons {
    /**
     * Shows a 100dp-tall white card with 8dp rounded corners and an indeterminate spinner centered
     * in it. No width is set, so the box takes the spinner's width.
     */
    @JvmField
    internal val lambda1: @Composable (() -> Unit) = @Composable {
        Box(
            modifier = Modifier
                .height(100.dp)
                .background(Color.White, shape = RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
    @JvmField
    internal val lambda2: @Composable (RowScope.() -> Unit) = @Composable {
        Text("Try connecting again")
    }
    @JvmField
    internal val lambda3: @Composable (() -> Unit) = @Composable {}
    @JvmField
    internal val lambda4: @Composable (() -> Unit) = @Composable {
        Text("It looks like you're having problem connecting")
    }
    @JvmField
    internal val lambda5: @Composable (() -> Unit) = @Composable {
        Text("Please check your device settings to make sure your Wi-Fi or Cellular Data Options is turned on then try connecting again.")
    }
    @JvmField
    internal val lambda6: @Composable (RowScope.() -> Unit) = @Composable {
        Text(stringResource(R.string.send_the_code_button_title), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
    @JvmField
    internal val lambda7: @Composable (RowScope.() -> Unit) = @Composable {
        Text("Ok")
    }
    /**
     * Full OK button whose label comes from lambda7; a click only invokes the connection-failure
     * OK reporting function.
     */
    @JvmField
    internal val lambda8: @Composable (() -> Unit) = @Composable {
        TextButton(onClick = { sendAdobeAnalyticsForConnectionFailureOkClicked() }, content = lambda7)
    }
    /**
     * Empty block for a slot that must be filled but shows nothing.
     */
    @JvmField
    internal val lambda9: @Composable (() -> Unit) = @Composable {}
    @JvmField
    internal val lambda10: @Composable (() -> Unit) = @Composable {
        Text("It looks like we can't connect you")
    }
    @JvmField
    internal val lambda11: @Composable (() -> Unit) = @Composable {
        Text("There's a technical issue and we're working quickly to fix it. We'll bring you back to start. Please try again in few minutes.")
    }
}
