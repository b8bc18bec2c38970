/*
 * Wraps MFAComponentActivity.onConfirmButtonClick as an (Int) -> Unit callback bound to the
 * activity passed in as receiver.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

internal class DialogModelConfirmButtonClick(p1: Any) : FunctionReference(1, p1, MFAComponentActivity::class.java, "onConfirmButtonClick", "onConfirmButtonClick(I)V", 0), (Int) -> Unit {
    override fun invoke(p1: Int) = (receiver as MFAComponentActivity).onConfirmButtonClick(p1)
}
