package com.obvitro.android.sdk.mfacomponent.ui

import android.app.Activity

/**
 * An enumeration representing the possible result values of a component.
 *
 * @property value The integer value associated with each enumeration constant.
 */
internal enum class MFAResultValue(val value: Int) {
    RESULT_OK(Activity.RESULT_OK),

    /** A value indicating an error result */
    RESULT_ERROR(-2),
    /**
     * Callers compare results by these integers, so each constant needs its own distinct value.
     */
    RESULT_GEN_ERROR(-4),
    RESULT_SESSION_TIME_OUT(10),
}
