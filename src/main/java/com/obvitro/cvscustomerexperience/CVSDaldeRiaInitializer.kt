/*
 * AndroidX App Startup initializer. App Startup calls create once and keeps the returned DaldeRia
 * as this initializer's result.
 */
package com.obvitro.cvscustomerexperience

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import app.dalderia.DaldeRia

/**
 * Starts the customer-feedback (DaldeRia) set-up with the application at app start; it depends on
 * no other initializer.
 */
class CVSDaldeRiaInitializer : Initializer<DaldeRia> {

    /**
     * The cast needs the application context to be the Application itself, as it is in a normal
     * app process.
     */
    override fun create(context: Context): DaldeRia =
        DaldeRia.initialize(context.applicationContext as Application)

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
