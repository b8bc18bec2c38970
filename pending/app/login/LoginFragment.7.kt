package app.login

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import account.AccountLinkCallback
import analytics.AnalyticsEvent
import analytics.CvsAnalyticsKey
import analytics.CvsAnalyticsTag
import analytics2.MemberEventTracker
import androidx.biometric.BiometricPrompt
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.crypto.CVSEncryption
import com.dortevia.dortevia.crypto.CryptographyManager
import com.dortevia.dortevia.model.i90Login.I90GuestTokenResponse
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.AuthenticateDevice
import com.dortevia.dortevia.v2.model.AuthenticateDeviceData
import com.dortevia.dortevia.v2.model.AuthenticateDeviceRequestModel
import com.dortevia.dortevia.v2.utils.DialogUtils
import common.CoroutineUnit
import dagger.hilt.android.AndroidEntryPoint
import app.fingerprint.FingerprintUiHelper
import tracking.AnalyticsTracker
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener, FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {

    companion object {

        private val TAG = LoginFragment::class.java.simpleName


        fun newInstance(buttonId: Int): LoginFragment {
            LoginFragment()
                .apply { this.buttonId = buttonId }
                .also { fragment ->
                    val args = Bundle()
                    args.putInt("button_id", buttonId)
                    fragment.arguments = args
                    return fragment
                }
        }
    }

    interface Callback {
        fun onComplete()
    }

    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    private var listener: Callback? = null

    private var buttonId = 0
    private val preferences: PreferencesHelper = PreferencesHelper.getInstance()

    private var incrementalKey: String? = null

    private var registrationId: String? = null

    private var registrationKey: String? = null

    private var randomKey: String? = null



    private fun handleBiometricResult(result: BiometricPrompt.AuthenticationResult?) {
        try {
            if (PreferencesHelper.getInstance().secureBiometricEnabled) {
                val manager = CryptographyManager()

                if (result != null) {
                    result.cryptoObject?.cipher?.let { cipher ->
                        val ciphertextWrapper = PreferencesHelper.getInstance().cipherTextWrapper

                        val rawPassword = ciphertextWrapper?.ciphertext?.let { ciphertext ->
                            manager.decryptData(ciphertext, cipher)
                        }

                        if (requireActivity().application != null) {
                            if (rawPassword != DorteviaApp.getApiSecret()) {
                                trackSignInError2("Biometric Exception thrown here")
                                Log.e(TAG, "Biometric Exception thrown here")
                                return
                            }
                        }
                    }

                }

            }
            trackSignInCompleted()
            val encryption = CVSEncryption()
            val apiSecretKey = preferences!!.getAppInfoValue("apiSecret")

            incrementalKey = encryption.decryptFromURL(PreferencesHelper.getInstance().incrementalKey, apiSecretKey)
            registrationId = encryption.decryptFromURL(PreferencesHelper.getInstance().registrationID, apiSecretKey)
            registrationKey = encryption.decryptFromURL(PreferencesHelper.getInstance().registrationKey, apiSecretKey)
            randomKey = encryption.decryptFromURL(PreferencesHelper.getInstance().randomKey, apiSecretKey)


            if (!TextUtils.isEmpty(incrementalKey) || !TextUtils.isEmpty(registrationId) ||
                    !TextUtils.isEmpty(registrationKey) || !TextUtils.isEmpty(randomKey)) {

                val dynamicPasswordData = (Integer.parseInt(randomKey) + Integer.parseInt(incrementalKey)).toString()

                val sdf = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("EST")
                val xConsumerCustomDate = sdf.format(Date())

                val encryptedPassword = URLEncoder.encode(CVSEncryption.encryptDataWithAES256(dynamicPasswordData, registrationKey), "UTF-8") +
                        ",$xConsumerCustomDate"

                showDialogById(buttonId)
                val authenticateDeviceData = AuthenticateDeviceData(currentUsername
                        , "login"
                        , "dynamicPassword"
                        , "pbm", MemberEventTracker.getDeviceId(requireActivity())
                        , ""
                        , registrationId
                        , encryptedPassword
                        , UserProfileStore.getInstance().i90Bfp
                        , alias = null
                        , xConsumerCustomDate)
                val authenticateDevice = AuthenticateDevice(authenticateDeviceData)
                val authenticateDeviceRequestModel = AuthenticateDeviceRequestModel(authenticateDevice)

                val xSource = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")
                val biometricsExpId = PreferencesHelper.getInstance().getAppInfoValue("biometricsExpId")

                mfaViewModel.authenticateDevice(authenticateDeviceRequestModel = authenticateDeviceRequestModel
                        , xApiKey = MemberEventTracker.getDeviceId(requireActivity())
                        , xConsumerId = MemberEventTracker.getDeviceId(requireActivity())
                        , xSource = xSource
                        , biometricsExpId = biometricsExpId)

            }
        } catch (e: Exception) {
            trackSignInError2("callAuthenticateDeviceMfa exception " + e.message)
            Log.e(TAG, "error occurred at " + e.message)
        }

    }

    private fun trackNotNowClick() {
        val data = HashMap<String, Any>()

        data[CvsAnalyticsKey.CVS_ACTION.getAnalyticsName()] = CvsAnalyticsTag.CVS_NOT_NOW_CLICK.getTrackingValue()
        data[CvsAnalyticsKey.CVS_INTERACTIONS.getAnalyticsName()] = 1
        data[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getAnalyticsName()] = CvsAnalyticsTag.CVS_NOT_NOW_CLICK.getTrackingValue()

        data[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName()] = CvsAnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue()

        AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_NOT_NOW_CLICK.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE)

    }

    private fun handleGuestToken(response: I90GuestTokenResponse?) {
        val string = StringBuilder()
                .append("GuestAuthTokenResponse response: ")
                .append(response)
        if (!PreferencesHelper.getInstance().getBlockLoginInfo(currentUsername).equals("", ignoreCase = true)) {
            // Stored as "<failed count>:<epoch seconds>"
            val blockLogin = PreferencesHelper.getInstance().getBlockLoginInfo(currentUsername)
            val blockLocked = blockLogin.split(":").toTypedArray()
            if (blockLocked.size > 1) {
                val epocTime = blockLocked[1].toInt()
                var failedCount = blockLocked[0].toInt()
                val time = System.currentTimeMillis() / 1000
                val timeBlocked = time - epocTime
                // The block expires after 30 minutes
                if (timeBlocked >= 1800L) {
                    PreferencesHelper.getInstance().deleteBlockLoginInfo(currentUsername)
                    failedCount = 0
                }

                if (failedCount < 5) {

                    response?.let {
                        authenticateMember(it.access_token)
                    }
                }else {
                    response?.let {
                        authenticateMember(it.access_token)
                    }
                }

            }else{
                response?.let {
                    authenticateMember(it.access_token)
                }
            }

        }else{
            response?.let {
                authenticateMember(it.access_token)
            }
        }

    }

    private fun handleAuthError(errorCode: String, errorType: String){
        if (errorCode == "5023") {
            if (errorType == "member.errortypes.2.UNPROCESSABLE_ENTITY") {
                logLoginError(getString(R.string.invalid_user_error_message), errorCode, "mfa_verification")
                DialogUtils.showAccessibleDialog(requireContext(),
                        getString(R.string.invalid_user_error_message),
                        getString(R.string.message_dialog_we_are_having_trouble_signing_you),
                        getString(R.string.label_forgot_username))
            } else if (errorType == "member.errortypes.4.UNPROCESSABLE_ENTITY") {
                logLoginError(getString(R.string.user_locked_error_message), errorCode, "mfa_verification")
                DialogUtils.showConfirmDialog(requireContext(),
                        getString(R.string.user_locked_error_message),
                        getString(R.string.your_account_has_been_locked_please_call),
                        getString(R.string.label_support_number), getString(R.string.Close),
                        { _, _ ->
                            val phoneNum = this@LoginFragment.getString(R.string.tel_number)
                            val permission1 = Uri.parse(phoneNum)
                            val intent = Intent(Intent.ACTION_DIAL, permission1)
                            if (intent.resolveActivity(
                                            this@LoginFragment.requireActivity().packageManager) != null) {
                                startActivity(intent)
                            } else {
                                Toast.makeText(this@LoginFragment.requireContext(),
                                        getString(R.string.call_permission_denied),
                                        Toast.LENGTH_SHORT).show()
                            }
                        },
                        { di, i ->
                            onDialogButtonClick(di,
                                    i)
                        })
            } else {
                DialogUtils.showLoginError(requireContext(), errorCode, errorType)
                logLoginError(errorType, errorCode, "mfa_verification")
            }

        }else{
            DialogUtils.showLoginError(requireContext(), errorCode, errorType)
            logLoginError(errorType, errorCode, "mfa_verification")
        }
    }

    private fun trackTouchIdError(errorCode: String) {
        println("Adobe Fingerprint Recruit Dialog")
        val data = HashMap<String, Any>()

        data[CvsAnalyticsKey.CVS_PAGE.getAnalyticsName()] = CvsAnalyticsTag.CVS_PAGE_TOUCH_ID_ERROR.getTrackingValue()

        if ((activity as MainActivity).sessionManager.isLoggedIn()) {
            data[CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName()] = CvsAnalyticsTag.CVS_LOGIN_STATE.getTrackingValue()
        } else {
            data[CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName()] = CvsAnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue()
        }

        data[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName()] = CvsAnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue()
        data[CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName()] = CvsAnalyticsTag.CVS_PLATFORM.getTrackingValue()

        data[CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName()] = CvsAnalyticsTag.CVS_TOUCH_ID.getTrackingValue()

        data[CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName()] = CvsAnalyticsTag.CVS_TOUCH_ID.getTrackingValue()

        data[CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName()] = CvsAnalyticsTag.CVS_TOUCH_ID.getTrackingValue()

        data[CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName()] = CvsAnalyticsTag.CVS_TOUCH_ID.getTrackingValue()

        data[CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName()] = CvsAnalyticsTag.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getTrackingValue()

        data[CvsAnalyticsKey.CVS_MCID.getAnalyticsName()] = CvsAnalyticsTag.CVS_MID.getTrackingValue()


        val envArray = resources.getStringArray(R.array.env_list)
        data[CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName()] = envArray[PreferencesHelper.getInstance().envPosition]
        data[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName()] = CvsAnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue()
        val configJsonHiltApplication = DorteviaApp.getAppContext() as DorteviaApp
        if(configJsonHiltApplication.appInfoResponse != null){
            if (configJsonHiltApplication.appInfoResponse.isSensitiveDataEnabled) {
                data[CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName()] = AnalyticsTracker.getStateCityIp(activity)
            }
        }

        data[CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName()] = CvsAnalyticsTag.FORM_START_1.getTrackingValue()
        data[CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName()] = errorCode
        data[CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName()] = Build.MANUFACTURER + " " + Build.MODEL


        AnalyticsTracker.trackPageEvent(AnalyticsEvent.CVS_PAGE_TOUCH_ID_ERROR.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE)

    }

    private fun mergeMemberAccount(memberToken: String?) {
        try {
            val accessToken = "access_token=" + UserProfileStore.getInstance().accessToken2
            CvsPerformanceImpUtil.startFirebaseTrace("sit2.example/api/consolidate/member/v1/account")
            if (memberToken != null) {
                mfaViewModel.mergeAccount(memberToken, accessToken)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("MemeberTokenNull", CoroutineUnit.toString())
        }
    }

    }
