/*
 * Runs a two-stage session timeout for the whole app. startTimer stores the listener and expiry
 * text and arms the first stage. When a stage ends, the listener is told which stage just
 * finished. The first stage then arms the second, and the second cancels the timer and returns to
 * INITIAL.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import android.app.Application
import com.google.firebase.FirebaseApp

open class MFAComponentApplication : Application(){

     /**
      * Set in onCreate and again by each startTimer call; onSessionEnd reads it, so it must be set
      * before any timeout fires.
      */
     private  lateinit var sessionState: SessionState
     private var sessionStateListener: SessionStateListener?=null
     private var expiryTime:String=""


     companion object {
          /**
           * Both constants equal 1800 (30 * 60), so the two stages are the same length in whatever
           * unit UserSessionHelper uses.
           */
          const val SESSION_EXPIRY_TIME_OUT = 1800L
          const val INITIAL_TIME_OUT = 30 * 60L
     }

     enum class SessionState{
           INITIAL,
           EXPIRY,
     }

     private val userSessionEnded: UserSessionHelper.OnUserSessionEnd = object : UserSessionHelper.OnUserSessionEnd {
          override fun onSessionEnd() {
               (MFAComponentApplication::class.qualifiedName)
               // The listener gets the state before the switch below, so INITIAL here means the
               // first stage has just ended.
               sessionStateListener?.onSessionCompleted(expiryTime, sessionState)
               when(sessionState){
                    SessionState.INITIAL -> {
                         sessionState = SessionState.EXPIRY
                         sessionHelper.setTimeout(SESSION_EXPIRY_TIME_OUT)
                         return
                    }
                    SessionState.EXPIRY -> {
                         sessionState = SessionState.INITIAL
                         sessionHelper.cancelTimer()
                         return
                    }
               }
          }
     }

     /**
      * Must stay declared after userSessionEnded, because the callback object is passed to the
      * constructor during field initialization.
      */
     private val sessionHelper: UserSessionHelper = UserSessionHelper(userSessionEnded)

     override fun onCreate() {
          super.onCreate()
          FirebaseApp.initializeApp(this)
          sessionState = SessionState.INITIAL

     }

     fun startTimer(listener: SessionStateListener, expiryTime:String){
          this.expiryTime = expiryTime
          sessionStateListener = listener
          // Each call restarts the initial stage and resets sessionState to INITIAL.
          sessionState = SessionState.INITIAL
          sessionHelper.setTimeout(INITIAL_TIME_OUT)
     }


}
