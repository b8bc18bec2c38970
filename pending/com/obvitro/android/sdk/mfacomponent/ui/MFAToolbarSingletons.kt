/*
 * Holds one shared composable that draws the filled back-arrow icon for a parameterless slot such
 * as a toolbar's navigation icon. "Back" is given both as the Icon's description and again through
 * a semantics modifier.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "UNUSED_PARAMETER")
object MFAToolbarSingletons {
    @JvmField
    internal val lambda1: @Composable (() -> Unit) = @Composable {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back",
            modifier = Modifier.semantics { contentDescription = "Back" },
        )
    }
}
