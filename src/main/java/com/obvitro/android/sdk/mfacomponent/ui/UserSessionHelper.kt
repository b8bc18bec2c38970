/*
 * Ends a user session after a timeout. setTimeout replaces any pending timer with a new one, and
 * when it fires, EndSessionTask clears the timer and sessionStart, then calls onSessionEnd.
 * Subclasses reach this state through the protected accessors.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import android.util.Log
import java.util.Timer
import java.util.TimerTask

open class UserSessionHelper(protected var onSessionEnd: OnUserSessionEnd) {
    companion object {
        private val TAG = UserSessionHelper::class.java.simpleName
    }

    private var sessionStart:Long = 0
    private var timer: Timer? = null

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    protected fun getSessionStart(): Long {
        return sessionStart
    }

    protected fun setSessionStart(sessionStart: Long) {
        this.sessionStart = sessionStart
    }

    protected fun getTimer(): Timer? {
        return timer
    }

    protected fun setTimer(timer: Timer?) {
        this.timer = timer
    }

    /**
     * Cancelling first means only the latest timeout fires. For example, 30 seconds schedules at
     * 30000 ms.
     */
    fun setTimeout(seconds: Long) {
        timer?.cancel()
        timer = Timer()
        try {
            timer?.schedule(EndSessionTask(), seconds * 1000)
        } catch (e: IllegalStateException) {
            Log.w("UserSessionHelper", "Timer already cancelled")
        }
    }

    fun interface OnUserSessionEnd {
        fun onSessionEnd()
    }
    inner class EndSessionTask : TimerTask() {
        /**
         * This runs on the Timer's own thread, so onSessionEnd is not called on the main thread.
         */
        override fun run() {
            timer?.cancel()
            timer = null
            sessionStart = 0
             onSessionEnd.onSessionEnd()
        }
    }
}
