package app.login

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import analytics.AnalyticsTracker
import app.account.AccountLinkCallback
import app.analytics.ActionLabel
import app.analytics.EventName
import app.analytics.ParamKey
import app.fingerprint.FingerprintUiHelper
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.MyAccountActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.WebLaunchTask
import com.dortevia.dortevia.api.LinkContainer
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.model.MenuStructure
import com.dortevia.dortevia.synclib.helper.DownloadInfo
import com.dortevia.dortevia.ui.HomeAction
import com.dortevia.dortevia.util.AppLogger
import com.dortevia.dortevia.util.SyncUtil
import com.dortevia.dortevia.viewprintid.ViewPrintIDActivity
import dagger.hilt.android.AndroidEntryPoint
import databinding.LoginBinding
import java.text.DecimalFormat

@AndroidEntryPoint
class LoginFragment : BaseFragment(),
    View.OnClickListener, TextView.OnEditorActionListener, FingerprintUiHelper.AuthenticationListener,
    AccountLinkCallback {

    private var binding: LoginBinding? = null
    private var buttonId: Int = 0
    private val prefs: PreferencesHelper = PreferencesHelper.getInstance()
    private val menuStructure: MenuStructure = MenuStructure()
    private var firstText: String? = null
    private var decimalFormat: DecimalFormat? = null
    private var secondText: String? = null
    private var thirdText: String? = null
    private var launcher: ActivityResultLauncher<Intent>? = null

    companion object {
        private val TAG: String = LoginFragment::class.java.simpleName
        /**
         * The button id is kept both in the field and in the arguments under "button_id". Only the
         * field is read in routeLinks.
         */
        fun newInstance(buttonId: Int): LoginFragment =
            LoginFragment().apply {
                this.buttonId = buttonId
                arguments = Bundle().apply { putInt("button_id", buttonId) }
            }
    }

    interface ActionCallback {
        fun onAction()
    }

    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    /**
     * Handles link list response
     */
    private fun routeLinks(links: ArrayList<LinkContainer>, activity: MainActivity?, beneficiaryId: String) {
        // Sign-in success is tracked before any routing, so it is counted even when the user is
        // sent back to main.
        trackSignInSuccess()
        // The beneficiary id is stored on the activity before routing, and is available whichever
        // page opens.
        activity?.pendingClientId = beneficiaryId
        val pznData = PreferencesHelper.getInstance().pznData
        val dorteviaApp = DorteviaApp.appContext as DorteviaApp
        // When this combined condition holds, every button except R.id.my_account and the
        // 2131364195 id goes straight back to main, and the link list is never looked at. The two
        // listed buttons fall through to the normal routing below.
        if (dorteviaApp.iceUtil.isIceEnabledAfterLogin && !(UserProfileStore.instance.termDateFuture) && dorteviaApp.appInfoResponse != null && dorteviaApp.appInfoResponse.isTermedUserEnable) {
            if (buttonId == R.id.my_account || buttonId == 2131364195) {

            } else {
                (this.activity as MainActivity?)!!.returnToMain()
                return
            }
        }

        // A buttonId of 0 means no button was set, for example when the fragment was built without
        // newInstance. It skips all routing and returns to main in the final else.
        if (buttonId != 0) {

            var isAVAEnabled = false
            var isOrderStatusEnabled = false
            var isRefillHistoryEnabled = false
            var isDrugCostEnabled = false
            var isCopayToolEnabled = false
            var isIdCardEnabled = false
            // An id only counts as present when its url is non-null. A server entry with id "3"
            // and a null url is treated as missing, so a second "3" entry is appended, and the
            // list may then hold two entries with that id.
            for (i in links) {
                if (i.id == "1" && i.url != null) {
                    isAVAEnabled = true
                }
                if (i.id == "2" && i.url != null) {
                    isOrderStatusEnabled = true
                }
                if (i.id == "3" && i.url != null) {
                    isRefillHistoryEnabled = true
                }
                if (i.id == "5" && i.url != null) {
                    isDrugCostEnabled = true
                }
                if (i.id == "6" && i.url != null) {
                    isCopayToolEnabled = true
                }
                if (i.id == "8" && i.url != null) {
                    isIdCardEnabled = true
                }

            }

            // Each missing link id from 1, 2, 3, 5, 6 and 8 gets a LinkContainer whose url is the
            // literal "XXXXdummyURLXXXX". That way the loop below still finds an entry for the
            // pressed button, and later branches compare against this exact string to show the
            // generic error dialog instead of opening it. Changing the literal here means changing
            // every comparison below.
            if (!isAVAEnabled)
                links.add(LinkContainer("1", "REFILLS & RENEWALS", "XXXXdummyURLXXXX"))

            if (!isOrderStatusEnabled)
                links.add(LinkContainer("2", "ORDER STATUS", "XXXXdummyURLXXXX"))

            if (!isRefillHistoryEnabled)
                links.add(LinkContainer("3", "RX HISTORY", "XXXXdummyURLXXXX"))

            if (!isDrugCostEnabled)
                links.add(LinkContainer("5", "DRUG COSTS", "XXXXdummyURLXXXX"))

            if (!isCopayToolEnabled)
                links.add(LinkContainer("6", "PHARMACY LOCATOR", "XXXXdummyURLXXXX"))

            if (!isIdCardEnabled)
                links.add(LinkContainer("8", "ID CARD", "XXXXdummyURLXXXX"))

            // Every entry is walked, but only the one whose HomeAction.viewId equals buttonId
            // acts. Entries appended above come last, so a real server entry for the same id is
            // handled first. Only the id "8" branch breaks out of the loop; the other branches
            // keep iterating, and a duplicate id could open a second page.
            for (linkContainer in links) {
                val app =
                    DorteviaApp.appContext as DorteviaApp
                var viewId: HomeAction? = null
                val linkKey = linkContainer.id
                if (HomeAction.CHECK_STATUS.code == linkKey) {
                    linkContainer.url
                }
                if (HomeAction.REFILL_PRESCR.code == linkKey) {
                    linkContainer.url
                }

                // Ids with no HomeAction mapping are logged and skipped. They never match a
                // button, so nothing opens for them.
                viewId = HomeAction.fromCode(linkKey)
                if (viewId == null) {
                    AppLogger.warning(TAG, "No mapping found for the link.")
                    continue
                }
                if (buttonId == viewId.viewId) {
                    val sceenName = getString(viewId.textId)
                    prefs.setCurrentScreenName(sceenName)
                    val refillUrl: String? = linkContainer.url
                    // Code "2" routing checks these in order: appInfoResponse null (resource flag
                    // decides between a fixed resource URL and the link URL), then ICE after
                    // login, then the older orderStatus component. In each case isShowHomeSwitch
                    // or a hidden personalization node sends the user back to main instead.
                    if (viewId.code == "2") {
                        val eventProperties: MutableMap<String, String?> = HashMap()
                        eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.VIEW_RECENT_ORDERS.getName()
                        AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                            eventProperties,
                            AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                        if (app.appInfoResponse == null) {
                            if (resources.getBoolean(2131034119)) {
                                val finalDataUrl = resources.getString(2132019670)
                                openWebPage(finalDataUrl,
                                    sceenName, true)

                            } else {
                                val finalUrl = getString(R.string.old_orders_heading)
                                openWebPage(refillUrl,
                                    finalUrl, true)
                            }
                        } else
                            if (app.iceUtil.isIceEnabledAfterLogin) {
                                // With the home switch on, the user returns to main instead of
                                // opening the recent-orders page.
                                if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                    activity!!.returnToMain()
                                } else {
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("viewRecentOrdersICE", pznData) != null) {
                                            isHideFrag = findPznByParentNode("viewRecentOrdersICE", pznData)!!.isHidden
                                        }
                                        // isHidden is compared case-insensitively, so "yes" also
                                        // hides the page. A missing node leaves the default "NO",
                                        // and the page opens.
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            val url = SyncUtil.getURL(activity,
                                                "viewRecentOrders",
                                                null,
                                                refillUrl)
                                            openWebPage(url,
                                                sceenName, true)
                                        }
                                    } else {
                                        val url = SyncUtil.getURL(activity,
                                            "viewRecentOrders",
                                            null,
                                            refillUrl)
                                        openWebPage(url,
                                            sceenName, true)
                                    }
                                }
                            } else {
                                var finalURL =
                                    SyncUtil.getURL(activity, "orderStatus", null, refillUrl)
                                val finalUrl = getString(R.string.old_orders_heading)
                                if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                    activity!!.returnToMain()
                                } else {
                                    // Without personalization data, nothing can be hidden, and the
                                    // URL is always opened.
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("viewOrders", pznData) != null) {
                                            isHideFrag = findPznByParentNode("viewOrders", pznData)!!.isHidden
                                        }
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            // The older flow adds query parameters through
                                            // getURLWithParameters. The ICE branches above pass
                                            // the SyncUtil.getURL result unchanged.
                                            finalURL =
                                                SyncUtil.getURLWithParameters(app, finalURL)
                                            openWebPage(finalURL,
                                                finalUrl, true)
                                        }
                                    } else {
                                        finalURL =
                                            SyncUtil.getURLWithParameters(app, finalURL)
                                        openWebPage(finalURL,
                                            finalUrl, true)
                                    }
                                }
                            }
                    } else
                        if (viewId.code == "3") {
                            val eventProperties: MutableMap<String, String?> = HashMap()
                            eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.VIEW_ALL_PRESCRIPTIONS.getName()
                            AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                                eventProperties,
                                AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                            if (app.appInfoResponse == null) {
                                if (resources.getBoolean(2131034119)) {
                                    val finalDataUrl = resources.getString(2132019662)
                                    // RELOAD_PRESC_COUNT is set to "true" before the home-switch
                                    // check, so it is recorded even when the user is sent back to
                                    // main instead of to the page.
                                    PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                                        "true")
                                    if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                        activity!!.returnToMain()
                                    } else {
                                        openWebPage(finalDataUrl,
                                            sceenName, true)
                                    }
                                } else {
                                    val finalUrl = getString(R.string.old_history_heading)
                                    PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                                        "true")
                                    if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                        activity!!.returnToMain()
                                    } else {
                                        openWebPage(refillUrl,
                                            finalUrl, true)
                                    }
                                }
                            } else if (app.iceUtil.isIceEnabledAfterLogin) {
                                PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                                    "true")
                                if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                    activity!!.returnToMain()
                                } else {
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("refillPrescriptionsICE", pznData) != null) {
                                            isHideFrag =
                                                findPznByParentNode("refillPrescriptionsICE", pznData)!!.isHidden
                                        }
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            openWebPage(SyncUtil.getURL(activity,
                                                "viewAllPrescriptions",
                                                null,
                                                refillUrl),
                                                sceenName, true)
                                        }
                                    } else {
                                        openWebPage(SyncUtil.getURL(activity,
                                            "viewAllPrescriptions",
                                            null,
                                            refillUrl),
                                            sceenName, true)
                                    }
                                }
                            } else {
                                val finalUrl = SyncUtil.getURL(activity, "claimsHistory", null, refillUrl)
                                val finalURL = getString(R.string.old_history_heading)
                                PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                                    "true")
                                if (PreferencesHelper.getInstance().isShowHomeSwitch) {
                                    activity!!.returnToMain()
                                } else {
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("viewRxHistory", pznData) != null) {
                                            isHideFrag =
                                                findPznByParentNode("viewRxHistory", pznData)!!.isHidden
                                        }
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            val finalFinalUrl =
                                                SyncUtil.getURLWithParameters(app, finalUrl)
                                            openWebPage(finalFinalUrl,
                                                finalURL, true)


                                        }
                                    } else {
                                        val finalFinalUrl =
                                            SyncUtil.getURLWithParameters(app, finalUrl)
                                        openWebPage(finalFinalUrl,
                                            finalURL, true)
                                    }
                                }
                            }
                        } else if (viewId.code == "1") {
                            val eventProperties: MutableMap<String, String?> = HashMap()
                            eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.MANAGE_READYFILL_ICE.getName()
                            AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                                eventProperties,
                                AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                            // The refill flow is used when app info is missing or ICE is off after
                            // login. Its URL gets "&faststyle=dortevia" appended before parameters
                            // are added. If getURL returns null, the string concatenation produces
                            // "null&faststyle=dortevia" rather than a null.
                            if (app.appInfoResponse == null || !app.iceUtil.isIceEnabledAfterLogin) {
                                val finalUrl = SyncUtil.getURL(this.activity, "refillFromAccount", null, refillUrl) + "&faststyle=dortevia"
                                val finalURL = getString(R.string.old_presc_heading)
                                if (pznData != null && (pznData.size > 0)) {
                                    var isHideFrag: String? = "NO"
                                    if (findPznByParentNode("refillPrescriptions", pznData) != null) {
                                        isHideFrag = findPznByParentNode("refillPrescriptions", pznData)!!.isHidden
                                    }
                                    if ((isHideFrag != null && isHideFrag.equals("YES",
                                            true))
                                    ) {
                                        activity!!.returnToMain()
                                    } else {
                                        val finalFinalUrl =
                                            SyncUtil.getURLWithParameters(app, finalUrl)
                                        openWebPage(finalFinalUrl,
                                            finalURL, true)
                                    }
                                } else {
                                    val finalFinalUrl =
                                        SyncUtil.getURLWithParameters(app, finalUrl)
                                    openWebPage(finalFinalUrl,
                                        finalURL, true)
                                }
                            } else {
                                    val finalUrl = SyncUtil.getURL(this.activity, "manageReadyFill", null, refillUrl)
                                    val finalURL = getString(R.string.manage_readyfill_header)
                                    if (pznData != null && (pznData.size > 0)) {
                                        var isHideFrag: String? = "NO"
                                        if (findPznByParentNode("autoRefillICE", pznData) != null) {
                                            isHideFrag =
                                                findPznByParentNode("autoRefillICE", pznData)!!.isHidden
                                        }
                                        if ((isHideFrag != null && isHideFrag.equals("YES",
                                                true))
                                        ) {
                                            activity!!.returnToMain()
                                        } else {
                                            openWebPage(finalUrl,
                                                finalURL, true)
                                        }
                                    } else {
                                        openWebPage(finalUrl,
                                            finalURL, true)
                                    }
                                }
                    } else if (sceenName == "Pharmacy Locator") {
                        val finalUrl =
                            SyncUtil.getURL(activity, "pharmacyLocator", null, refillUrl)
                        openWebPage(finalUrl, sceenName, true)
                    } else if (viewId.code == "5") { // drug costs
                        val finalUrl = SyncUtil.getURL(activity, "checkdrugcosts", null, refillUrl)
                        val componentMethod = SyncUtil.getComponentMethod(activity, "checkdrugcosts")
                        // getComponentMethod returns 0, 3 or another value, and each takes its own
                        // path. 0 falls back to the raw link URL. 3 needs only a usable URL. Any
                        // other value also needs a non-empty member id.
                        if (componentMethod != 0) {
                            if (componentMethod == 3) {
                                // Both null and the marker URL string show the generic error
                                // dialog instead of a blank or failing web page.
                                if (finalUrl == null || finalUrl == "XXXXdummyURLXXXX") {
                                    requireActivity().showDialog(R.id.generic_error_alert_dialog)
                                } else {
                                    openWebPage(finalUrl, sceenName, true)
                                }
                            } else {
                                // equals("") runs before the null check, so a null memberId
                                // reaches the equals call first.
                                if (!UserProfileStore.instance.memberId.equals("",
                                        ignoreCase = true) && UserProfileStore.instance.memberId != null
                                ) {
                                    if (finalUrl == null || finalUrl == "XXXXdummyURLXXXX") {
                                        requireActivity().showDialog(R.id.generic_error_alert_dialog)
                                    } else {
                                        openWebPage(finalUrl, sceenName, true)
                                    }
                                } else {
                                    requireActivity().showDialog(R.id.generic_error_alert_dialog)
                                }
                            }
                        } else {
                            if (refillUrl == null || refillUrl == "XXXXdummyURLXXXX") {
                                requireActivity().showDialog(R.id.generic_error_alert_dialog)
                            } else {
                                openWebPage(refillUrl, sceenName, true)
                            }
                        }
                    } else if (viewId.code == "6") { // pharmacy locator
                        // Code "6" rebuilds its URL with getURL only after the raw link URL has
                        // passed the marker check.
                        if (refillUrl == null || refillUrl == "XXXXdummyURLXXXX") {
                            requireActivity().showDialog(R.id.generic_error_alert_dialog)
                        } else {
                            openWebPage(SyncUtil.getURL(activity, "pharmacyLocator", null, refillUrl),
                                    sceenName, true)
                        }
                    } else if (viewId.code == "8") { // view id card
                        val finalUrl = SyncUtil.getURL(activity, "viewIdCard", null, refillUrl)
                        if (finalUrl == null || finalUrl == "XXXXdummyURLXXXX") {
                            requireActivity().showDialog(R.id.generic_error_alert_dialog)
                            // All three outcomes break out of the link loop, so no later entry can
                            // also act for the ID card button.
                            break
                        } else {
                            var isHideFrag: String? = "NO"
                            // Unlike the other branches, this lookup runs without first checking
                            // pznData for null or emptiness, so findPznByParentNode gets pznData
                            // as it is.
                            if (findPznByParentNode("viewIDCard", pznData) != null) {
                                isHideFrag = findPznByParentNode("viewIDCard", pznData)!!.isHidden
                            }

                            if ((isHideFrag != null && isHideFrag.equals("YES", true))) {
                                activity!!.returnToMain()
                                break
                            } else {
                                startActivity(Intent(activity, ViewPrintIDActivity::class.java))
                                break
                            }
                        }
                    } else {
                        openWebPage(refillUrl, sceenName, true)

                    }
                }
            }

            // This second block runs after the link loop and matches buttonId directly against
            // view ids. Buttons already handled in the loop also fall into the final else here,
            // which logs an error and returns to main.
            val dorteviaApp = DorteviaApp.appContext as DorteviaApp
            val preferencesHelper = PreferencesHelper.getInstance()

            if (buttonId == R.id.view_reimbursement_claims) {
                val url = SyncUtil.getURL(activity, "reimbursementClaims", null, "")

                if (url == null || url == "XXXXdummyURLXXXX") {
                    requireActivity().showDialog(R.id.generic_error_alert_dialog)
                } else {
                    openWebPage(url,
                        requireActivity().getText(2132019501).toString(), true)
                }
                // The host activity is finished right after the page request is made, whether the
                // error dialog or the web page was chosen.
                requireActivity().finish()
            } else if (buttonId == R.id.my_account) {
                var intentLocalytics: String? = null
                if (arguments != null) {
                    // A "localytics_push" argument is passed on to MyAccountActivity so that it
                    // can react to the push that opened it.
                    if (requireArguments().get("localytics_push") != null) {
                        Log.e("AccountgetTag------->",
                            requireArguments().get("localytics_push").toString())
                        intentLocalytics = requireArguments().get("localytics_push").toString()

                    }
                }

                val sessionManager = (requireActivity().application as DorteviaApp).sessionManager

                var isHideFrag: String? = "NO"
                if (findPznByParentNode("profile", pznData) != null) {
                    isHideFrag = findPznByParentNode("profile", pznData)!!.isHidden
                }
                if ((isHideFrag != null && isHideFrag.equals("YES", true))) {
                    activity!!.returnToMain()
                } else {
                    if (SyncUtil.doesComponentExist(this.activity, "fastRefillReminder")) {
                        val intent = Intent(activity,
                            MyAccountActivity::class.java)
                        if (!TextUtils.isEmpty(intentLocalytics)) {
                            intent.putExtra("localytics_push", intentLocalytics)
                        }
                        // For any component method other than 3, a missing active network shows an
                        // alert first. Its positive button still starts MyAccountActivity through
                        // startIntentAndDismiss. With a network, the activity starts with request
                        // code 1.
                        val cm: ConnectivityManager =
                            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        if (SyncUtil.getComponentMethod(this.activity,
                                "fastRefillReminder") != 3
                        ) {
                            /*check if any netwoek available*/
                            val alertDialog = AlertDialog.Builder(activity)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(2132018852)
                                .setMessage(2132018851)

                            val networkInfo = cm.activeNetworkInfo
                            if (networkInfo == null) {
                                alertDialog.setPositiveButton(2132017398) { di, i -> startIntentAndDismiss(
                                    this,
                                    intent,
                                    di,
                                    i) }
                                alertDialog.create().show()
                            } else {
                                startActivityForResult(intent, 1)
                            }
                        } else {
                            // Component method 3 opens the stored MY_ACCOUNT URL in a web page
                            // instead, and passes whether the session is valid.
                            openWebPage(PreferencesHelper.getInstance().getValue(PreferenceKey.MY_ACCOUNT),
                                getString(2132017261),
                                sessionManager.isSessionValid)
                        }
                    } else {
                        /*when doesComponentExist meathod is failed, then loading fast refill paragraph url in webview*/
                        openWebPage(PreferencesHelper.getInstance().getValue(PreferenceKey.MY_ACCOUNT),
                            getString(2132017261),
                            sessionManager.isSessionValid)
                    }
                }
            } else if (buttonId == 2131364195) {
                val eventProperties: MutableMap<String, String?> = HashMap()
                eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.VIEW_FINANCIAL_SUMMARY.getName()
                AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                    eventProperties,
                    AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                val screenName = getString(R.string.view_financial_summary)
                preferencesHelper.setCurrentScreenName(screenName)
                var isHideFrag: String? = "NO"
                if (findPznByParentNode("viewFinancialSummary", pznData) != null) {
                    isHideFrag = findPznByParentNode("viewFinancialSummary", pznData)!!.isHidden
                }
                if ((isHideFrag != null && isHideFrag.equals("YES", true))) {
                    activity!!.returnToMain()
                } else {
                    // A null appInfoResponse together with the resource flag uses a fixed resource
                    // URL. Otherwise the page is only offered when ICE is enabled after login, and
                    // all other cases return to main.
                    if (dorteviaApp.appInfoResponse == null && resources.getBoolean(2131034119)) {
                        val url = resources.getString(2132019666)
                        openWebPage(url,
                            screenName, true)
                    } else if (dorteviaApp.iceUtil.isIceEnabledAfterLogin) {
                        val url = SyncUtil.getURL(activity,
                            "viewFinancialSummary",
                            null,
                            null)
                        openWebPage(url,
                            screenName, true)
                    } else {
                        activity!!.returnToMain()
                    }
                }
            } else if (buttonId == R.id.current_presc) {
                val eventProperties: MutableMap<String, String?> = HashMap()
                eventProperties[ParamKey.BUTTON_ICE.getName()] = ActionLabel.CURRENT_PRESCRIPTIONS.getName()
                AnalyticsTracker.tagEvent(EventName.BUTTON_CLICK_ICE_HOME.getName(),
                    eventProperties,
                    AnalyticsTracker.AnalyticsProvider.LOCALYTICS)
                val screenName = getString(R.string.current_prescriptions)
                preferencesHelper.setCurrentScreenName(screenName)
                // Unlike the other buttons, this one checks only the first personalization entry,
                // not a named node.
                if (pznData != null && pznData.size > 0 && (pznData[0].isHidden.equals("YES", true))) {
                    activity!!.returnToMain()
                } else {
                    if (dorteviaApp.appInfoResponse == null && resources.getBoolean(2131034119)) {
                        val url = resources.getString(2132017772)
                        openWebPage(url,
                            screenName, true)
                    } else if (dorteviaApp.iceUtil.isIceEnabledAfterLogin) {
                        val url = SyncUtil.getURL(activity,
                            "currentPrescription",
                            null,
                            null)
                        openWebPage(url,
                            screenName, true)
                    } else {
                        activity!!.returnToMain()
                    }
                }
            } else if (buttonId == R.id.message_inbox) {
                val screenName = getString(R.string.photoRx)
                preferencesHelper.setCurrentScreenName(screenName)
                val appInfoResponse =
                    (requireActivity().application as DorteviaApp).appInfoResponse
                // Without app info, or with a null appName or appVersion, this branch does nothing
                // at all: no page opens and there is no return to main.
                if (appInfoResponse != null && appInfoResponse.appName != null && appInfoResponse.appVersion != null) {
                    var isHideFrag: String? = "NO"
                    if (findPznByParentNode("mailService", pznData) != null) {
                        isHideFrag = findPznByParentNode("mailService", pznData)!!.isHidden
                    }
                    if ((isHideFrag != null && isHideFrag.equals("YES", true))) {
                        activity!!.returnToMain()
                    } else {
                        val componentDetailsList = appInfoResponse.componentList
                        var photoRxURL: String? = null
                        // If several components are named "photorx" in any letter case, the last
                        // match wins. With no match, photoRxURL stays null and is passed to getURL
                        // as null.
                        for (componentDetails in componentDetailsList) {
                            if (componentDetails.name.equals("photorx",
                                    ignoreCase = true)
                            ) {

                                photoRxURL = DownloadInfo.getURL(requireActivity().applicationContext,
                                    componentDetailsList,
                                    "photorx",
                                    null,
                                    null,
                                    false)

                            }
                        }
                        WebLaunchTask((this.activity as MainActivity?),
                            SyncUtil.getURL((this.activity as MainActivity?), "photorx", null, photoRxURL),
                            screenName).execute()
                    }
                }
            } else {
                AppLogger.error(TAG, "No action for button id $buttonId")
                (this.activity as MainActivity?)!!.returnToMain()
            }
        } else {
            (this.activity as MainActivity?)!!.returnToMain()
        }

    }
}
