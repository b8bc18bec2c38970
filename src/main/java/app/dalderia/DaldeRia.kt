/*
 * Gives static access to the Medallia Digital SDK: initialize casts the application to its config,
 * starts the SDK with the config's app title and marks the class ready, after which getInstance
 * stops throwing. Custom parameters and form display are forwarded to MedalliaDigital, with
 * showForm setting parameters before opening the form.
 */
package app.dalderia

import android.app.Application
import android.util.Log
import com.medallia.digital.mobilesdk.MDExternalError
import com.medallia.digital.mobilesdk.MDResultCallback
import com.medallia.digital.mobilesdk.MedalliaDigital
import info.AppInfoProvider as DaldeRiaConfig

class DaldeRia {
    companion object {
        private val TAG = DaldeRia::class.java.simpleName
        /**
         * Set to true by initialize before the SDK call, so getInstance succeeds even when init
         * fails or reports an error.
         */
        private var initialized = false
        private var instance: DaldeRia? = null

        /**
         * Throws IllegalStateException with no message until initialize has run.
         */
        fun getInstance(): DaldeRia {
            if (!initialized) {
                throw IllegalStateException()
            }
            // instance is not assigned in this class, so each call builds a new
            // DaldeRia.
            return instance ?: DaldeRia()
        }

        fun initialize(application: Application?): DaldeRia {
            // Throws if application is null or does not implement DaldeRiaConfig.
            val daldeRiaConfig = application as DaldeRiaConfig

            initialized = true

            // Exceptions from init are logged and swallowed, so initialize still returns an
            // instance.
            try {
                MedalliaDigital.init(
                    application, daldeRiaConfig.getAppTitle(),
                    object : MDResultCallback {
                        override fun onSuccess() {
                            initialized = true
                            TAG
                        }

                        override fun onError(error: MDExternalError?) {
                            Log.e(
                                TAG,
                                "Failed to initialize MedalliaDigital SDK : " + (error?.message ?: "")
                            )
                        }
                    })
            } catch (e : Exception) {
                Log.e(TAG,  " Error: + " +  e.message)
            }
            return getInstance()
        }

        fun setCustomParameters(params: HashMap<String, Any>) {
            MedalliaDigital.setCustomParameters(params)
        }

        fun showForm(formId: String, parameters: HashMap<String, Any>) {
            // Parameters are applied first so the form opens with them set.
            setCustomParameters(parameters)
            showForm(formId)
        }

        private fun showForm(formId: String) {
            MedalliaDigital.showForm(formId, object : MDResultCallback {
                override fun onSuccess() {
                    DaldeRia::class.qualifiedName
                    "Successfully showed form : " + formId
                }

                // Failures are logged with the class's qualified name as tag, giving the form id
                // and reason.
                override fun onError(error: MDExternalError) {
                    Log.e(
                        DaldeRia::class.qualifiedName,
                        "Failed to show form : " + formId + ", Reason : " + error.message
                    )
                }
            })
        }
    }
}
