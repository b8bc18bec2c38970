/*
 * Composable that registers a broadcast receiver for one action while it stays in the composition,
 * and passes each received Intent to the latest callback. Registration runs inside a
 * DisposableEffect keyed on the context and the action. The matching unregister runs when the
 * effect is disposed.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@SuppressLint("UnspecifiedRegisterReceiverFlag")
@Composable
public fun SystemBroadcastReceiver(
    systemAction: String,
    onSystemEvent: Function1<android.content.Intent?, Unit>
) {
    val context = LocalContext.current
    // Lets the receiver call the newest lambda without registering again when only the callback
    // changes.
    val currentOnSystemEvent = rememberUpdatedState(onSystemEvent)
    DisposableEffect(context, systemAction) {
        val receiver = object : BroadcastReceiver() {
            public override fun onReceive(context1: Context?, intent: Intent?) {
                currentOnSystemEvent.value.invoke(intent)
            }
        }
        val intentFilter = IntentFilter(systemAction)

        // API 33 and later use the overload that takes an export flag. On both paths the receiver
        // accepts broadcasts only from senders that hold the given permission.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(
                receiver,
                intentFilter,
                "com.google.android.gms.auth.api.phone.permission.SEND",
                null as Handler?,
                Context.RECEIVER_EXPORTED
            )
        } else {
            context.registerReceiver(
                receiver,
                intentFilter,
                "com.google.android.gms.auth.api.phone.permission.SEND",
                null as Handler?
            )
        }
        onDispose({ context.unregisterReceiver(receiver) })
    }
    return
}
