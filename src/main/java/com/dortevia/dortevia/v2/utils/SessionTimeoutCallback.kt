/*
 * Receives notice that a session has expired, or a warning with minutes and an end time as text.
 */
package com.dortevia.dortevia.v2.utils

interface SessionTimeoutCallback {
    fun onSessionExpired()

    fun warnSessionEnding(minutes: Long, sessionEndingTime: String)
}
