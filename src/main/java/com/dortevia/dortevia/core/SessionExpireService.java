/*
 * Watches for session inactivity on a background HandlerThread. Once the time since the last
 * session access reaches the SessionManager's timeout, it ends the session, clears the
 * session-held preferences and settings, deletes the session folders and stops itself. onCreate
 * starts the thread and posts the first check a minute out; each check either reposts itself a
 * minute later or runs the teardown. onDestroy quits the thread, which drops any check still
 * queued.
 */
package com.dortevia.dortevia.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import app.dornevio.helper.RxHelper;

import java.io.File;

public class SessionExpireService extends Service
{
    private HandlerThread handlerThread;
    
    /**
     * Lets the timeout branch in the anonymous handler run the folder cleanup.
     */
    static void cleanupSession(final SessionExpireService sessionExpireService) {
        sessionExpireService.deleteSessionFiles();
    }
    
    /**
     * Deletes children before the directory itself, because delete fails on a non-empty directory.
     * Any exception, such as from a null listFiles result, is swallowed and that subtree is left
     * in place.
     */
    private void deleteRecursively(final File file) {
        try {
            if (file.isDirectory()) {
                File[] listFiles;
                for (int length = (listFiles = file.listFiles()).length, i = 0; i < length; ++i) {
                    this.deleteRecursively(listFiles[i]);
                }
            }
            file.delete();
        }
        catch (Exception ex) {}
    }
    
    private void deleteSessionFiles() {
        // getDir creates the app_CVS_PDF directory if it is absent, so on a first run it is
        // created and then removed at once.
        this.deleteRecursively(new File(this.getApplication().getFilesDir(), "CVS_DMR"));
        this.deleteRecursively(this.getApplication().getDir("CVS_PDF", 0));
    }
    
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        final SessionManager sessionManager = ((DorteviaApp)this.getApplication()).getSessionManager();
        (this.handlerThread = new HandlerThread("SessionExpirationMonitor")).start();
        new Handler(this.handlerThread.getLooper()) {
            // Checks once a minute; on timeout ends the session and clears cached user data
            @Override
            public void handleMessage(final Message message) {
                // Example: with the last access at 0 and a timeout of 900000 ms, the checks from
                // 60000 through 840000 repost. The check at about 900000 runs the teardown, so
                // expiry can trail the timeout by up to a minute.
                if (System.currentTimeMillis() - sessionManager.getLastSessionAccessTime() < sessionManager.getTimeoutTime()) {
                    this.sendEmptyMessageDelayed(0, 60000L);
                }
                else {
                    sessionManager.endSession(true);
                    sessionManager.notifyHandlers();
                    PreferencesHelper.getInstance().setPatientId("");
                    PreferencesHelper.getInstance().setDraftClaimsListDetails("");
                    PreferencesHelper.getInstance().setDraftClaimDetails("");
                    cleanupSession(SessionExpireService.this);
                    PreferencesHelper.getInstance().setValue(PreferenceKey.BENEFIT_CLIENT_ID, "");
                    RxHelper.getInstance().getSettings().clear();
                    // Leads to onDestroy, which quits the thread. No further check is posted on
                    // this branch.
                    SessionExpireService.this.stopSelf();
                }
            }
        }.sendEmptyMessageDelayed(0, 60000L);
    }
    
    @Override
    public void onDestroy() {
        // Quitting discards any queued check, so a stopped service runs no later check.
        this.handlerThread.quit();
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int n, final int n2) {
        // 1 is START_STICKY: if the process is killed, the system recreates the service, and
        // onCreate starts a fresh monitor.
        return 1;
    }
}
