package com.obvitro.android.sdk.mfacomponent.ui

import kotlin.jvm.internal.FunctionReference

/**
 * Another (Int) -> Unit binding of onConfirmButtonClick on the given activity; invoking it casts
 * the receiver and forwards the argument.
 */
internal class OnSessionCompletedConfirm(receiver: Any) : FunctionReference(1, receiver, MFAComponentActivity::class.java, "onConfirmButtonClick", "onConfirmButtonClick(I)V", 0), (Int) -> Unit {
    override fun invoke(p1: Int) = (receiver as MFAComponentActivity).onConfirmButtonClick(p1)
}
