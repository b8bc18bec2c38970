package app.login

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.account.AccountLinkCallback
import app.analytics.ActionLabel
import app.analytics.EventName
import app.analytics.ParamKey
import app.analytics.ScreenName
import app.dialogs.BlockMessageFragment
import app.fingerprint.FingerprintUiHelper
import app.network.ResponseCallback
import app.tracking.AnalyticsTracker
import com.dortevia.dortevia.BaseActivity2
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.WebBasedActivity
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.model.MenuStructure
import com.dortevia.dortevia.network.RefreshService
import com.dortevia.dortevia.util.SyncUtil
import com.dortevia.dortevia.util.ViewUtils
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.ui.MFAForgotPasswordActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.text.DecimalFormat
import java.time.LocalDate
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.launch

@dagger.hilt.android.AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener,
    FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {

    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    private var listener: Callback? = null
    private var dialogCallback: DialogHost? = null
    private var apiClient: LoginApiClient? = null
    private val buttonId: Int
    private val preferences: PreferencesHelper
    private val menuStructure: MenuStructure
    private var username: String? = null
    private var decimalFormat: DecimalFormat? = null
    private var biometricPending = false
    private var fingerprintChecked = false
    private var errorCode = 0

    interface Callback {
        fun onComplete()
    }

    /** Shows dialogs by id. */
    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    /** Collect login state from the view model. */
    private fun observeLoginState() {
        // The collection is tied to lifecycleScope, so it is cancelled when the fragment is
        // destroyed. Each state is rendered against the current activity.
        lifecycleScope.launch {
            loginViewModel.loginState.collect { state ->
                authStateNavigator.renderState(requireActivity(), state, getString(R.string.login))
            }
        }
    }

    /**
     * Show the consent bottom sheet allowing the user to manage data, connect data, or skip.
     */
    private fun showConsentSheet(links: ArrayList<*>) {
        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.consent_bottomsheet, null)

        // View references
        val titleTextView = view.findViewById<TextView>(R.id.consent_screen_title)
        val introText = view.findViewById<TextView>(R.id.consent_introduction_text)
        val manageDataButton = view.findViewById<TextView>(R.id.manage_data_button_text)
        val descriptionText = view.findViewById<TextView>(R.id.consent_screen_desc_text)
        val connectDataButton = view.findViewById<Button>(R.id.connect_data_button_text)
        val btnSkip = view.findViewById<TextView>(R.id.skip_button)

        // super script format
        introText.text = ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_intro_text"))
        titleTextView.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_screen_title"))
        manageDataButton.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_manage_data_button_text"))
        descriptionText.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_screen_desc_text"))
        connectDataButton.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_connect_data_button_text"))
        btnSkip.text =
            ViewUtils.formatWithSuperscript(mFirebaseRemoteConfig.getString("consent_skip_button_text"))

        // analytics tracking
        trackConsentSheetShown()

        // Button listeners
        setupBottomSheetButtons(dialog, links, connectDataButton, manageDataButton, btnSkip)
        // The button listeners are attached before the content view is set. They only need the
        // view references gathered above.
        dialog.setContentView(view)

        // This is posted so it runs after setContentView has attached the view and the dialog has
        // created its bottom sheet container. Run earlier, the lookup could return null and the
        // sheet would keep its default size.
        view.post {
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                // Fix sheet height to full screen
                it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

                // Apply your custom background drawable
                it.background = ContextCompat
                    .getDrawable(requireContext(), R.drawable.bottomsheet_black_shadow)

                // Configure bottom sheet behavior
                val behavior = BottomSheetBehavior.from(it)
                // The sheet opens fully expanded and dragging is turned off, so the user cannot
                // swipe it down to a collapsed state.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isDraggable = false
            }
        }

        dialog.show()
    }

    /** Compute a string bucket for [time] used in analytics. */
    private fun getTimeRangeAttribute(time: Int): String = when {
        // Each bucket is an inclusive range. For example, 0 or any negative value gives ZERO, 15
        // gives ONE_TO_FIFTEEN, 16 gives SIXTEEN_TO_THIRTY, 90 gives SIXTY_ONE_TO_NINETY, and 91
        // or more gives NINETY_AND_MORE.
        time < 1 -> ActionLabel.ZERO.getName()
        time in 1..15 -> ActionLabel.ONE_TO_FIFTEEN.getName()
        time in 16..30 -> ActionLabel.SIXTEEN_TO_THIRTY.getName()
        time in 31..60 -> ActionLabel.THIRTY_ONE_TO_SIXTY.getName()
        time in 61..90 -> ActionLabel.SIXTY_ONE_TO_NINETY.getName()
        else -> ActionLabel.NINETY_AND_MORE.getName()
    }

    /** Collect MFA-verification state from the view model. */
    private fun observeMfaState() {
        lifecycleScope.launch {
            // The access token from a successful MFA step is passed straight into
            // authenticateMember.
            loginViewModel.mfaVerificationState.collect { state ->
                authStateNavigator.handleMfaState(
                    requireActivity(), state, getString(R.string.verify)
                ) { accessToken -> authenticateMember(accessToken) }
            }
        }
    }

    /** Collect device-auth state and drive the login flow off it. */
    private fun observeDeviceAuthState() {
        lifecycleScope.launch {
            // A successful device authentication continues into performLoginWithCredentials.
            loginViewModel.authenticateDeviceState.collect { state ->
                authStateNavigator.handleDeviceAuthState(
                    requireActivity(), state, getString(R.string.login)
                ) { performLoginWithCredentials() }
            }
        }
    }

    /** Ask the host to show the dialog identified by [dialogId]. */
    private fun showDialogById(dialogId: Int) {
        // With no host attached, this call does nothing.
        dialogCallback?.showDialog(dialogId)
    }

    /** Today's date. */
    private fun getToday(): LocalDate = LocalDate.now()

    private fun getCurrentUsername(): String {
        // This reads CURRENT_USERNAME, which is a separate store from PreferencesHelper.username
        // used to fill the form.
        return PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME)
    }

    private fun showInfoDialog() {
        val dialogFragment = BlockMessageFragment.newInstance(
            UserProfileStore.getInstance().planId
        )
        // The activity is checked first because requireActivity throws when the fragment is not
        // attached.
        if (activity != null) {
            dialogFragment.show(requireActivity().supportFragmentManager, "InfoDialogFragment")
        }
    }

    /** Show the login form, restoring the remembered username and resetting the view. */
    fun showLoginForm() {
        val activity = activity as BaseActivity2?
        activity?.let {
            AnalyticsTracker.tagScreen(
                ScreenName.LOG_IN.label,
                AnalyticsTracker.AnalyticsProvider.LOCALYTICS
            )
        }

        val md = PreferencesHelper.getInstance().username
        // A null stored username becomes empty text so the field never shows stale input.
        getViewBinding().usernameField.setText(if (md != null) md else "")

        // Child 1 is the second page of the flipper. It steps back only from that page, so a form
        // already on the first page stays put.
        if (getViewBinding().viewFlipper.displayedChild == 1) {
            getViewBinding().viewFlipper.showPrevious()
        }
    }

    protected fun openWebPage(url: String?, name: String?, isSessionBased: Boolean) {
        val intent = Intent(activity, WebBasedActivity::class.java)
        intent.putExtra("load_url", url)
        intent.putExtra("page_name", name)
        // The extra is added only for pages that are not session based. Session-based pages leave
        // it absent.
        if (!isSessionBased) {
            intent.putExtra("disable_session_listener", true)
        }
        // Request code 1 is what a result handler must match for pages opened here.
        startActivityForResult(intent, 1)
    }

    /** Handle tap on "forgot password": open MFA flow or the web page. */
    fun onForgotPasswordClicked() {
        // A pending biometric state sends the user to the native MFA forgot-password screen.
        // Otherwise the URL stored under FORGOT_PASSWORD_MW_URL_KEY is used, and it may be null.
        if (biometricPending) {
            startActivity(Intent(activity, MFAForgotPasswordActivity::class.java))
        } else {
            openForgotPasswordUrl(
                preferences.getValue(PreferenceKey.FORGOT_PASSWORD_MW_URL_KEY)
            )
        }
    }

    fun openForgotPasswordUrl(url: String?) {
        HashMap<String?, String?>()
        val forgotCredentialsEventsMap = HashMap<String?, String?>()
        forgotCredentialsEventsMap[ParamKey.SCREEN_NAME.label] = ActionLabel.SIGN_IN.getName()
        forgotCredentialsEventsMap[ParamKey.ACTION_NAME.label] = ActionLabel.FORGOT_PASSWORD.getName()
        AnalyticsTracker.tagEvent(
            EventName.BUTTON_TAP.label,
            forgotCredentialsEventsMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS
        )
        // When the component method for "forgotPassword" is 5, a fixed page opens in the external
        // browser instead of WebBasedActivity, and the url argument is ignored.
        if (SyncUtil.getComponentMethod(activity, "forgotPassword") == 5) {
            openUrl("https://www.rx-portal.example/wps/portal/FORGOT_PASSWORD?target=external")
        } else if (url != null) {
            (activity as BaseActivity2?)!!.startWebBasedActivity(
                SyncUtil.getURL(activity, "forgotPassword", null, url),
                getString(R.string.forgot_password_string), false
            )
        } else {
            (activity as BaseActivity2?)!!.startWebBasedActivity(
                SyncUtil.getURL(activity, "forgotPassword", null, url),
                getString(R.string.forgot_password_string), false
            )
            // A null url still launches WebBasedActivity with the value SyncUtil builds from null.
            // The toast is shown after that launch.
            Toast.makeText(
                requireActivity().applicationContext, "An error has occurred, Please try again later!",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /** Reset the form to the initial state, clearing the password field. */
    fun resetForm() {
        val vfBinding = getViewBinding()
        // Unlike showLoginForm, this steps back without checking the displayed child.
        vfBinding.viewFlipper.showPrevious()
        vfBinding.usernameField.isEnabled = true
        vfBinding.passwordField.isEnabled = true
        vfBinding.passwordField.setText("")
    }

    fun openUrl(url: String?) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        requireActivity().startActivity(browserIntent)
    }

    /** Re-enable the username/password fields and clear the password. */
    fun enableLoginFields() {
        val vfBinding = getViewBinding()
        vfBinding.usernameField.isEnabled = true
        vfBinding.passwordField.isEnabled = true
        vfBinding.passwordField.setText("")
    }

    fun validateUserStatus() {
        requireActivity().showDialog(2131362903)
        val response = PreferencesHelper.getInstance().
            getValue(PreferenceKey.VALIDATE_USER_STATUS)
        // Because the empty string is passed straight through, behaviour here depends entirely on
        // t.
        response.t("", true)
        apiClient!!.fetchChallengeQuestion(this, object : ResponseCallback {
            override fun onResponse(any: Any?) {
                // Any non-null Boolean counts as validated, false included. Only a null result or
                // a non-Boolean cast failure reaches the failure branch.
                val result = any as Boolean?
                if (result != null) {
                    handleUserStatusValidated()
                } else {
                    forwardScreenEvent(
                        ParamKey.RESULT.getName(), ActionLabel.FAILURE.getName(),
                        ParamKey.SIGNIN_ERROR.getName(), ActionLabel.SERVICE_ERROR.getName(),
                        EventName.SIGN_IN_START.getName()
                    )
                    forwardButtonStateWithDialog(
                        true, true, true,
                        2131362996
                    )
                }
            }

            // Errors from the challenge-question request are not handled here, so the dialog shown
            // above is not dismissed on that path.
            override fun onErrorResponse(error: com.android.volley.VolleyError) {}
        })
    }

    /**
     * Start the sign-in flow: show the loading dialog, clear the cached profile values in
     * [UserProfileStore] and the login status in [PreferencesHelper], then either continue
     * with the access token or disable the form fields and run the consent check, and start
     * the refresh service.
     */
    fun authenticateMember(accessToken: String?): Any? {
        // When the network is unavailable this returns whatever showDialogById returns, which is
        // Unit. The loading dialog, profile reset and refresh service are all skipped.
        return if (!isNetworkAvailable()) {
            showDialogById(2131362996)
        } else {
            showDialogById(buttonId)
            (activity as MainActivity?)!!.loginStartTime = System.currentTimeMillis()
            UserProfileStore.getInstance().patientId = ""
            UserProfileStore.getInstance().cookieValue = ""
            UserProfileStore.getInstance().clientId = ""
            UserProfileStore.getInstance().lastName = ""
            UserProfileStore.getInstance().firstName = ""
            PreferencesHelper.getInstance().setLoginStatus(false)
            // This blank check runs after the profile values are cleared and the login status is
            // set to false. A rejected form therefore still leaves the user logged out with an
            // empty cached profile.
            if (getCurrentPassword().isBlank() || getCurrentUsername().isBlank()
            ) {
                requireActivity().removeDialog(buttonId)
                updateLoginUi(
                    true, true, true,
                    2131362422
                )
                // An early return here also skips starting RefreshService. Blank credentials only
                // remove the loading dialog and update the login UI.
                return Unit
            }
            // Once fingerprintChecked is set, login proceeds only with a non-null token. A null
            // token does nothing further here except start the refresh service below.
            if (fingerprintChecked) {
                if (accessToken != null) {
                    proceedWithLogin(accessToken = accessToken)
                }
            } else {
                CvsPerformanceImpUtil.startFirebaseTrace("and_authenticateMember_service")
                // The fields and the sign-in button stay disabled until something re-enables them,
                // for example enableLoginFields or resetForm.
                getViewBinding().usernameField.isEnabled = false
                getViewBinding().passwordField.isEnabled = false
                getViewBinding().signInButton.isEnabled = false

                checkConsent()
            }
            // This is reached on both the fingerprint and the consent path, so the service starts
            // even when a null token skipped the login.
            requireActivity().startService(
                Intent(
                    requireActivity(),
                    RefreshService::class.java
                )
            )
        }
    }

    /** Clear the stored username, remember-me token, masked user IDs and fingerprint enrollment. */
    fun clearStoredCredentials() {
        // Both the visible field and every stored identity value are cleared, including
        // fingerprint enrollment. Afterwards the next login cannot be prefilled or completed by
        // fingerprint.
        getViewBinding().usernameField.setText("")
        PreferencesHelper.getInstance().setRememberMeUserIdToken("")
        PreferencesHelper.getInstance().setValue(PreferenceKey.CURRENT_USERNAME, "")
        PreferencesHelper.getInstance().setMaskUserID("")
        PreferencesHelper.getInstance().setUnMaskUserID("")
        PreferencesHelper.getInstance().setIsMFALoginFingerPrintEnrolled(false)
    }

    // Nothing to do here.
    override fun onAuthenticationFailed() {
    }

    companion object {
        private val TAG: String = LoginFragment::class.java.simpleName

        /** Builds a [LoginFragment] with the id of the dialog to show during loading. */
        fun newInstance(buttonId: Int): LoginFragment {
            val fragment = LoginFragment()
            // The id is set directly on the instance and also saved in the arguments under
            // "button_id", so it can be read back after the fragment is recreated.
            fragment.setButtonId(buttonId)
            val args = Bundle()
            args.putInt("button_id", buttonId)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Click handler of the forgot-username dialog: records the event and opens the page
         * in a browser.
         */
        private fun onForgotUsernameConfirmed(
            fragment: LoginFragment,
            dialog: DialogInterface,
            which: Int
        ) {
            // The event is recorded before the browser is opened, so it is logged even if no
            // activity can handle the intent.
            fragment.trackForgotUsernameSuccess()
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.rx-portal.example/fast/forgotUsername/")
            )
            fragment.startActivity(browserIntent)
        }

    }

}
