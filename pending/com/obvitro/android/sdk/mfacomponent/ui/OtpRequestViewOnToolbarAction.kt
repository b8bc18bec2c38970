package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

/**
 * Binds onToolbarAction to a (String?) -> Unit function; unlike the other String bindings here, it
 * accepts null and forwards it unchanged.
 */
internal class OtpRequestViewOnToolbarAction(p1: Any) : FunctionReference(1, p1, MFAComponentActivity::class.java, "onToolbarAction", "onToolbarAction(Ljava/lang/String;)V", 0), (String?) -> Unit {
    override fun invoke(p1: String?) = (receiver as MFAComponentActivity).onToolbarAction(p1)
}
