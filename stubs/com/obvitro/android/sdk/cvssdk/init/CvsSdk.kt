// Stand-in for the company SDK's entry object (com.obvitro cvssdk, served by no registry).
// init() reads the app's environment list (assets/cvssdk/environments.json, parsed with the app's own
// EnvironmentParser); getEnvByName() returns one of those environments. Only the members the app calls.
package com.obvitro.android.sdk.cvssdk.init

import android.app.Application
import com.obvitro.android.sdk.cvssdk.environment.AppEnvironment
import com.obvitro.android.sdk.cvssdk.environment.CVSEnvironment
import com.obvitro.android.sdk.cvssdk.environment.EnvironmentParser

object CvsSdk {
    const val ENVIRONMENTS_ASSET = "cvssdk/environments.json"

    var application: Application? = null
        private set
    private var environments: AppEnvironment? = null

    fun init(app: Application?) {
        application = app ?: return
        environments = try {
            app.assets.open(ENVIRONMENTS_ASSET).bufferedReader().use { EnvironmentParser().parseEnvironment(it.readText()) }
        } catch (e: java.io.IOException) {
            null
        }
    }

    /** The environment with this name (case ignored), else the list's first one, else null. */
    fun getEnvByName(name: String): CVSEnvironment? {
        val list = environments?.environments ?: return null
        return list.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: list.firstOrNull()
    }
}
