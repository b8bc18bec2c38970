package com.obvitro.android.sdk.mfacomponent.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.adobe.mobile.d_2
import com.adobe.mobile.m_2
import com.obvitro.android.sdk.mfacomponent.BuildConfig
import com.obvitro.android.sdk.mfacomponent.R
import java.io.IOException

/**
 * Adobe Analytics Wrapper class to handle/initiate all the ADOBE Analytics
 */
@androidx.annotation.Keep
internal object CVSAdobeAnalytics {

    private val TAG = CVSAdobeAnalytics::class.java.canonicalName
    private const val ENV_PROD = "prod"

    /**
     * Overwritten by the install or launch callback registered in initialize, so it holds only the
     * latest event's data; null until one arrives.
     */
    var acquisitionData: Map<String, Any>? = null

    /**
     * Exposed as a plain field so Java callers read it directly; null until a lifecycle event
     * arrives.
     */
    @JvmField
    var lifecycleData: Map<String, Any>? = null



    /**
     * Overloads without contextData pass null in place of a map.
     */
    fun sendAction(actionName: String?, contextData: HashMap<String, String>) {
        d_2.c(actionName, contextData)
    }

    fun sendState(pageName: String?, contextData: HashMap<String, String>) {
        d_2.d(pageName, contextData)
    }

    fun sendAction(actionName: String?) {
        d_2.c(actionName, null)
    }

    fun sendState(pageName: String?) {
        d_2.d(pageName, null)
    }

    fun clearQueue() {
        d_2.b()
    }

    /**
     * Picks the config asset by a case-insensitive match on "prod"; any other value, empty
     * included, loads the non-prod config. A missing asset is swallowed and initialisation carries
     * on.
     */
    fun initialize(context: Context, environment: String) {
        m_2.g(context)
        // Toggled to true before the config loads and back to false after it, on both branches.
        m_2.i(true)
        if (ENV_PROD.equals(environment, ignoreCase = true)) {
            try {
                val `is` = context.assets.open("ADBMobileConfig_PROD.json")
                m_2.c(`is`)
            } catch (e: IOException) {
                if (BuildConfig.DEBUG) e.printStackTrace()
            }
            m_2.i(false)
        } else {
            try {
                val `is` = context.assets.open("ADBMobileConfig.json")
                m_2.c(`is`)
            } catch (e: IOException) {
                if (BuildConfig.DEBUG) e.printStackTrace()
            }
            m_2.i(false)
        }
        if (BuildConfig.DEBUG)
            Log.d(TAG, "Environment : " + context.resources.getString(R.string.app_name))
        // Only lifecycle and acquisition events are stored; every other event type is ignored.
        m_2.e(object : m_2.f_2 {
            override fun call(event: m_2.i_2, contextData: Map<String, Any>) {
                when (event) {
                    m_2.i_2.MOBILE_EVENT_LIFECYCLE -> lifecycleData = contextData
                    m_2.i_2.MOBILE_EVENT_ACQUISITION_INSTALL -> acquisitionData = contextData
                    m_2.i_2.MOBILE_EVENT_ACQUISITION_LAUNCH -> acquisitionData = contextData
                    else -> {}
                }
            }
        })
    }

    fun onPause() {
        m_2.d()
    }

    fun onResume(activity: Activity?) {
        m_2.a(activity)
    }

}
