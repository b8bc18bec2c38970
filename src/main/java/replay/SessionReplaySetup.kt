/*
 * Returns a new builder bound to the given Application on every call; nothing is configured or
 * started here.
 */
package replay

import android.app.Application
import com.lanvotro.instrument.LanvoTro

/**
 * Builds the session-replay recorder for the application; the caller starts it.
 */
class SessionReplaySetup {
    companion object {
        fun createBuilder(application: Application): LanvoTro.Builder = LanvoTro.Builder(application)
    }
}
