/*
 * Supplies device and app descriptors as plain strings. Device ids and the IP address come from
 * analytics and app helpers, location comes from stored preferences, and the rest are fixed
 * values.
 */
package com.dortevia.dortevia.v2.utils

import analytics2.MemberEventTracker
import android.content.Context
import android.os.Build
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import app.analytics2.AnalyticsTracker

object AppInfo {
    fun getDeviceId(context: Context): String {
        return MemberEventTracker.getDeviceId(context)
    }

    fun getAppId(): String {
        return "YOUR_APP_ID"
    }
    fun getDeviceIdProd(): String {
        return DorteviaApp.getTokenServiceDeviceIdProd()
    }
    fun getAppVersion(): String {
        return "6.0.8"
    }
    fun getIpAddress(): String {
        return AnalyticsTracker.getIpAddress(true)
    }

    fun getDeviceType(): String {
        return "AND_MOBILE"
    }
    fun getPlatform(): String {
        return "MOBILE"
    }
    fun getOsVersion(): String {
        // Prefixes the platform release string, so a RELEASE of "13" yields "Android 13".
        return "Android " + Build.VERSION.RELEASE
    }
    fun getLineOfBusiness(): String {
        return "PBM"
    }

    fun getLatitude(): String {
        // Converts the stored preference value with toString, so the caller receives text rather
        // than a number.
        return PreferencesHelper.getInstance().latitude.toString()
    }

    fun getLongitude(): String {
        return PreferencesHelper.getInstance().longitude.toString()
    }
}
