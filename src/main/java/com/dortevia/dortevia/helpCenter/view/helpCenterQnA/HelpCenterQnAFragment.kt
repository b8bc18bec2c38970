/*
 * Shows the help-center questions and answers for one category and turns links inside the answers
 * into in-app navigation. onCreateView reads spotName and isIceUser from the fragment arguments
 * and asks the activity-scoped HelpCenterViewModel for the matching Q&A LiveData. When that
 * LiveData emits a non-empty list, it binds a FaqAdapter that holds a SpanConverter, which swaps
 * each URL span for a CustomURLSpan whose click calls onUrlClick. onUrlClick dispatches on the
 * link text: it can start the dialer, a browser, a web page opened through HelpCenterCallbacks,
 * the info fragment or a login redirect. Every observer emission also sends a page-state analytics
 * call, which needs the view model's selectedCategory, and sessionManager and activityListener
 * must be set in onCreateView before any link is clicked.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterQnA

import analytics.AnalyticsEvent
import analytics.CvsAnalyticsKey
import analytics.AnalyticsTag
import helpcallbacks.HelpCenterCallbacks
import app.analytics.ActionLabel
import app.analytics.EventName
import app.analytics.ParamKey
import app.analytics2.AnalyticsTracker
import app.view.SpacingItemDecoration
import app.view.SpanReplacer
import ui.UrlPrefixes

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.style.CharacterStyle
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation

import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.DialerHelper
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.SessionManager
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.core.drug.interactions.DrugInteractionsStartActivity
import com.dortevia.dortevia.helpCenter.HelpCenterActivity
import com.dortevia.dortevia.helpCenter.viewmodel.HelpCenterViewModel
import com.dortevia.dortevia.synclib.helper.DownloadInfo
import com.dortevia.dortevia.util.SyncUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.AndroidEntryPoint

import databinding.FragmentHelpCenterQnaBinding

/**
 * Hilt generates Hilt_HelpCenterQnAFragment as the base class, and the fragment implements
 * UrlListener so it can be handed to SpanConverter as the click target.
 */
@AndroidEntryPoint(Fragment::class)
class HelpCenterQnAFragment : Hilt_HelpCenterQnAFragment(), UrlListener {
    /**
     * Taken from the application in onCreateView; isSessionValid decides whether a protected link
     * opens its destination or sends the user to login.
     */
    private lateinit var sessionManager: SessionManager
    /**
     * The hosting HelpCenterActivity, cast in onCreateView; every web page and the
     * not-yet-available dialog in this fragment go through it.
     */
    private lateinit var activityListener: HelpCenterCallbacks
    /**
     * Created in onCreateView and unbound in onDestroyView; the nav controller lookups in
     * onUrlClick start from its root view.
     */
    private lateinit var bindingQnA : FragmentHelpCenterQnaBinding

    /**
     * Sent to Crashlytics as the class_name custom key next to each exception this fragment
     * records.
     */
    private val className = "HelpCenterQnAFragment"

    /**
     * Starts MainActivity with the login flags and puts the given code under
     * Help_center_screen_after_login; each protected link in onUrlClick passes its own code.
     * Nothing here finishes this screen.
     */
    private fun navigateToLogin(code:Int){
        val intent = Intent(requireActivity(), MainActivity::class.java)
            intent.putExtra("switch_to_login", true)
            intent.putExtra("go_back_login", true)
            intent.putExtra("Help_center_screen_after_login", code)
            startActivity(intent)
    }

    /**
     * Looks for a component named photorx in the app info response and opens its URL through the
     * activity; nothing happens when the response, its app name or its app version is null.
     */
    private fun openPhotoRx() {
        PreferencesHelper.getInstance().currentScreenName = ""
        val responseData = (requireActivity().application as DorteviaApp).appInfoResponse
        var url: String? = null
        if (responseData != null && responseData.appName != null && responseData.appVersion != null) {
            val componentList = responseData.componentList
            // url keeps the value from the last matching component, and getURL receives the whole
            // list and the same name on each match.
            for (compObj in componentList) {
                if (compObj.name.equals("photorx", ignoreCase = true)) {
                    url = DownloadInfo.getURL(
                        requireActivity().applicationContext, componentList,
                        "photorx", null,
                        null, false)
                }
            }
            // Runs even when no component matched, in which case url is still null when handed to
            // openWebPage.
            activityListener.openWebPage(url, "", true)
        }
    }

    /**
     * Assigned only when both arguments are present; the data binding and trackHelpCenterPage read
     * it.
     */
    private lateinit var viewModel: HelpCenterViewModel


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val app = requireActivity().application as DorteviaApp

        sessionManager = app.sessionManager
        // The as cast throws ClassCastException if another activity hosts this fragment, and it
        // sits before the try block, so that exception is not caught here.
        activityListener = requireActivity() as HelpCenterActivity

        //binding setup

        bindingQnA = FragmentHelpCenterQnaBinding.inflate(inflater)
        // Lets LiveData bound in the layout update with this fragment's lifecycle.
        bindingQnA.lifecycleOwner = this

        //set loader text
        bindingQnA.loader.setLoadingInfoTxt(
            getString(R.string.loading_info_title),
            getString(R.string.loading_info_message))

        // Any exception below is printed and recorded, and the inflated root is still returned, so
        // the screen shows without content instead of crashing.
        try {
            val spotName = arguments?.getString("spotName")
            val isIceUser = arguments?.getString("isIceUser")

            // Check if spotName and isIceUser are not null and not empty
            if (!spotName.isNullOrEmpty() && !isIceUser.isNullOrEmpty()) {
                // One converter per view creation; it is handed to each adapter built by the
                // observer below.
                val spanConverter = SpanConverter(this)
                // Scoped to the activity, so this fragment shares one view model instance with any
                // other fragment that requests it from the same activity.
                viewModel = ViewModelProvider(requireActivity())[HelpCenterViewModel::class.java]

                viewModel.getQnAForCategory(spotName, isIceUser)
                    .observe(viewLifecycleOwner) {
                        // A null or empty list is handled like a network failure: the list stays
                        // hidden and the error text is shown.
                        if (it != null && it.isNotEmpty()) {
                            // The adapter gets spanConverter, so links in the answers become
                            // CustomURLSpan objects that call onUrlClick.
                            bindingQnA.faq.adapter = FaqAdapter(viewModel, it, spanConverter)
                            bindingQnA.faq.visibility = View.VISIBLE
                            bindingQnA.faq.addItemDecoration(
                                SpacingItemDecoration(
                                    requireContext(),
                                    R.dimen.dimen_10))
                        } else {
                            // Records the empty result with flow_name "else part 2" and the
                            // network error message as the exception text.
                            FirebaseCrashlytics.getInstance()
                                .setCustomKey("class_name", className)
                            FirebaseCrashlytics.getInstance()
                                .setCustomKey("fun_name", "onCreateView")
                            FirebaseCrashlytics.getInstance()
                                .setCustomKey("flow_name", "else part 2")
                            FirebaseCrashlytics.getInstance()
                                .recordException(
                                    java.lang.Exception(
                                        getString(R.string.network_error_message)
                                    )
                                )

                            bindingQnA.errorText.visibility = View.VISIBLE
                            bindingQnA.errorText.text = getString(R.string.network_error_message)
                        }

                        // Runs after both branches on every emission, so an empty result is
                        // tracked too; it reads selectedCategory with !!, which throws if that is
                        // still null.
                        trackHelpCenterPage()
                    }
            } else {
                // Missing or empty arguments show the same error text as an empty result, but are
                // recorded with the intent_params_missing message and flow_name "if part".
                bindingQnA.errorText.visibility = View.VISIBLE
                bindingQnA.errorText.text = getString(R.string.network_error_message)
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", className)
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onCreateView")
                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "if part")
                FirebaseCrashlytics.getInstance()
                    .recordException(
                        Exception(
                            getString(R.string.intent_params_missing)
                        )
                    )
            }
            // In the missing-arguments branch, viewModel is still unassigned, and reading an
            // unassigned lateinit property throws UninitializedPropertyAccessException, which the
            // catch block below records.
            bindingQnA.viewModel = viewModel
        } catch (e: Exception) {
            // Records with the class and function keys only; no flow_name is set on this path.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", className)
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onCreateView")
            FirebaseCrashlytics.getInstance().recordException(e)
        }


        return bindingQnA.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding's hold on its views; bindingQnA stays assigned until the next
        // onCreateView replaces it.
        bindingQnA.unbind()
    }

    /**
     * Chooses what the Check Drug Costs link does from the component method number that SyncUtil
     * reports for checkdrugcosts, showing the not-yet-available dialog whenever no usable URL
     * results.
     */
    private fun checkDrugCosts() {
        // The same literal is passed as getURL's fallback argument and compared against below, so
        // a result equal to it is treated as no URL.
        val checkDrugCostsUrl: String? = SyncUtil.getURL(
            requireActivity(),
            "checkdrugcosts",
            null,
            "XXXXdummyURLXXXX")
        when (SyncUtil.getComponentMethod(
            requireActivity(), "checkdrugcosts")) {
            // Both sides are the same literal, so method 0 always shows the dialog and its
            // openWebPage branch is never taken.
            0 -> if ("XXXXdummyURLXXXX" ==
                "XXXXdummyURLXXXX") activityListener.showDialogById(
                R.id.not_yet_available_dialog) else activityListener.openWebPage(
                "XXXXdummyURLXXXX", "Check Drug Costs", true)
            // Method 3 opens the resolved URL without a member check; for example, any resolved
            // URL other than the fallback literal opens with the title Check Drug Costs.
            3 -> if (checkDrugCostsUrl ==
                "XXXXdummyURLXXXX") activityListener.showDialogById(
                R.id.not_yet_available_dialog) else activityListener.openWebPage(
                checkDrugCostsUrl, "Check Drug Costs", true)
            else -> if (UserProfileStore.getInstance()
                               .memberId
                .equals("", ignoreCase = true)
                    || UserProfileStore.getInstance().memberId == null) {
                activityListener.showDialogById(
                    R.id.not_yet_available_dialog)
            } else {
                if (checkDrugCostsUrl ==
                    "XXXXdummyURLXXXX") activityListener.showDialogById(
                    R.id.not_yet_available_dialog) else activityListener.openWebPage(
                    checkDrugCostsUrl,
                    "Check Drug Costs", true)
            }
        }
    }

    /**
     * Opens the prescriptions page, choosing its title and URL from the app info state; the one
     * call in this fragment passes fromPush as true and url as null, so the analytics block does
     * not run from there.
     */
    private fun openPrescriptions(
        pageTitle: String, app: DorteviaApp,
        url: String?, fromPush: Boolean,
    ) {
        // Sends a Localytics button-click event naming View All Prescriptions, and only when the
        // call does not come from a push.
        if (!fromPush) {
            val paramsMap: MutableMap<String, String> = HashMap()
            paramsMap[ParamKey.BUTTON_ICE.getName()] =
                ActionLabel.VIEW_ALL_PRESCRIPTIONS.getName()
            AnalyticsTracker.trackEvent(
                EventName.BUTTON_CLICK_ICE_HOME.getName(), paramsMap,
                AnalyticsTracker.AnalyticsProvider.LOCALYTICS
            )
        }
        var newTitle = pageTitle
        var newUrl: String? = url
        // Three cases: with no app info, the given URL is kept with the prescriptions title; with
        // ICE enabled after login, viewAllPrescriptions is resolved with the given URL as fallback
        // and pageTitle is kept; otherwise claimsHistory is resolved and passed through
        // getURLWithParameters, with the prescriptions title.
        if (app.appInfoResponse == null) {
            newTitle = getString(R.string.prescriptions)
        } else if (app.iceUtil.isIceEnabledAfterLogin) {
            newUrl =
                SyncUtil.getURL(requireActivity(), "viewAllPrescriptions", null, newUrl)
        } else {
            newTitle = getString(R.string.prescriptions)
            newUrl = SyncUtil.getURLWithParameters(
                app, SyncUtil.getURL(requireActivity(), "claimsHistory", null, newUrl))
        }
        // Trace for the call from onUrlClick: with appInfoResponse null, newUrl stays null and the
        // dialog shows; with ICE enabled, getURL gets null as its fallback and whatever it returns
        // is tested here.
        if (newUrl != null && newUrl != "XXXXdummyURLXXXX") {
            // The reload flag is stored only when a page is actually opened.
            PreferencesHelper.getInstance().setValue(
                PreferenceKey.RELOAD_PRESC_COUNT, "true")
            activityListener.openWebPage(newUrl, newTitle, true)
        } else {
            activityListener.showDialogById(R.id.not_yet_available_dialog)
        }
    }



    /**
     * Routes link clicks to a UrlListener instead of URLSpan's default click behaviour of starting
     * a view intent for the URL.
     */
    private inner class CustomURLSpan(url: String) : URLSpan(url) {
        private var listener: UrlListener? = null
        fun setListener(listener: UrlListener?) {
            this.listener = listener
        }

        override fun onClick(widget: View) {
            // The listener must be set before the span is clicked, because the !! throws
            // otherwise; SpanConverter sets it right after construction.
            listener!!.onUrlClick(url)
        }
    }

    override fun onUrlClick(url: String?) {

        // tel links open the dialer, youtube and absolute links open directly,
        // other links are matched against known site paths
        if (url?.isEmpty() == true) {
            // Empty links are ignored, and a null link skips the next check, so it is ignored too.
            return
        }
        if (url != null) {
            // These are substring tests run in this order, so a link containing "tel" anywhere
            // goes to the dialer even if it also contains "https:".
            if (url.contains("tel")) { // opens app dialer
                DialerHelper.dial(requireActivity(), url)
            } else if (url.contains("youtube")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } else if (url.contains("www.") || url.contains("https:")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } else {
                // A url that contains a known prefix is opened after the portal base with its
                // trailing slash. For example, "abc" becomes ".../abc". The break exits only this
                // loop, and the when below still runs for the same url, though its fallback does
                // not open the page again.
                var prefixOpened = false
                for (prefix in UrlPrefixes.getPrefixes()) {
                    if (url.contains(prefix)) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://www.pharmacy-portal.example/" + url)
                        startActivity(intent)
                        prefixOpened = true
                        break
                    }
                }
                // Matching is on the exact string, so a link whose query string or trailing slash
                // differs from these literals falls through to else.
                when (url) {
                    "/wps/myportal/LOCAL_PHARMACY", "LOCAL_PHARMACY_UNAUTH","/memberportal/pharmacy-locator" -> {
                        // Each protected case follows one pattern: with a valid session, a
                        // component URL is resolved, and a result equal to the fallback literal
                        // shows the not-yet-available dialog; with no valid session, the user is
                        // sent to login.
                        if (sessionManager.isSessionValid){
                            // Navigate the url to pharmacy locator webpage
                            val locatorUrl = SyncUtil.getURL(
                                requireActivity(),
                                "pharmacyLocator",
                                null,
                                "XXXXdummyURLXXXX")
                            if (locatorUrl == "XXXXdummyURLXXXX") {
                                activityListener
                                    .showDialogById(R.id.not_yet_available_dialog)
                            } else {
                                // The screen name is stored before the locator page opens.
                                PreferencesHelper.getInstance()
                                    .setCurrentScreenName(getString(R.string.viewLockator))
                                activityListener.openWebPage(locatorUrl,
                                    getString(R.string.viewLockator), true)
                            }
                        }else{
                            // navigate to login
                            navigateToLogin(1008)
                        }
                    }
                    "DSM",
                    "/wps/myportal/MAIL_ORDER",
                    "/wps/myportal/MAIL_SERVICES" -> {
                        if (sessionManager.isSessionValid){
                            // Navigate the url to photo rx webpage
                            openPhotoRx()
                        }else{
                            // navigate to login
                            navigateToLogin(1007)
                        }

                    }
                    "CHECK_DRUG_COST_UNAUTH",
                    "/pharmacy/benefits/check-drug-cost/search?src=newrx",
                    "/pharmacy/benefits/check-drug-cost/search" -> {

                        if (sessionManager.isSessionValid){
                            // Navigate the url to Check drug cost webpage
                            checkDrugCosts()
                        }else{
                            // navigate to login
                            navigateToLogin(1006)
                        }

                    }
                    "/pharmacy/benefits/prior-auth-status","HEALTH_PRO_PRIOR_AUTH_CONTACT_INFO" ->{
                        // Navigate to contact information page
                        val header = requireContext().getString(R.string.instruction_header_prior_authorization)
                        val description = requireContext().getString(R.string.instruction_description_prior_authorization)
                        val mobileInstruction = requireContext().getString(R.string.mobile_prior_authorization_instruction3)
                        val desktopInstruction = requireContext().getString(R.string.desktop_prior_authorization_instruction3)

                        // The destination of to_helpCenterInfoFragment receives these four strings
                        // under these keys; the prior-auth, account-balance and billing cases
                        // differ only in which strings they pass.
                        val bundle = bundleOf(
                            "header" to header,
                            "description" to description,
                            "mobileInstruction" to mobileInstruction,
                            "desktopInstruction" to desktopInstruction)
                        // Looks up the nav controller from the binding root, so the view must
                        // still be attached when the link is clicked.
                        Navigation.findNavController(bindingQnA.root).navigate(R.id.to_helpCenterInfoFragment,bundle)
                    }
                    "/pharmacy/rx/prescriptions" -> {
                        if (sessionManager.isSessionValid){
                            // Passes a null url and fromPush as true; openPrescriptions then
                            // chooses the title and URL from the app info state.
                            openPrescriptions(
                                getString(R.string.refillPrescHeader),
                                DorteviaApp.getAppContext() as DorteviaApp,
                                null, true)

                        }else{
                            // navigate to login
                            navigateToLogin(1011)
                        }
                    }
                    "/pharmacy/benefits/plan-summary"->{
                        if (sessionManager.isSessionValid){
                            val url = SyncUtil.getURL(
                                requireActivity(),
                                "viewFinancialSummary",
                                null,
                                "XXXXdummyURLXXXX")
                            if (url == "XXXXdummyURLXXXX") {
                                activityListener
                                    .showDialogById(R.id.not_yet_available_dialog)
                            } else {

                                // Here the reload flag is stored only after a page opens.
                                activityListener.openWebPage(url, getString(R.string.viewFinancialSummary),true)
                                PreferencesHelper.getInstance().setValue(
                                    PreferenceKey.RELOAD_PRESC_COUNT, "true")
                            }
                        }else{
                            // navigate to login
                            navigateToLogin(1009)
                        }
                    }
                    "/pharmacy/-/orders?sortBy=Order%20Status&timeFrame=30%20days&status=All" ->{
                        // Manage Orders
                        if (sessionManager.isSessionValid){
                            val url = SyncUtil.getURL(
                                requireActivity(),
                                "viewRecentOrders",
                                null,
                                "XXXXdummyURLXXXX")
                            // Stored before the URL check, so the flag is set even when the dialog
                            // is shown instead.
                            PreferencesHelper.getInstance().setValue(
                                PreferenceKey.RELOAD_PRESC_COUNT, "true")

                            if (url == "XXXXdummyURLXXXX") {
                                activityListener
                                    .showDialogById(
                                        R.id.not_yet_available_dialog)
                            } else {
                                activityListener.openWebPage(url, getString(R.string.my_orders), true)
                            }
                        }else{
                            // navigate to login
                            navigateToLogin(1010)
                        }
                    }
                    "portal",
                    "myportal" ->{

                        // These two link texts open the portal root in an external browser, with
                        // no session check.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://www.pharmacy-portal.example")
                        startActivity(intent)
                    }
                    "/about-us/contact-us.html",
                    "/memberportal/contact-us" ->{

                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://www.pharmacy-portal.example/wps/portal/CONTACT_SUPPORT")
                        startActivity(intent)
                    }
                    "/memberportal/update-profile/ngx-payments-dortevia/account-balance" ->{
                        // Navigate to contact information page
                        val header = requireContext().getString(R.string.instruction_header_mail_account_balance)
                        val description = requireContext().getString(R.string.instruction_description_mail_account_balance)
                        val mobileInstruction = requireContext().getString(R.string.mobile_mail_instruction3)
                        val desktopInstruction = requireContext().getString(R.string.desktop_mail_instruction3)

                        val bundle = bundleOf(
                            "header" to header,
                            "description" to description,
                            "mobileInstruction" to mobileInstruction,
                            "desktopInstruction" to desktopInstruction)
                        Navigation.findNavController(bindingQnA.root).navigate(R.id.to_helpCenterInfoFragment,bundle)
                    }
                    "/memberportal/update-profile/ngx-payment-methods/payment-methods" ->{
                        // Navigate to contact information page
                        val header = requireContext().getString(R.string.instruction_header_billing)
                        val description = requireContext().getString(R.string.instruction_description_billing)
                        val mobileInstruction = requireContext().getString(R.string.mobile_billing_instruction3)
                        val desktopInstruction = requireContext().getString(R.string.desktop_billing_instruction3)

                        val bundle = bundleOf(
                            "header" to header,
                            "description" to description,
                            "mobileInstruction" to mobileInstruction,
                            "desktopInstruction" to desktopInstruction)
                        Navigation.findNavController(bindingQnA.root).navigate(R.id.to_helpCenterInfoFragment,bundle)
                    }
                    "/memberportal/druginfo/search" ->{
                        //open interaction page
                        startActivity(Intent(requireActivity(),DrugInteractionsStartActivity::class.java))
                    }

                    else ->{
                        val intent = Intent(Intent.ACTION_VIEW)
                        // Removing the trailing slash from the base first means a path that starts
                        // with "/" gives a single separator; for example, "/x/y" yields the base
                        // followed by "/x/y". A link without a leading slash is appended with no
                        // separator.
                        intent.data = Uri.parse("https://www.pharmacy-portal.example/".removeSuffix("/")+ url)
                        // The intent is always built, but it is started only when the prefix loop
                        // opened nothing.
                        if (!prefixOpened) startActivity(intent) //just open the url in website
                    }


                }


            }
        }

    }



    /**
     * Sends an Adobe state call for the help-center page of the selected category, with the login
     * and registration values chosen by whether the session is valid.
     */
    private fun trackHelpCenterPage(){
        val selectedCategory = viewModel.selectedCategory!!
        // For a category named "Billing", both the page and page detail values end with ": Billing
        // page".
        val pageSuffix = ": ${selectedCategory.faqCategoryName} page"
        val mapPairs = HashMap<String, String>().apply {
            this[CvsAnalyticsKey.CVS_PAGE.getName()] =
                AnalyticsTag.CVS_HELP_CENTER_PAGE.getName() + pageSuffix

            if (sessionManager.isSessionValid){
                this[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] =
                    AnalyticsTag.CVS_LOGIN_STATE.getName()
                this[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getName()] =
                    AnalyticsTag.CVS_REGISTRATION_STATE.getName()
            }else {
                this[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] =
                    AnalyticsTag.CVS_NOT_LOGIN_STATE.getName()

                this[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getName()] =
                    AnalyticsTag.CVS_UN_REGISTRATION_STATE.getName()
            }
            this[CvsAnalyticsKey.CVS_PLATFORM.getName()] =
                AnalyticsTag.CVS_PLATFORM.getName()

            this[CvsAnalyticsKey.CVS_PAGE_DETAIL.getName()] =
                AnalyticsTag.CVS_HELP_CENTER_PAGE_DETAIL.getName() + pageSuffix

            // envPosition from preferences must be a valid index into env_list; otherwise the
            // lookup throws ArrayIndexOutOfBoundsException.
            val envList = resources.getStringArray(R.array.env_list)
            this[CvsAnalyticsKey.CVS_ENVIRONMENT.getName()] =
                envList[PreferencesHelper.getInstance().envPosition]


            this[CvsAnalyticsKey.CVS_MCID.getName()] =
                AnalyticsTag.CVS_MID.getName()

            val app = DorteviaApp.getAppContext() as DorteviaApp

            // The state, city and IP value is added only when app info exists and enables
            // sensitive data.
            if (app.appInfoResponse != null &&
                app.appInfoResponse.isSensitiveDataEnabled) {
                this[CvsAnalyticsKey.CVS_STATECITYIP.getName()] =
                    AnalyticsTracker.getStateCityIp(requireContext())
            }

            this[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getName()] =
                AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getName()

            // For example, manufacturer "M" and model "X1" give "M X1".
            this[CvsAnalyticsKey.CVS_DEVICE_VERSION.getName()] ="${Build.MANUFACTURER} ${Build.MODEL}"
        }

        AnalyticsTracker.trackState(
            AnalyticsEvent.CVS_HELP_CENTER.trackingName,
            mapPairs,
            AnalyticsTracker.AnalyticsProvider.ADOBE)

    }

    /**
     * Converts the spans in answer text into CustomURLSpan instances bound to this fragment. Every
     * span passed in must be a URLSpan; any other CharacterStyle makes convert throw
     * ClassCastException.
     */
    inner class SpanConverter(private val listener: UrlListener) : SpanReplacer.SpanConverter<URLSpan, URLSpan> {
        override fun convert(oldSpan: URLSpan): URLSpan {
            return createCustomSpan(oldSpan)
        }

        /**
         * Only the URL is carried into the new span; the listener is the one given to this
         * converter, which onCreateView sets to this fragment.
         */
        fun createCustomSpan(span: URLSpan): URLSpan {
            val newSpan = CustomURLSpan(span.url)
            newSpan.setListener(listener)
            return newSpan
        }
    }



}
