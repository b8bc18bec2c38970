/*
 * Hooks session replay into AndroidX App Startup: create builds a LanvoTro builder from the
 * Application, starts it, and returns it.
 */
package com.obvitro.cvssessionreplay

import android.app.Application
import android.content.Context

import androidx.startup.Initializer

import com.lanvotro.instrument.LanvoTro

import replay.SessionReplaySetup

class CVSSessionReplayInitializer: Initializer<LanvoTro.Builder> {

    override fun create(context: Context): LanvoTro.Builder {
        // The cast throws unless the given context is an Application.
        val builder = SessionReplaySetup.Companion.createBuilder(context as Application)
        builder.start()
        return builder
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
