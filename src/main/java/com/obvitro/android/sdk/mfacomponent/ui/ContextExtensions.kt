/*
 * Walks down the baseContext chain, testing for Activity first at each step because an Activity is
 * itself a ContextWrapper. The walk ends with null at the first context that is not a wrapper.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity this context belongs to, unwrapping ContextWrappers; null when there is none. */
fun Context.getActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
