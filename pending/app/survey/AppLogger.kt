/*
 * Wraps the Medallia Digital SDK for in-app surveys: it starts the SDK with the app title, reports
 * each submitted feedback to Analytics, and pushes session and environment values as custom
 * parameters before a form is shown. Parameter setting and form display go through DaldeRia, which
 * forwards them to MedalliaDigital; showSurvey also sets AppEnvironment directly on the SDK.
 */
package app.survey

import analytics.Analytics
import android.util.Log
import com.dortevia.dortevia.FeatureFlags
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import com.medallia.digital.mobilesdk.MDExternalError
import com.medallia.digital.mobilesdk.MDFeedbackListener
import com.medallia.digital.mobilesdk.MDFeedbackListenerData
import com.medallia.digital.mobilesdk.MDResultCallback
import com.medallia.digital.mobilesdk.MedalliaDigital
import app.dalderia.DaldeRia
import session.SessionInfo

object AppLogger {

    @JvmStatic
    fun initialize(application: DorteviaApp) {
        // Init failures are only logged under the DaldeRia tag; a null error logs an empty reason,
        // and success does nothing.
        MedalliaDigital.init(application, application.getAppTitle(), object : MDResultCallback {
            override fun onError(error: MDExternalError?) {
                Log.e("DaldeRia", "Failed to initialize MedalliaDigital SDK : " + (error?.message ?: ""))
            }

            override fun onSuccess() {}
        })
    }

    @JvmStatic
    fun stopSurvey() {}

    @JvmStatic
    fun registerFeedbackListener() {
        // One map is created per registration and captured by the listener, so every submission
        // overwrites the same key in that map.
        val extraData = HashMap<String, String>()

        MedalliaDigital.setFeedbackListener(object : MDFeedbackListener {
            override fun onFeedbackSubmitted(data: MDFeedbackListenerData?) {
                // A null payload is ignored and nothing is tracked.
                if (data != null) {
                    extraData["feedbackClientCorrelationId"] = data.feedbackClientCorrelationId.toString()
                    Analytics.trackState("Medallia Survey Completed", extraData)
                }
            }
        })
    }

    @JvmStatic
    fun sendSessionData() {
        val sessionUrl = SessionInfo.getSessionUrl()
        val sharedPref = PreferencesHelper.getInstance()

        val customMap = HashMap<String, Any>()
        // Debug only when the flag equals true; any other value gives Prod.
        customMap["AppEnvironment"] = if (FeatureFlags.FALSE_VALUE == true) "Debug" else "Prod"
        customMap["AppVersion"] = "6.0.8"
        customMap["SessionUrl"] = sessionUrl
        customMap["NotificationType"] = "CONTACT"
        customMap["LaunchCount"] = sharedPref.launchCount

        DaldeRia.setCustomParameters(customMap)
    }

    @JvmStatic
    fun showSurvey(label: String?, formId: String?) {
        val customParameters = HashMap<String, Any>()
        val appEnvironment = if (FeatureFlags.FALSE_VALUE == true) "Debug" else "Prod"
        customParameters["AppEnvironment"] = appEnvironment

        MedalliaDigital.setCustomParameter("AppEnvironment", appEnvironment)

        // formId must not be null here; a null throws NullPointerException.
        DaldeRia.showForm(formId!!, customParameters)
    }
}
