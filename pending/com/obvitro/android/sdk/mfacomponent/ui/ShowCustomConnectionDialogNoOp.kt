/*
 * Empty callback that does nothing and returns Unit when invoked.
 */
package com.obvitro.android.sdk.mfacomponent.ui

public object ShowCustomConnectionDialogNoOp : Function0<Unit> {

    public override operator fun invoke() {
    }
}
