package app.login

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import app.account.AccountLinkCallback
import app.fingerprint.FingerprintUiHelper
import app.parse.HttpClientFactory
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.model.MenuStructure
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LoginFragment : BaseFragment(), View.OnClickListener, TextView.OnEditorActionListener,
    FingerprintUiHelper.AuthenticationListener, AccountLinkCallback {

    private var callback: Callback? = null
    private var mainActivity: MainActivity? = null
    private var isLoginInProgress = false
    private var loginController: LoginController? = null
    private var isViewInitialized = false
    private val menuStructure: MenuStructure
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    interface DialogHost {
        fun showDialog(dialogId: Int)
    }

    interface Callback {
        fun onComplete()
    }

    companion object {

        fun newInstance(buttonID: Int): LoginFragment {
            val fragment = LoginFragment()
            fragment.buttonId = buttonID
            val args = Bundle()
            args.putInt("button_id", buttonID)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Validates the stored user name and shows the challenge question on success.
     */
    class LinksLoadTask(private val fragment: LoginFragment, private val links: ArrayList<*>) : AsyncTask<Any?, Any?, Any?>() {

        /**
         * Builds a GET query from the stored user name and fixed device fields, sends it, and
         * leaves the outcome to onPostExecute, which reads it back from preferences rather than
         * from the return value.
         */
        override fun doInBackground(vararg objects: Any?): Any? {

            val urlBuilder = StringBuilder()

            val dorteviaApp = fragment.requireActivity().applicationContext as DorteviaApp
            val apiSecret = DorteviaApp.getApiSecret()
            val apiKey = DorteviaApp.getApiKeyProd()
            // Production live builds pick the base URL with an exact match on the environment
            // name; every other build matches case-insensitively. An unlisted name appends no base
            // URL at all.
            if (fragment.getString(R.string.targetdevice) == fragment.getString(R.string.production) && fragment.getString(R.string.appType) == fragment.getString(R.string.live)) {
                when (fragment.resources.getStringArray(R.array.env_list)[PreferencesHelper.getInstance().envPosition]) {
                    "prod" -> urlBuilder.append(fragment.getString(R.string.challange_question_prod))
                    "sit1" -> urlBuilder.append(fragment.getString(R.string.challange_question_sit1))
                    "sit2" -> {
                        urlBuilder.append(fragment.getString(R.string.challange_question_sit2))
                        // sit2 always carries the release parameter; sit3 gets it only in the
                        // non-production branch.
                        urlBuilder.append("release=NOV&")
                    }
                    "sit3" -> urlBuilder.append(fragment.getString(R.string.challange_question_sit3))
                }
            } else {
                val environment = fragment.resources.getStringArray(R.array.env_list)[PreferencesHelper.getInstance().envPosition]
                if (environment.equals("prod", ignoreCase = true)) {
                    urlBuilder.append(fragment.getString(R.string.challange_question_prod))
                } else if (environment.equals("sit1", ignoreCase = true)) {
                    urlBuilder.append(fragment.getString(R.string.challange_question_sit1))
                } else if (environment.equals("sit2", ignoreCase = true)) {
                    urlBuilder.append(fragment.getString(R.string.challange_question_sit2))
                    urlBuilder.append("release=NOV&")
                } else if (environment.equals("sit3", ignoreCase = true)) {
                    urlBuilder.append(fragment.getString(R.string.challange_question_sit3))
                    urlBuilder.append("release=NOV&")
                }
            }
            // Every parameter ends with "&", so each base URL string has to end in "?" or "&" for
            // the query to join correctly.
            urlBuilder.append("version=" + "1.0" + "&")
            urlBuilder.append("deviceID=" + "BLNK" + "&")
            urlBuilder.append("channelName=" + "MOBILE" + "&")
            urlBuilder.append("appName=" + "CMK_APP" + "&")
            urlBuilder.append("deviceType=" + "AND_MOBILE" + "&")
            urlBuilder.append("deviceToken=" + "BLNK" + "&")
            urlBuilder.append("username=" + fragment.preferencesHelper.getValue(PreferenceKey.CURRENT_USERNAME) + "&")
            urlBuilder.append("memberID=" + "BLNK" + "&")
            urlBuilder.append("serviceName=" + "validateUserID" + "&")
            urlBuilder.append("lineOfBusiness=" + "PBM" + "&")
            // Credentials are appended only for production live builds. Here apiSecret always
            // comes before apiKey, and since the key has no trailing "&", it must stay the last
            // parameter.
            if (fragment.getString(R.string.targetdevice) == fragment.getString(R.string.production) && fragment.getString(R.string.appType) == fragment.getString(R.string.live)) {
                val environment = fragment.resources.getStringArray(R.array.env_list)[PreferencesHelper.getInstance().envPosition]
                urlBuilder.append("apiSecret=$apiSecret&")
                // Only prod uses the production key; every sit environment shares the sit key. An
                // unlisted environment gets the secret but no key.
                when (environment) {
                    "prod" -> {
                        urlBuilder.append("apiKey=$apiKey")
                    }
                    "sit1" -> {
                        urlBuilder.append("apiKey=" + DorteviaApp.getApiKeySit())
                    }
                    "sit2" -> {
                        urlBuilder.append("apiKey=" + DorteviaApp.getApiKeySit())
                    }
                    "sit3" -> {
                        urlBuilder.append("apiKey=" + DorteviaApp.getApiKeySit())
                    }
                }
            }
            val httpClientFactory = HttpClientFactory()
            // A failed request is logged and reported but not rethrown, so onPostExecute still
            // runs and decides from whatever status is stored.
            try {
                httpClientFactory.executeRequest(urlBuilder.toString())
            } catch (e: Exception) {
                Log.e(TAG, "error occurred at " + e.message)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // The result is never used; the status and challenge question reach the UI through
            // preferences instead.
            return null
        }

        override fun onPostExecute(o: Any?) {
            super.onPostExecute(o)
            // "0000" shows the stored challenge question and moves to the next view. "7070" ends
            // the session and shows the locked dialog. Any other status, including an empty one,
            // falls through to the forgot dialog.
            if (PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("0000", ignoreCase = true)) {
                fragment.binding.daysSupplyErrorText.setText(fragment.preferencesHelper.getValue(PreferenceKey.CHALLANGE_QUESTION))
                fragment.binding.monthSlashPos.showNext()
            } else if (PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("7070", ignoreCase = true)) {
                (fragment.requireActivity().application as DorteviaApp).sessionManager.setSessionActive(false)
                fragment.requireActivity().showDialog(R.id.dialogLockedMrn)
            } else {
                fragment.forwardDialogAction(R.id.dialogForgotMrn)
            }
            // The spinner shown in onPreExecute is removed on every path, after the status is
            // handled.
            fragment.requireActivity().removeDialog(R.id.dialogSpinner)
        }

        /**
         * Runs on the main thread before doInBackground, so the spinner is visible before the
         * request starts.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            fragment.requireActivity().showDialog(R.id.dialogSpinner)
            // This only compares the stored status with an empty string and throws the result
            // away; it does not clear the status.
            PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS).equals("", ignoreCase = true)
        }
    }
}
