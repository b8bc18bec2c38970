/*
 * Chains onto the app's default uncaught-exception handler. On a crash it logs a description and
 * trace, saves them as JSON with the session and version values, then passes the crash to the
 * handler it replaced. applyConfig reads that JSON back into sessionInfo and sets the switches,
 * and isSessionStale compares the saved versions with the current ones. Both sessionInfo and the
 * switches are assigned only in applyConfig, so it has to run before isSessionStale and
 * installHandler for them to take effect.
 */
package com.lanvotro.instrument.internal;

import f.NonNull;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

//Handles app crashes
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * These keys are shared by the JSON written in uncaughtException and the JSON read in
     * applyConfig, so changing one breaks that round trip.
     */
    private final String userIdKey = "user_id";
    private final String sessionIdKey = "session_id";
    private final String qmVersionKey = "qm_version";
    private final String appVersionKey = "app_version";

    private final String qmKey = "QM";
    private final String offlineKey = "offline";

    private final String traceKey = "trace";
    private final String descKey = "desc";

    /**
     * Filled from the saved crash JSON; a missing key leaves an empty string or false, which are
     * the defaults of the org.json opt methods.
     */
    static final class SessionInfo {
        String userId;
        String sessionId;
        String qmVersion;
        String appVersion;
        boolean qmUser;
        boolean offline;
    }

    private SessionInfo sessionInfo;

    public final void applyConfig( final JSONObject config ) {
        try {

            JSONObject fileJson = new JSONObject();

            // Reads from the same location that uncaughtException writes to. Empty or unparsable
            // data leaves fileJson empty, so each field below falls back to an empty string or
            // false.
            final String fileData = StringUtils2.g( ConfigStore.b( instrumentContext.e().a() ) );
            if ( !StringUtils2.b( fileData ) ) {
                try {
                    fileJson = new JSONObject( fileData );
                } catch ( final Exception ignored ) {
                }
            }

            sessionInfo = new SessionInfo();

            sessionInfo.userId = fileJson.optString( userIdKey );
            sessionInfo.sessionId = fileJson.optString( sessionIdKey );

            sessionInfo.qmVersion = fileJson.optString( qmVersionKey );
            sessionInfo.appVersion = fileJson.optString( appVersionKey );

            sessionInfo.qmUser = fileJson.optBoolean( qmKey );
            sessionInfo.offline = fileJson.optBoolean( offlineKey );
        } catch ( final Exception ignored ) {

        }

        // A null config leaves the switches as they are. In a given config each missing key falls
        // back to its field's starting value, and notContains stays null until it is set here.
        if ( config != null ) {
            setHandler = config.optBoolean( "set_handler", true );
            useStartCriteria = config.optBoolean( "use_start_criteria", true );
            qmVersionCriteria = config.optBoolean( "qm_version_criteria", false );
            waitFlush = config.optBoolean( "wait_flush", false );
            notContains = JsonUtils.a( config, "not_contains" );
        }
    }

    private boolean useStartCriteria = true;

    /**
     * Returns false only when useStartCriteria is on, the saved crash was marked, the saved
     * qm_version equals appInfo.a(), and either qmVersionCriteria is on or the saved app_version
     * equals appInfo.h(). A marked crash saved under the current values gives false; an unmarked
     * one gives true.
     */
    public final boolean isSessionStale() {

        if ( useStartCriteria ) {

            if ( sessionInfo.qmUser ) {

                final AppInfo appInfo = instrumentContext.n();
                if ( !appInfo.a().equals( sessionInfo.qmVersion ) ) return true;
                else if ( !qmVersionCriteria && !appInfo.h().equals( sessionInfo.appVersion ) )
                    return true;

            } else {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    private final InstrumentContext instrumentContext;
    private final SessionStore sessionStore;

    public CrashHandler( InstrumentContext instrumentContext ) {
        this.instrumentContext = instrumentContext;
        this.sessionStore = instrumentContext.J();
    }

    private boolean setHandler = true;

    /**
     * Does nothing when no default handler exists or when any CrashHandler is already the default.
     * The installed flag keeps this instance from installing a second time, even after another
     * handler has replaced it.
     */
    public final void installHandler() {
        if ( setHandler ) {

            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            if ( previousHandler instanceof CrashHandler ) return; //Already installed
            if ( previousHandler != null && !installed ) {
                installed = true;
                this.previousHandler = previousHandler;
                Thread.setDefaultUncaughtExceptionHandler( this );
            }
        }
    }

    private boolean installed;

    private Thread.UncaughtExceptionHandler previousHandler;

    private boolean flushed;

    private boolean waitFlush;

    private boolean qmVersionCriteria;

    final class FlushListener<T> implements Callback<T> {

        private CrashHandler owner = CrashHandler.this;

        @Override
        public final void onComplete( final T result ) {
            owner.flushed = true;
        }
    }

    private FlushListener flushListener;

    public final FlushListener getFlushListener() {
        return flushListener;
    }

    private List<String> notContains;

    @Override
    public final void uncaughtException( @NonNull final Thread t, @NonNull final Throwable e ) {

        // Only the waitFlush path clears this, since that path hands the crash on itself. A throw
        // before that point keeps it true, so the previous handler still runs.
        boolean performBase = true;

        try {

            //Only record the crash when it can be sent and a session is stored, the app's default handler runs either way
            if ( instrumentContext.b() && !StringUtils2.b( sessionStore.a() ) ) {

                final EventLogger eventLogger = instrumentContext.e();

                //Build the crash description and the full trace
                String desc = String.valueOf( e );
                // An empty stack trace throws here, and the outer catch then leaves performBase
                // true.
                desc += "\n" + e.getStackTrace()[0];
                // For an exception with three frames, trace is its text, a newline, then all three
                // frames as one bracketed, comma-separated list.
                String trace = e + "\n" + Arrays.toString( e.getStackTrace() );

                //Crashes inside the SDK are marked unless the trace contains an excluded text
                boolean qmUser = false;

                // Example: a trace containing com.lanvotro.instrument but none of the notContains
                // texts is marked, and desc gains " QM". If the trace also contains any listed
                // text, it stays unmarked.
                if ( trace.contains( "com.lanvotro.instrument" ) ) {
                    qmUser = true;

                    // When notContains was never set by applyConfig, no text is excluded.
                    if ( notContains != null ) for ( final String notContains : notContains ) {
                        if ( trace.contains( notContains ) ) {
                            qmUser = false;
                            break;
                        }
                    }
                }

                if ( qmUser ) {
                    desc += " " + qmKey;
                }

                // A new listener is made for each crash, so getFlushListener returns null until
                // the first crash.
                flushListener = new FlushListener();

                //Log crash event
                eventLogger.a( desc, trace );

                //Save the crash and session information to a file
                try {

                    final AppInfo appInfo = instrumentContext.n();

                    final String fileData = ConfigStore.b( instrumentContext.e().a() );

                    final JSONObject json = new JSONObject();

                    json.put( userIdKey, sessionStore.b() );
                    json.put( sessionIdKey, sessionStore.a() );
                    json.put( qmVersionKey, appInfo.a() );
                    json.put( appVersionKey, appInfo.h() );
                    json.put( qmKey, qmUser );

                    json.put( traceKey, trace );
                    json.put( descKey, desc );

                    // offline is written only when ConfigStore.t is set; when the key is absent,
                    // applyConfig reads it back as false.
                    if ( ConfigStore.t ) {
                        json.put( offlineKey, true );
                    }

                    StringUtils2.b( fileData, json.toString(), instrumentContext.m() );

                } catch ( final Exception ignored ) {

                }

                // With waitFlush on, the crash is handed on inside the block below, so the final
                // call is skipped.
                performBase = !waitFlush;

                if ( waitFlush ) //Option to wait for the crash data to be flushed before passing the crash on
                {
                    try {
                        //Wait at most 30 times 100 ms
                        int counter = 0;

                        // The loop exits as soon as the flush listener sets flushed, otherwise
                        // after roughly three seconds.
                        while ( !flushed && counter++ < 30 ) {
                            Thread.sleep( 100 );
                        }

                        previousHandler.uncaughtException( t, e );
                    } catch ( final Throwable ignored ) {
                        // If the wait or the handoff throws, the handoff is tried once more.
                        try {
                            previousHandler.uncaughtException( t, e );
                        } catch ( final Throwable ignoredAgain ) {
                        }
                    }
                }
            }

        } catch ( final Throwable ignored ) {
        }

        if ( performBase ) {
            previousHandler.uncaughtException( t, e );
        }
    }
}
