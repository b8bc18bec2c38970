/*
 * Builder-style launcher for the one-time-code screen. initialize makes a fresh instance, which
 * keeps the optional result launcher. showMFAComponent then packs the user and the two flags into
 * the intent.
 */
package com.obvitro.android.sdk.mfacomponent.component

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.ui.MFAComponentActivity

/**
 * Entry point of the one-time-code component: `MFAComponent.initialize().addMFAResultLauncher(l)
 * .showMFAComponent(activity, user, isFromCareMark, isFromLogin)` opens [MFAComponentActivity]; its
 * result (token, max-attempts flag, generation error, session time-out) comes back to the launcher.
 */
class MFAComponent private constructor() {

    /**
     * Null until addMFAResultLauncher is called; every initialize call starts without one.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    companion object {
        /**
         * JvmStatic lets Java callers write MFAComponent.initialize(). Because the constructor is
         * private, this is the only way to get an instance.
         */
        @JvmStatic
        fun initialize(): MFAComponent = MFAComponent()
    }

    fun addMFAResultLauncher(launcher: ActivityResultLauncher<Intent>): MFAComponent {
        resultLauncher = launcher
        return this
    }

    fun showMFAComponent(activity: Activity, mfaUser: MFAUser, isFromCareMark: Boolean, isFromLogin: Boolean) {
        val intent = Intent(activity, MFAComponentActivity::class.java)
            .putExtra(MFAComponentActivity.EXTRA_ARG_MFA_USER, mfaUser)
            .putExtra(MFAComponentActivity.IS_FROM_CARE_MARK, isFromCareMark)
            .putExtra(MFAComponentActivity.IS_FROM_LOGIN, isFromLogin)
        val launcher = resultLauncher
        // Without a launcher the activity is started plainly, so its result reaches no caller.
        if (launcher != null) launcher.launch(intent) else activity.startActivity(intent)
    }
}
