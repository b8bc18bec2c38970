package com.dortevia.dortevia.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dortevia.dortevia.api.LinkContainer;
import com.dortevia.dortevia.network.RefreshService;
import com.dortevia.dortevia.util.AppLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Manages the user web session.
 */
public class SessionManager {
    /**
     * ReentrantLock - read write implementation
     */
    private final ReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    /**
     * Registered Handlers; guarded by the read/write lock so notification can iterate while no add
     * or remove runs.
     */
    private final Set handlers = new HashSet();


    private final Context context;

    private String sessionId;
    private List links;
    private boolean sessionActive;

    SessionManager(Context context) {
        this.context = context;
    }

    /**
     * Ends the user session: clears links, user name and cookies and stops the session services.
     */
    public void endSession(final boolean isRemote) {
        // Clears links first, so isSessionValid turns false even if a later step fails.
        AppLogger.error("SessionManager", "end user session");
        this.links = null;
        this.authenticated = false;
        DorteviaApp.getAppContext().stopService(new Intent(this.context, RefreshService.class));

        // Only the user name is reset here; other profile data survives unless clearAll is called.
        UserProfileStore.getInstance().setUserName(null);
        PreferencesHelper.getInstance().setMedicaBlock(false);
        PreferencesHelper.getInstance().setMedicaFamilyBlock(false);

        //Clearing cookies from the session
        try {
            // Exceptions from cookie clearing are swallowed so the services below are still
            // stopped.
            CookieSyncManager cookieSyncMgr = CookieSyncManager.getInstance();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncMgr.sync();
        } catch (Exception e) {
            //Nothing to do: failures while clearing cookies are ignored
        }

        this.context.stopService(new Intent(this.context, SessionExpireService.class));
        PreferencesHelper.getInstance().setCheckForceUpdate(true);
    }

    public List getLinks() {
        return this.links;
    }


    public long getLastSessionAccessTime() {
        return PreferencesHelper.getInstance().getLastSessionAccessTime();
    }

    public long getTimeoutTime() {
        return PreferencesHelper.getInstance().getTimoutTime();
    }

    /**
     * A session is valid when links are set and it has not expired.
     */
    public boolean isSessionValid() {
        // Both conditions are needed: links are null before startSession and after endSession, and
        // expiry is tracked separately in preferences.
        return links != null && !PreferencesHelper.getInstance().isSessionExpired();
    }

    /**
     * Determines if session is marked as active.
     *
     * @return <code>true</code> if marked as such: <code>false</code> otherwise.
     */
    public boolean isSessionActive() {
        return this.sessionActive;
    }

    /**
     * iterate over handlers, and send each of them message 100.
     */
    void notifyHandlers() {
        // acquire read lock; multiple readers are allowed, no writers allowed
        readLock.lock();
        try {
            // Holding the read lock means addHandler or removeHandler blocks until every handler
            // has been sent message 100.
            final Iterator itr = handlers.iterator();
            while (itr.hasNext()) {
                final Handler handler = (Handler) itr.next();
                handler.sendMessage(handler.obtainMessage(100));
            }
        } finally {
            // release the read lock
            readLock.unlock();
        }
    }

    /**
     * Add handler to the collection of registered listeners.
     *
     * @param handler callback listener instance
     */
    public void addHandler(final Handler handler) {
        // acquire write lock; only one writer, no readers allowed
        writeLock.lock();
        try {
            this.handlers.add(handler);
        } finally {
            // release the write lock
            writeLock.unlock();
        }
    }

    /**
     * Set the session as being in processing. This allows tracking of active session.
     *
     * @param sessionActive new status indicator.
     */
    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    /**
     * remove handler as a registered listener, so it no longer receives callbacks.
     *
     * @param handler the callback instance to remove.
     */
    public void removeHandler(final Handler handler) {
        // acquire write lock; only one writer, no readers allowed
        writeLock.lock();
        try {
            this.handlers.remove(handler);
        } finally {
            // release the write lock
            writeLock.unlock();
        }
    }

    /**
     * Starts the session, adding placeholder links for any missing link types.
     *
     * @param links Links json from login response
     * @param emptyStringForcefully supply empty string as sessionId
     */
    public void startSession(List links, String emptyStringForcefully, long timeout) {

        // The list passed in is modified in place and kept as the session's links, so it must be
        // mutable and not shared elsewhere.
        sessionId = emptyStringForcefully;
        Boolean refill = false;
        Boolean orderStatus = false;
        Boolean medicalRxHistory = false;
        Boolean costGuide = false;
        Boolean pharmacyLocator = false;
        Boolean idCard = false;

        Iterator iterator = links.iterator();

        while (iterator.hasNext())
        {

            LinkContainer linkData = (LinkContainer)iterator.next();

            // An entry with a null URL does not count as present, so a placeholder is still added
            // for its id.
            if(linkData.getId().equals(LabelKey.LABLE1.getValue()) && linkData.getUrl() != null)
            {
                refill = true;
            }
            if(linkData.getId().equals(LabelKey.LABLE2.getValue()) && linkData.getUrl() != null)
            {
                orderStatus = true;
            }
            if(linkData.getId().equals(LabelKey.LABLE3.getValue()) && linkData.getUrl() != null)
            {
                medicalRxHistory = true;
            }
            if(linkData.getId().equals(LabelKey.LABLE5.getValue()) && linkData.getUrl() != null)
            {
                costGuide = true;
            }
            if(linkData.getId().equals(LabelKey.LABLE6.getValue()) && linkData.getUrl() != null)
            {
                pharmacyLocator = true;
            }
            if(linkData.getId().equals(LabelKey.LABLE8.getValue()) && linkData.getUrl() != null)
            {
                idCard = true;
            }
        }

        // Ensures one entry per id 1, 2, 3, 5, 6 and 8. For example, input holding only id "2"
        // gains five placeholders, giving six links.
        if(!refill)
        {
            links.add(new LinkContainer("1","REFILLS & RENEWALS","XXXXdummyURLXXXX"));
        }
        if(!orderStatus)
        {
            links.add(new LinkContainer("2","ORDER STATUS","XXXXdummyURLXXXX"));
        }
        if(!medicalRxHistory)
        {
            links.add(new LinkContainer("3","RX HISTORY","XXXXdummyURLXXXX"));
        }
        if(!costGuide)
        {
            links.add(new LinkContainer("5","DRUG COSTS","XXXXdummyURLXXXX"));
        }
        if(!pharmacyLocator)
        {
            links.add(new LinkContainer("6","PHARMACY LOCATOR","XXXXdummyURLXXXX"));
        }
        if(!idCard)
        {
            links.add(new LinkContainer("8","ID CARD","XXXXdummyURLXXXX"));
        }

        this.sessionId = emptyStringForcefully;
        this.links = links;
        AppLogger.error("links",links.toString());
        // Stores the timeout, resets the search tap count and access time before starting the
        // expiry service, so its first check sees fresh values.
        PreferencesHelper.getInstance().setTimoutTime(timeout);
        PreferencesHelper.getInstance().setSearchButtonTapCount(0);
        updateLastAccessTime();
        context.startService(new Intent(context, SessionExpireService.class));
    }


    public void updateLastAccessTime() {
        PreferencesHelper.getInstance().setLastSessionAccessTime(System.currentTimeMillis());

    }

    private volatile boolean authenticated;

    /** Whether the member has passed sign-in (and any verification step) in this session. */
    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /** A member is signed in while the session is valid. */
    public boolean isLoggedIn() {
        return isSessionValid();
    }

    /** Signing out ({@code false}) ends the session; signing in goes through {@link #startSession}. */
    public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            endSession(false);
        }
    }
}
