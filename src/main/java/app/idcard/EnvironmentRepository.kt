package app.idcard

import android.content.Context
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import androidx.lifecycle.MutableLiveData
import com.android.volley.VolleyError
import requestqueue.RequestQueueManager
import resource.ResponseMappers

abstract class EnvironmentRepository(appContext: Context) {
    var appContext: Context = appContext
        private set
    var sessionStore: RequestQueueManager = RequestQueueManager.getInstance(appContext)
        private set
    private val envNames: Array<String> = appContext.resources.getStringArray(R.array.env_list)
    /**
     * Read once at construction. The stored position must index into env_list, or construction
     * throws.
     */
    private var envName: String =
        envNames[PreferencesHelper.getInstance().envPosition]

    val apiKey: String
        get() {
            // the application context is expected to be the DorteviaApp
            appContext.applicationContext as DorteviaApp
            // The cast above throws if the application is not DorteviaApp. Any environment other
            // than prod or sit1-3 yields an empty key.
            var apiKey: String = ""
            when (envName) {
                "prod" -> apiKey = DorteviaApp.getApiKeyProd()

                "sit1", "sit2", "sit3" ->
                    apiKey = DorteviaApp.getApiKeySit()
            }
            return apiKey
        }

    val domainUrl: String
        get() {
            return appContext.getString(R.string.domain_url)
        }

    /** Hands a failed request to its observers as an error resource (a null holder is skipped). */
    fun postError(data: MutableLiveData<Any?>?, error: VolleyError?) {
        data?.postValue(ResponseMappers.mapper.mapError(error?.message ?: "", error))
    }
}
