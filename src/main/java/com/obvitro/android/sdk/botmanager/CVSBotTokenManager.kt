/*
 * Static wrapper around the SecurityFacade SDK that must be set up before use. initialize
 * configures the SDK for the given Application and sets a flag. getInstance checks that flag.
 * getBotHeaders then builds a header from the token the SDK currently returns.
 */
package com.obvitro.android.sdk.botmanager

import android.app.Application
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import security.sdk.SecurityFacade

class CVSBotTokenManager {

    /** Initially fetch the sensor token */
    companion object {

        @JvmStatic
        fun getInstance(): CVSBotTokenManager {
            // Only the flag decides this, so getInstance throws only while initialize has never
            // been called, whether or not SDK setup succeeded.
            if (!initialized)
                throw IllegalStateException()
            return cvsBotTokenManager ?: CVSBotTokenManager()
        }

        @JvmStatic
        fun initialize(context: Application?): CVSBotTokenManager {
            // The flag is set before setup, so a null context or a thrown exception still lets
            // getInstance succeed afterwards.
            initialized = true
            context?.let {
                try {
                    // Release runs before initialize on every call, including the first one.
                    SecurityFacade.release()
                    SecurityFacade.setLogLevel(android.util.Log.INFO)
                    SecurityFacade.enableDebug()
                    SecurityFacade.initialize(it, "https://www.pharmacy.example/")
                    SecurityFacade.getSdkToken()
                } catch (e: Exception) {
                    e.message?.let { message ->
                        Log.e(
                            TAG,
                            message
                        )
                    }
                    // Failures are only logged and sent to Crashlytics, tagged with the class and
                    // function names, and initialize still returns normally.
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey("class_name", TAG)
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey("fun_name", "initialize()")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            return getInstance()
        }

        private var cvsBotTokenManager: CVSBotTokenManager? = null

        private var initialized = false

        @JvmStatic
        fun getBotHeaders(): List<CVSBotHeader> {
            // Asks the SDK for the token on each call, so the list holds exactly one header with
            // the default key.
            return listOf(
                CVSBotHeader(headerValue = SecurityFacade.getSdkToken()
            ))
        }

        private val TAG: String = CVSBotTokenManager::class.java.simpleName
    }
}
