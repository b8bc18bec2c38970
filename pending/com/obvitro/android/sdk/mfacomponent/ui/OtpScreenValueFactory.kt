/*
 * Factory lambda that returns a new, empty Int-to-String HashMap on each call.
 */
package com.obvitro.android.sdk.mfacomponent.ui

public object OtpScreenValueFactory : Function0<HashMap<Int, String>> {

    public override operator fun invoke(): HashMap<Int, String> {
        return hashMapOf<Int, String>()
    }
}
