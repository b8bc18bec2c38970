/*
 * Starts a background service with the application id, key and build version, then arms a
 * ten-second timer on a main-thread handler. If the service can't be started or the timer fires,
 * it builds a LabelKey client on the main thread instead. The client's success callback copies
 * count, tokens, enabled flag and token from a SessionInfo taken before the client starts; failure
 * reports a stopped status. Accepting a token reports a started status, which also stores the key.
 * Readers get the token only while enabled, and isReady needs both a stored key and a readable
 * token.
 */
package app.guard;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyberfend.cyfsecurity.CYFWebViewService;
import com.cyberfend.cyfsecurity.d_2;

import logging.AppLogger;

/**
 * Starts CYFWebViewService, falls back to a direct client connection when the service
 * cannot be started or does not answer in time, and holds the token data it delivers.
 */
public class ServiceConnector {
    /**
     * Class.toString() yields the class name prefixed with "class ", so the tag is "class
     * app.guard.ServiceConnector", not the bare class name.
     */
    private static final String LOG_TAG = ServiceConnector.class.toString();

    /**
     * Timeout in milliseconds for CYFWebViewService connection.
     */
    private static final int CONNECTION_TIMEOUT_MS = 10000;

    /**
     * Stays null until the constructor or initialize receives a non-null Application; connect and
     * startService both check it before use.
     */
    private Application context = null;

    /**
     * Token received from the service; only returned while enabled.
     */
    private String token;

    /**
     * Tokens received from the service.
     */
    private String[] tokens;

    /**
     * Count received from the service.
     */
    private int count;

    /**
     * Starts TRUE, and setEnabled maps null to TRUE, so getToken withholds the token only after an
     * explicit FALSE.
     */
    private Boolean enabled = Boolean.TRUE;

    /**
     * Taken from the new client before start() and read later by onSuccess; it keeps the value
     * from the most recent connect attempt.
     */
    SessionInfo sessionInfo = null;

    /**
     * Both the connect task and the timeout task are posted here, so they run one at a time on the
     * main thread in posting order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by the connect task and cleared by releaseClient, always while holding clientLock.
     */
    private LabelKey client = null;
    private final Object clientLock = new Object();

    private String appId;
    private String appKey;
    /**
     * Null until storeKey copies appKey into it; the constructor sets it back to null, but
     * initialize does not.
     */
    private String lastKey;

    /**
     * References are kept so the pending runnables can be removed from mainHandler before they
     * run.
     */
    private Runnable connectTask = null;
    private Runnable timeoutTask;

    /**
     * With a null context it logs and returns, leaving every field unset and starting nothing;
     * otherwise it records the credentials and tries the service.
     */
    public ServiceConnector(Application appContext, String applicationId, String privateKey) {
        try {
            if (appContext == null) {
                AppLogger.d(LOG_TAG, Strings.decode(""));
                return;
            }

            context = appContext;
            appId = applicationId;
            appKey = privateKey;
            lastKey = null;
            startService();
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getLocalizedMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Stops and drops the client under the lock; a second call finds null and does nothing.
     */
    private void releaseClient() {
        try {
            synchronized (clientLock) {
                if (client != null) {
                    client.stop();
                    client = null;
                }
            }
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Scans the running services for one whose class name equals CYFWebViewService's. A missing
     * ActivityManager or any exception counts as not running, which lets startService go on to
     * start it.
     */
    private boolean isServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Strings.decode(""));
            if (manager == null) {
                AppLogger.d(LOG_TAG, Strings.decode(""));
                return false;
            }

            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (service != null && service.service != null) {
                    if (CYFWebViewService.class.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            return false;
        }
    }

    /**
     * Runs on the main thread when the ten-second timer expires without being cancelled, switching
     * to a direct client connection.
     */
    private void onConnectTimeout() {
        try {
            AppLogger.i(LOG_TAG, Strings.decode(""));
            fallbackConnect();
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Removes the task only if it is still waiting in the queue; a task that has already started
     * keeps running.
     */
    private void cancelConnectTask() {
        try {
            if (connectTask != null) {
                mainHandler.removeCallbacks(connectTask);
                connectTask = null;
            }
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
        }
    }

    /**
     * Cancelling the timer and any queued task first means a late timeout cannot start a second
     * connection. A blank appId such as "  " trims to empty and stops here, as does a missing
     * context.
     */
    private void connect() {
        try {
            cancelTimeout();
            cancelConnectTask();

            if (context == null) {
                AppLogger.d(LOG_TAG, Strings.decode(""));
                return;
            }
            if (appId == null || appId.trim().isEmpty()) {
                AppLogger.d(LOG_TAG, Strings.decode(""));
                return;
            }

            // Any earlier client is stopped before a replacement is built, so at most one client
            // is held at a time.
            releaseClient();

            // Posting the work instead of running it inline keeps client creation and start on the
            // main thread, whichever thread called connect.
            connectTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The build version is passed as its decimal string, the same form the
                        // service intent carries.
                        LabelKey newClient = new LabelKey(context, appId, appKey, Long.toString(BuildInfo.version), new LabelKey.ServiceClientListener() {
                            @Override
                            public void onFailure() {
                                try {
                                    try {
                                        cancelTimeout();
                                    } catch (Exception e) {
                                        AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                                    }

                                    reportStopped();
                                    releaseClient();
                                } catch (Exception e) {
                                    AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                                    ExceptionReporter.handleSaveResult(e);
                                } finally {
                                    connectTask = null;
                                }
                            }

                            @Override
                            public void onSuccess() {
                                try {
                                    try {
                                        cancelTimeout();
                                    } catch (Exception e) {
                                        AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                                    }

                                    try {
                                        // With no SessionInfo nothing is copied, but the client is
                                        // still released below.
                                        if (sessionInfo != null) {
                                            try {
                                                setCount(sessionInfo.getCount());
                                            } catch (Exception e) {
                                                AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                                            }

                                            try {
                                                setTokens(sessionInfo.getTokens());
                                            } catch (Exception e) {
                                                AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                                            }

                                            try {
                                                setEnabled(sessionInfo.getEnabled());
                                            } catch (Exception e) {
                                                AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                                            }

                                            try {
                                                setToken(sessionInfo.getToken());
                                            } catch (Exception e) {
                                                AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                                            }
                                        }
                                        // The client is dropped once its data has been copied; it
                                        // serves one fetch only.
                                        releaseClient();
                                    } catch (Exception e) {
                                        AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                                        ExceptionReporter.handleSaveResult(e);
                                    }
                                } finally {
                                    connectTask = null;
                                }
                            }
                        });

                        // Published under the lock so releaseClient, called from a callback or
                        // another thread, sees the new client.
                        synchronized (clientLock) {
                            client = newClient;
                        }

                        try {
                            reportConnected();
                        } catch (Exception e) {
                            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                        }

                        // SessionInfo is read before start() so that a callback firing during
                        // start already finds it set.
                        sessionInfo = newClient.getSessionInfo();
                        newClient.start();
                    } catch (Exception e) {
                        AppLogger.d(LOG_TAG, Strings.decode("") + e.getLocalizedMessage());
                        ExceptionReporter.handleSaveResult(e);

                        try {
                            reportStopped();
                            releaseClient();
                        } catch (Exception ex) {
                            AppLogger.d(LOG_TAG, Strings.decode("") + ex.getMessage());
                        }

                        connectTask = null;
                    }
                }
            };

            mainHandler.post(connectTask);
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getLocalizedMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Records status code 16 before connecting; a failure recording it is only logged and does not
     * stop the connect.
     */
    private void fallbackConnect() {
        try {
            cancelTimeout();
            try {
                d_2.l().T(16);
            } catch (Exception e) {
                AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            }
            connect();
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Marks the reporter active, stores the key, then picks one status code. I() equal to 3 gives
     * 11, equal to 2 gives 10, a null lastKey gives 9, and anything else gives 1 followed by b0().
     */
    private void reportStarted() {
        try {
            try {
                StatusReporter.getInstance().setActive(Boolean.TRUE);
            } catch (Exception e) {
                AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            }

            storeKey();

            try {
                if (d_2.l().I() == 3) {
                    d_2.l().T(11);
                } else if (d_2.l().I() == 2) {
                    d_2.l().T(10);
                } else if (lastKey == null) {
                    d_2.l().T(9);
                } else {
                    d_2.l().T(1);
                    try {
                        d_2.l().b0();
                    } catch (Exception e) {
                        AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                    }
                }
            } catch (Exception e) {
                AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Safe to call repeatedly; once the timer reference is cleared, later calls do nothing.
     */
    private void cancelTimeout() {
        try {
            if (timeoutTask != null) {
                mainHandler.removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * When d_2.p() is false, or the service is already running, it returns without arming the
     * timer or falling back.
     */
    private void startService() {
        try {
            if (!d_2.p()) {
                return;
            }

            if (isServiceRunning()) {
                return;
            }

            // Any exception from here on, including from startService itself, sends control
            // straight to fallbackConnect.
            try {
                if (context == null) {
                    AppLogger.d(LOG_TAG, Strings.decode(""));
                    fallbackConnect();
                    return;
                }
                // The intent extras carry the same appId, appKey and version string that LabelKey
                // receives in connect.
                Intent intent = new Intent(context, CYFWebViewService.class);
                intent.putExtra(Strings.decode(""), appId);
                intent.putExtra(Strings.decode(""), appKey);
                intent.putExtra(Strings.decode(""), Long.toString(BuildInfo.version));

                context.startService(intent);

                // The timer is armed only after startService returned without throwing; unless
                // stopTimeout or a callback cancels it within 10000 ms, the fallback runs.
                scheduleTimeout();
            } catch (Exception e) {
                AppLogger.d(LOG_TAG, Strings.decode("") + e.getLocalizedMessage());
                ExceptionReporter.handleSaveResult(e);
                fallbackConnect();
            }
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
            fallbackConnect();
        }
    }

    /**
     * Cancelling first guarantees a single pending timer, even when startService runs twice.
     */
    private void scheduleTimeout() {
        try {
            cancelTimeout();
            ServiceConnector self = this;
            timeoutTask = () -> self.onConnectTimeout();
            mainHandler.postDelayed(timeoutTask, CONNECTION_TIMEOUT_MS);
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Marks the reporter inactive, stores the key and records a code. With the feature flag on,
     * I() equal to 2 gives 5, equal to 4 gives 7 and otherwise 8; with it off the code is 6.
     */
    private void reportStopped() {
        try {
            try {
                StatusReporter.getInstance().setActive(Boolean.FALSE);
            } catch (Exception e) {
                AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            }

            storeKey();

            try {
                if (FeatureFlags.isEnabled()) {
                    if (d_2.l().I() == 2) {
                        d_2.l().T(5);
                    } else if (d_2.l().I() == 4) {
                        d_2.l().T(7);
                    } else {
                        d_2.l().T(8);
                    }
                } else {
                    d_2.l().T(6);
                }
            } catch (Exception e) {
                AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            }
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Copies appKey into lastKey even when it is null. A non-null decoded key goes to KeyStore2; a
     * decode failure is only logged and lastKey keeps the raw key.
     */
    private void storeKey() {
        try {
            lastKey = appKey;
            if (lastKey != null) {
                try {
                    String decodedKey = AppConstants.decodeKey(lastKey);
                    if (decodedKey != null) {
                        KeyStore2.getInstance().setKey(decodedKey);
                    }
                } catch (Exception e) {
                    AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Validates token data received from the service.
     * @param tokenData The token data to validate
     * @return true if token data is valid, false otherwise
     */
    private boolean isValidToken(String tokenData) {
        // Because null passes, setToken(null) clears the token and still reports a started status.
        if (tokenData == null) {
            // Null is accepted
            return true;
        }

        try {
            if (tokenData.contains(Strings.decode("")) || tokenData.contains(Strings.decode("")) ||
                tokenData.contains(Strings.decode("")) || tokenData.contains(Strings.decode(""))) {
                AppLogger.i(LOG_TAG, Strings.decode(""));
                return false;
            }

            // The length limit is inclusive: a 10000-character token passes and a 10001-character
            // one fails.
            if (tokenData.length() > 10000) {
                AppLogger.i(LOG_TAG, Strings.decode(""));
                return false;
            }

            return true;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            // An exception counts as invalid, which makes setToken reset all state.
            return false;
        }
    }

    public void setEnabled(Boolean isEnabled) {
        try {
            // A null argument restores the default TRUE instead of storing null.
            enabled = isEnabled != null ? isEnabled : Boolean.TRUE;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
            enabled = Boolean.TRUE;
        }
    }

    /**
     * Reports stopped, disarms the timer, clears token data and drops the client. The stopped
     * report re-stores appKey into lastKey, and enabled is untouched, so isReady turns false only
     * because the token is now null.
     */
    public void resetState() {
        try {
            reportStopped();

            cancelTimeout();

            token = null;
            tokens = null;
            count = 0;

            releaseClient();
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Reports that a client connection has been created.
     */
    public void reportConnected() {
        try {
            // Called from the connect task right after the client is published and before it
            // starts.
            d_2.l().T(14);
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * A rejected token makes resetState drop the previously held token as well, and no started
     * status is reported.
     */
    public void setToken(String newToken) {
        try {
            // Validate token data before accepting it
            if (!isValidToken(newToken)) {
                AppLogger.d(LOG_TAG, Strings.decode(""));
                resetState();
                return;
            }

            token = newToken;

            reportStarted();
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * The array reference is stored as given, and getTokens hands back the same reference.
     */
    public void setTokens(String[] newTokens) {
        try {
            tokens = newTokens;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    public void setCount(int newCount) {
        try {
            count = newCount;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Clears token data like resetState but records code 15 instead of a stopped report. It leaves
     * the timer armed and the reporter's active flag unchanged.
     */
    public void clearSession() {
        try {
            storeKey();

            d_2.l().T(15);

            token = null;
            tokens = null;
            count = 0;

            releaseClient();
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Like the constructor but keeps the current lastKey; if the service is already running,
     * startService arms no new timer.
     */
    public void initialize(Application appContext, String applicationId, String privateKey) {
        try {
            if (appContext == null) {
                AppLogger.d(LOG_TAG, Strings.decode(""));
                return;
            }

            context = appContext;
            appId = applicationId;
            appKey = privateKey;

            startService();
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getLocalizedMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    public String getToken() {
        try {
            // Returns null whenever enabled is FALSE, even if a token is stored.
            return (enabled != null && enabled) ? token : null;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
            return null;
        }
    }

    public String[] getTokens() {
        try {
            return tokens;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
            return null;
        }
    }

    public Integer getCount() {
        try {
            // The int is boxed on return, so the result is never null and is 0 after a reset or
            // clear.
            return count;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
            return 0;
        }
    }

    public String getLastKey() {
        try {
            return lastKey;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
            return null;
        }
    }

    public Boolean isReady() {
        try {
            // Needs a key stored by a status report plus a token visible through getToken; a
            // disabled flag alone makes this false.
            return lastKey != null && getToken() != null;
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
            return false;
        }
    }

    /**
     * Public way to disarm the ten-second timer so onConnectTimeout never runs.
     */
    public void stopTimeout() {
        try {
            cancelTimeout();
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
        }
    }

    /**
     * Skips the service and goes straight to a direct client connection; if that attempt throws
     * out of the try, the catch tries it once more.
     */
    public void retryConnect() {
        try {
            AppLogger.d(LOG_TAG, Strings.decode(""));
            fallbackConnect();
        } catch (Exception e) {
            AppLogger.d(LOG_TAG, Strings.decode("") + e.getMessage());
            ExceptionReporter.handleSaveResult(e);
            fallbackConnect();
        }
    }
}
