/*
 * Wraps the Adobe Mobile SDK. initialize sets the SDK context, loads a JSON config from the app
 * assets chosen by environment, and registers a callback that stores lifecycle and acquisition
 * context data in this object's fields. sendState and sendAction forward page and action names to
 * Analytics, with or without context data. onResume and onPause start and pause lifecycle
 * collection. Calls made before initialize run without the context and config it sets.
 */
package com.obvitro.android.sdk.mfacomponent.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.adobe.mobile.Analytics
import com.adobe.mobile.Config
import com.obvitro.android.sdk.mfacomponent.BuildConfig
import com.dortevia.dortevia.R
import java.io.IOException

/**
 * Adobe Analytics Wrapper class to handle/initiate all the ADOBE Analytics
 */
@androidx.annotation.Keep
internal object CVSAdobeAnalytics {

    private val TAG = CVSAdobeAnalytics::class.java.canonicalName
    private const val ENV_PROD = "prod"

    /**
     * Latest acquisition data from the SDK callback, replaced on both install and launch events;
     * null until one arrives.
     */
    var acquisitionData: Map<String, Any>? = null

    @JvmField
    var lifecycleData: Map<String, Any>? = null



    /**
     * The cast only widens the map type, since String values are already Any; the overloads below
     * pass null when there is no context data.
     */
    fun sendAction(actionName: String?, contextData: HashMap<String, String>) {
        Analytics.trackAction(actionName, contextData as Map<String, Any>)
    }

    fun sendState(pageName: String?, contextData: HashMap<String, String>) {
        Analytics.trackState(pageName, contextData as Map<String, Any>)
    }

    fun sendAction(actionName: String?) {
        Analytics.trackAction(actionName, null)
    }

    fun sendState(pageName: String?) {
        Analytics.trackState(pageName, null)
    }

    fun clearQueue() {
        Analytics.clearQueue()
    }

    fun initialize(context: Context, environment: String) {
        Config.setContext(context)
        Config.setDebugLogging(true)
        // ENV_PROD matches case-insensitively, so prod or PROD selects the production asset; any
        // other environment string loads the default file in the else branch.
        if (ENV_PROD.equals(environment, ignoreCase = true)) {
            try {
                val `is` = context.assets.open("ADBMobileConfig_PROD.json")
                Config.overrideConfigStream(`is`)
            } catch (e: IOException) {
                // If the asset is missing or unreadable, no override is applied, and the error is
                // printed only in debug builds.
                if (BuildConfig.DEBUG) e.printStackTrace()
            }
            Config.setDebugLogging(false)
        } else {
            try {
                val `is` = context.assets.open("ADBMobileConfig.json")
                Config.overrideConfigStream(`is`)
            } catch (e: IOException) {
                if (BuildConfig.DEBUG) e.printStackTrace()
            }
            Config.setDebugLogging(false)
        }
        if (BuildConfig.DEBUG)
            Log.d(TAG, "Environment : " + context.resources.getString(R.string.app_name))
        // Install and launch acquisition events both overwrite acquisitionData, so it holds
        // whichever came last; other event types are ignored.
        Config.registerAdobeDataCallback(object : Config.AdobeDataCallback {
            override fun call(event: Config.MobileDataEvent, contextData: Map<String, Any>) {
                when (event) {
                    Config.MobileDataEvent.MOBILE_EVENT_LIFECYCLE -> lifecycleData = contextData
                    Config.MobileDataEvent.MOBILE_EVENT_ACQUISITION_INSTALL -> acquisitionData = contextData
                    Config.MobileDataEvent.MOBILE_EVENT_ACQUISITION_LAUNCH -> acquisitionData = contextData
                    else -> {}
                }
            }
        })
    }

    fun onPause() {
        Config.pauseCollectingLifecycleData()
    }

    /**
     * Starts lifecycle collection for the given activity and is the counterpart of onPause.
     */
    fun onResume(activity: Activity?) {
        Config.collectLifecycleData(activity)
    }

}
