// Stand-in for the session-replay SDK (served by no registry): a builder that records that it was
// started and captures nothing.
package com.lanvotro.instrument

import android.app.Application

class LanvoTro private constructor() {
    class Builder(val application: Application) {
        var started = false
            private set

        fun start(): Builder {
            started = true
            return this
        }
    }
}
