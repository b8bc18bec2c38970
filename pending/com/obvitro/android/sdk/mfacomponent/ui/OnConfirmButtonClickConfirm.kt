/*
 * Binds onConfirmButtonClick of a given MFAComponentActivity to an (Int) -> Unit function object;
 * invoke throws if the receiver is not that activity type.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

internal class OnConfirmButtonClickConfirm(receiver: Any) : FunctionReference(1, receiver, MFAComponentActivity::class.java, "onConfirmButtonClick", "onConfirmButtonClick(I)V", 0), (Int) -> Unit {
    override fun invoke(p1: Int) = (receiver as MFAComponentActivity).onConfirmButtonClick(p1)
}
