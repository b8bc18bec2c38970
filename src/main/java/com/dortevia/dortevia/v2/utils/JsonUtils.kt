/*
 * Converts JSON strings into app models with Gson and encodes text as Base64. Both parsers catch
 * failures instead of throwing: the member-info parser returns a response carrying a code and the
 * exception text, while the OS-warning parser records the error and returns a built-in warning
 * model.
 */
package com.dortevia.dortevia.v2.utils

import com.dortevia.dortevia.util.firebasePerformance.responseData.MinOSWarningAlertModel
import com.dortevia.dortevia.v2.model.memberinfo.MemberInfoJwtResponse
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.util.Base64

object JsonUtils {
    fun parseMemberInfoJwt(jsonStr: String): MemberInfoJwtResponse?{
        val gson = Gson()
        val type = MemberInfoJwtType().type
        if(type!=null) {
            try {
                val prefHelper: MemberInfoJwtResponse = gson.fromJson<MemberInfoJwtResponse>(jsonStr, type)
                return prefHelper
            } catch (ex: Exception) {
                // Any parse exception, including a null Gson result failing the non-null
                // assignment above, becomes a response with code "9999" and the exception text.
                return MemberInfoJwtResponse(
                    "9999",
                    ex.toString()
                )
            }
        }
        else{
            return null
        }
    }

    fun parseMinOsWarning(jsonStr: String): MinOSWarningAlertModel {
        val gson = Gson()

        val type = MinOsWarningType().type

            try {
                val prefHelper: MinOSWarningAlertModel = gson.fromJson<MinOSWarningAlertModel>(jsonStr, type)
                return prefHelper
            } catch (ex: Exception) {
                // The failure is reported to Crashlytics before the fixed fallback model is
                // returned, so callers always get a usable object.
                FirebaseCrashlytics.getInstance().recordException(ex)
                return MinOSWarningAlertModel(
                    "Update required",
                    "Your device's software needs to be updated to Android 11 or higher by February 27, 2024 to use your Acme Pharmacy account",
                    "UPDATE",
                    "NOT NOW",
                    "android.settings.SYSTEM_UPDATE_SETTINGS",
                    35

                )
            }

    }

    fun encodeBase64(string:String): String {

        val encoder = Base64.getEncoder()
        // The text is turned into UTF-8 bytes first, so "hi" encodes to "aGk=".
        return  encoder.encodeToString(string.toByteArray())

    }

}
