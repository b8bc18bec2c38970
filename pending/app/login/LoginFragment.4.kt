package app.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.v2.utils.DialogUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.fingerprint.FingerprintUiHelper
import app.accountlink.AccountLinkCallback
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@AndroidEntryPoint
class LoginFragment : BaseFragment(),
    View.OnClickListener,
    TextView.OnEditorActionListener,
    FingerprintUiHelper.AuthenticationListener,
    AccountLinkCallback {

    interface Callback { fun onComplete() }
    interface DialogHost { fun showDialog(dialogId: Int) }
    private lateinit var listener: Callback
    private val buttonId: Int

    private var registrationId: String? = null
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig

    private fun onCallCareClick(dialog: DialogInterface, which: Int) {
        val uri = Uri.parse(getString(R.string.tel_number_1_800_552_8159))
        val intent = Intent("android.intent.action.DIAL", uri)
        // resolveActivity returns null when no app can handle a dial intent, as on devices without
        // telephony; the toast is shown instead of letting startActivity throw.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), getString(2132018846), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Request code 1 identifies the result of this launch when it comes back to the fragment; the
     * dialog is dismissed after the launch starts.
     */
    private fun onStartActivityClick(intent: Intent, dialog: DialogInterface, which: Int) {
        startActivityForResult(intent, 1)
        dialog.dismiss()
    }

    private fun onCallCareClose(dialog: DialogInterface, which: Int) {}

    private fun openConsentPage() {
        val url = "https://www.pharmacy-portal.example/" + (this.mFirebaseRemoteConfig).getString("consent_manage_data_url")
        // The concatenation always yields a non-null String, so the error toast in the else branch
        // is never reached from here.
        if (url != null) {
            openWebPage(url, this.mFirebaseRemoteConfig.getString("consent_web_view_title"), true)
        } else {
            // The toast needs an attached context; isAdded guards requireContext from throwing
            // after the fragment is detached.
            if (isAdded()) {
                Toast.makeText(requireContext(), "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Shows the dialog that matches the login error code and, for 5001/5023, the error type.
    private fun handleLoginError(errorCode: String, errorType: String, errorContent: String) {
        // Session data is cleared before any dialog is chosen, so every error path, including the
        // silent "Unprocessable Entity" toast, leaves the user logged out.
        this.clearSessionData()
        // Codes 5001 and 5023 fall through to the errorType dispatch below; every other code shows
        // its own dialog and returns, so the errorType table is never consulted for them.
        when (errorCode) {
            "5001", "5023" -> { }

            "5004" -> {
                val title = this.getString(R.string.error_title_login_5004)
                this.logLoginError(title, errorCode, "beneficiary-id")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_5004), this.getString(R.string.error_title_login_5004),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onLogin5004Call(dialog, which) },
                    { dialog, which -> onLogin5004Close(dialog, which) }
                )
                return
            }

            "7004" -> {
                val message = this.getString(R.string.error_message_login_7004)
                this.logLoginError(message, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_7004), this.getString(2132018290),
                    this.getString(R.string.call_cvs_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onLogin7004Call(dialog, which) },
                    { dialog, which -> onLogin7004Close(dialog, which) }
                )
                return
            }

            "7029" -> {
                val message = this.getString(R.string.error_message_login_7029)
                this.logLoginError(message, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_7029), this.getString(2132018291),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onLogin7029Call(dialog, which) },
                    { dialog, which -> onLogin7029Close(dialog, which) }
                )
                return
            }

            "8003" -> {
                // Only this exact errorType string takes the blocked-member path; any other 8003
                // type is treated as an expired plan.
                if (errorType == "Member Login is Blocked") {
                    DialogUtils.showLoginError(requireActivity(), errorCode, errorType)
                    this.logLoginError(errorType, errorCode, "handleMFAErrors")
                    return
                }
                val message = this.getString(R.string.error_message_expired_plan)
                this.logLoginError(message, errorCode, "beneficiary-id")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_expired_plan), this.getString(2132018275),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onExpiredPlanCall(dialog, which) },
                    { dialog, which -> onExpiredPlanClose(dialog, which) }
                )
                return
            }

            else -> {
                this.logLoginError(errorType, errorCode, "handleMFAErrors")
                DialogUtils.showLoginError(requireActivity(), errorCode, errorType)
                return
            }
        }

        // The branches below either show their own dialog or only set title and message; the
        // shared message dialog at the end is shown only when both are set.
        val closeLabel = this.getString(R.string.Close)
        var title = ""
        var message = ""

        when (errorType) {
            "member.errortypes.10.UNPROCESSABLE_ENTITY", "member.errortypes.8.UNPROCESSABLE_ENTITY" -> {
                DialogUtils.showActionDialog(
                    requireActivity(), this.getString(R.string.error_message_for_type10), this.getString(2132018276),
                    this.getString(R.string.label_find_username)
                )
                this.logLoginError(this.getString(R.string.error_message_for_type10), errorCode, "handleMFAErrors")
            }

            "member.errortypes.1.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(2132017618)
                this.logLoginError(errorMessage, errorCode, "beneficiary-id")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(2132017618), this.getString(2132017619),
                    this.getString(R.string.call_cvs_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onCommunicationMissingCall(dialog, which) },
                    { dialog, which -> onCommunicationMissingClose(dialog, which) }
                )
            }

            "member.errortypes.3.UNPROCESSABLE_ENTITY" -> {
                message = this.getString(R.string.error_message_login_5023)
                title = "Profile not found"
                this.logLoginError("Profile not found", errorCode, "handleMFAErrors")
            }

            "member.errortypes.7.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.under_age_error_message)
                this.logLoginError(errorMessage, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.under_age_error_message), this.getString(2132019604),
                    this.getString(R.string.call_cvs_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onUnderAgeCall(dialog, which) },
                    { dialog, which -> onUnderAgeClose(dialog, which) }
                )
            }

            "member.errortypes.9.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.error_message_login_5023_type9)
                this.logLoginError(errorMessage, errorCode, "beneficiary-id")
                title = this.getString(R.string.error_title_login_5023)
                message = this.getString(R.string.error_message_login_5023_type9)
            }

            "member.errortypes.9.4.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(2132018234)
                this.logLoginError(errorMessage, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(2132018234), this.getString(2132018285),
                    this.getString(R.string.title_create_new_password), this.getString(R.string.Close),
                    { dialog, which -> onCreateNewPasswordClick(dialog, which) },
                    { dialog, which -> onFourthAttemptClose(dialog, which) }
                )
            }

            "member.errortypes.4.UNPROCESSABLE_ENTITY", "member.errortypes.4.1.UNPROCESSABLE_ENTITY", "member.errortypes.4.2.UNPROCESSABLE_ENTITY" -> {
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_5023_type4), this.getString(2132018289),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onType4Call(dialog, which) },
                    { dialog, which -> onType4Close(dialog, which) }
                )
                this.logLoginError(this.getString(R.string.error_message_login_5023_type4), errorCode, "handleMFAErrors")
            }

            "Unprocessable Entity" -> {
                Toast.makeText(requireContext(), "un pro entry", Toast.LENGTH_SHORT).show()
            }

            "member.errortypes.11.UNPROCESSABLE_ENTITY" -> {
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_for_type11), this.getString(2132018277),
                    this.getString(R.string.label_go_to_registration), this.getString(R.string.Close),
                    { dialog, which -> onGoToRegistrationClick(dialog, which) },
                    { dialog, which -> onType11Close(dialog, which) }
                )
                this.logLoginError(this.getString(R.string.error_message_for_type11), errorCode, "handleMFAErrors")
            }

            "member.errortypes.2.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.error_message_login_5023)
                this.logLoginError(errorMessage, errorCode, "beneficiary-id")
                title = this.getString(R.string.error_title_login_5023)
                message = this.getString(R.string.error_message_login_5023_type2)
            }

            "member.errortypes.6.UNPROCESSABLE_ENTITY" -> {
                // Type 6 stores the raw error content first because handleStoredErrorContent reads
                // it back from the shared profile store, not from this argument.
                UserProfileStore.getInstance().setErrorContent(errorContent)
                handleStoredErrorContent()
            }

            "member.errortypes.9.3.UNPROCESSABLE_ENTITY" -> {
                title = this.getString(2132018294)
                message = this.getString(2132018244)
                this.logLoginError(title, errorCode, "handleMFAErrors")
            }

            "member.errortypes.4.3.UNPROCESSABLE_ENTITY" -> {
                val errorMessage = this.getString(R.string.error_message_login_7029)
                this.logLoginError(errorMessage, errorCode, "handleMFAErrors")
                DialogUtils.showConfirmDialog(
                    requireActivity(), this.getString(R.string.error_message_login_7029), this.getString(2132018291),
                    this.getString(R.string.call_customer_care), this.getString(R.string.Close),
                    { dialog, which -> onType4Dot3Call(dialog, which) },
                    { dialog, which -> onType4Dot3Close(dialog, which) }
                )
            }

            else -> {
                // Unknown error types under 5001 or 5023 get the generic 9999 title and message
                // and go through the shared dialog.
                title = this.getString(R.string.error_title_login_9999)
                message = this.getString(R.string.error_message_login_9999)
                this.logLoginError(this.getString(R.string.error_title_login_9999), errorCode, "handleMFAErrors")
            }
        }

        // Both strings must be non-empty, so branches that showed a confirm or action dialog leave
        // them blank and no second dialog appears. An empty string resource in a setting branch
        // would also suppress the dialog.
        if (title.length > 0 && message.length > 0) {
            // Branches that set title and message have usually logged once already, so these paths
            // log the error twice.
            this.logLoginError(message, errorCode, "handleMFAErrors")
            val context: Context = requireContext()
            DialogUtils.showMessageDialog(context, message, title, closeLabel)
        }
    }

    /**
     * Expects ISO calendar dates such as "2024-03-05"; any other shape makes LocalDate.parse throw
     * DateTimeParseException instead of returning null.
     */
    private fun parseDateString(dateString: String): LocalDate {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        return LocalDate.parse(dateString, formatter)
    }

    private fun onLogin5004Call(dialog: DialogInterface, which: Int) {
        val uri = Uri.parse(getString(R.string.tel_number_1_800_552_8149))
        val intent = Intent("android.intent.action.DIAL", uri)
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), getString(2132018846), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With remember-me on, a non-empty masked ID takes priority over the stored username; with it
     * off, the field is cleared so no earlier value remains.
     */
    private fun restoreUsername(storedUsername: String) {
        if (PreferencesHelper.getInstance().isRememberMe()) {
            // A blank masked ID counts as absent and falls back to the stored username.
            if (!PreferencesHelper.getInstance().getMaskUserID().equals("", ignoreCase = true)) {
                viewBinding.numberVialsErrorMsg.setText(PreferencesHelper.getInstance().getMaskUserID())
            } else {
                viewBinding.numberVialsErrorMsg.setText(storedUsername)
            }
        } else {
            viewBinding.numberVialsErrorMsg.setText("")
        }
    }

    private fun onLogin5004Close(dialog: DialogInterface, which: Int) {}

    private fun onCommunicationMissingCall(dialog: DialogInterface, which: Int) {
        val uri = Uri.parse(getString(R.string.tel_number_1_800_552_8159))
        val intent = Intent("android.intent.action.DIAL", uri)
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), getString(2132018846), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * The button ID is set on the instance and also put in the arguments; only the arguments
         * survive when the system recreates the fragment, since a recreated instance is built with
         * the no-argument constructor.
         */
        fun newInstance(buttonId: Int): LoginFragment {
            val fragment = LoginFragment()
            fragment.launchButtonId = buttonId
            val args = Bundle()
            args.putInt("button_id", buttonId)
            fragment.setArguments(args)
            return fragment
        }
    }
}
