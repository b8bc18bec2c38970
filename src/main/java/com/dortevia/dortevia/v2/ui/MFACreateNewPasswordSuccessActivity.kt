/*
 * Screen shown after a new password has been set, which reports a page view on creation and offers
 * two exits. Views are looked up once in bindViews, then the toolbar and button are wired to their
 * handlers. The back arrow simply closes this screen. The success button first reports an action
 * event and then moves to MainActivity with a flag asking it to clear the session and go to login.
 * Both analytics calls send Adobe-provider events built from fixed key and tag pairs.
 */
package com.dortevia.dortevia.v2.ui

import analytics.CvsAnalyticsKey
import analytics.AnalyticsTag
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.dortevia.dortevia.BaseActivity2
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.google.android.material.button.MaterialButton
import app.analytics2.AnalyticsTracker as AnalyticsHelper

class MFACreateNewPasswordSuccessActivity : BaseActivity2() {
    /**
     * Nullable until bindViews runs; every later use goes through a safe call.
     */
    private var toolbar: Toolbar? = null
    private var button: MaterialButton? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_mfa_create_new_password_success
    }

    /**
     * Must run before any use of toolbar or button, since both stay null until these lookups
     * assign them.
     */
    fun bindViews() {
        toolbar = findViewById(R.id.mfa_new_password_success_toolbar)
        button = findViewById(R.id.mfa_recovery_success_btn)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding comes first so setSupportActionBar and the listeners below receive the found
        // views rather than null.
        bindViews()
        setSupportActionBar(toolbar)
        trackPageView()
        // If either view is missing from the layout, the safe calls skip wiring its listener
        // without error.
        toolbar?.setNavigationOnClickListener { view: View -> onBackClicked(view) }
        button?.setOnClickListener { view: View -> onSuccessButtonClicked(view) }
        edgeToEdgeImplementation(findViewById(R.id.content))
    }
    private fun onBackClicked(view: View?) {
        finish()
    }
    /**
     * The action event is recorded before navigation, so it is sent even though this screen is
     * being left; the boolean extra is the only data passed onward.
     */
    private fun onSuccessButtonClicked(view: View?) {
        trackActionEvent()
        val bundle = Bundle()
        bundle.putBoolean("clear_session_and_goto_login",true)
        navigateTo(MainActivity::class.java,bundle)
    }

    /**
     * Builds a four-entry map of page detail, page, category and encryption-state tags and sends
     * it as a page-view event.
     */
    private fun trackPageView() {
        val properties = HashMap<String, String>()
        properties[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] = AnalyticsTag.CVS_FORGOT_PASSWORD_RESET_PASSWORD_SUCCESS_PAGE_DETAILS.trackingValue
        properties[CvsAnalyticsKey.CVS_PAGE.analyticsName] = AnalyticsTag.CVS_FORGOT_PASSWORD_RESET_PASSWORD_SUCCESS_PAGE.trackingValue
        properties[CvsAnalyticsKey.CVS_PAGE_CATEGORY.analyticsName] = AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE_CATEGORY.trackingValue
        properties[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] = AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.trackingValue
        AnalyticsHelper.gAnalyticsTracker(
            AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE.trackingValue,
            properties,
            AnalyticsHelper.AnalyticsProvider.ADOBE
        )
        AnalyticsTag.CVS_FORGOT_PASSWORD_PAGE.trackingValue
        properties.toString()
    }

    /**
     * Action counterpart of trackPageView: four entries covering action, interactions, interaction
     * detail and encryption-action tag.
     */
    private fun trackActionEvent() {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap.put(
            CvsAnalyticsKey.CVS_ACTION.analyticsName,
            AnalyticsTag.CVS_FORGOT_PASSWORD_RESET_PASSWORD_SIGN_IN_ACTION.trackingValue
        )
        hashMap.put(
            CvsAnalyticsKey.CVS_INTERACTIONS.analyticsName,
            AnalyticsTag.CVS_FORGOT_PASSWORD_RECOVERY_INTERACTIONS.trackingValue
        )
        hashMap.put(
            CvsAnalyticsKey.CVS_INTERACTION_DETAIL.analyticsName,
            AnalyticsTag.CVS_FORGOT_PASSWORD_RESET_PASSWORD_SIGN_IN_INTERACTION_DETAILS.trackingValue
        )
        hashMap.put(
            CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName,
            AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
        )


        AnalyticsHelper.gAnalyticsActionTracker(AnalyticsTag.CVS_FORGOT_PASSWORD_ACTION.trackingValue, hashMap,AnalyticsHelper.AnalyticsProvider.ADOBE)

        AnalyticsTag.CVS_FORGOT_PASSWORD_ACTION.trackingValue
        hashMap.toString()

    }
}
