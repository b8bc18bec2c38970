/*
 * Downloads a menu structure on AsyncTask's thread pool and reports the outcome to a single
 * observer. download marks the object busy and reports a start. The task fetches and parses the
 * URL off the main thread. onPostExecute clears the busy flag, then either stores the response,
 * saves its label and reports success, or logs the error, reports failure and tracks an analytics
 * error event. isWorking ties download, stopDownload and registerObserver together.
 */
package com.dortevia.dortevia.model;

import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;
import app.errors.HttpProtocolException;
import exceptions.NetworkException;
import app.parse.HttpFetcher;
import app.parse.ResponseParser;
import app.session.LinkCollection;
import app.session.SessionException;
import app.session.SessionModel;
import app.analytics2.AnalyticsTracker;

import android.os.AsyncTask;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.Result;
import com.dortevia.dortevia.util.AppLogger;

import java.util.HashMap;

/**
 * Represents the MenuStructure Model.
 */
public class MenuStructure {

    /**
     * Callbacks for a download; each one passes back the MenuStructure that raised it.
     */
    public interface Observer {
        void onMenuStructureFailed(MenuStructure struct);

        void onMenuStructureStarted(MenuStructure struct);

        void onMenuStructureSucceeded(MenuStructure struct);
    }

    private class MenuStructureTask extends AsyncTask<String, Void, Result> {
        private final String url;

        public MenuStructureTask(String url) {
            this.url = url;
        }

        @Override
        protected Result doInBackground(String... params) {
            try {
                String json = HttpFetcher.getInstance().fetch(url);
                final SessionModel sessionModel = ResponseParser.parseLoginResponse(json);
                return new Result(sessionModel);
            } catch (NetworkException | HttpProtocolException e) {
                return new Result(e);
            } catch (SessionException e) {
                return new Result(e);
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            // The busy flag is cleared first, so an observer callback below can start a new
            // download.
            isWorking = false;

            final Exception exception = result.getError();
            if (exception == null) {
                successResponse = (LinkCollection) result.getValue();
                // On success, the response label is saved to preferences before the observer is
                // notified.
                PreferencesHelper.getInstance().setLogoutUrlParam(successResponse.getLabel());
                onMenuStructureSucceeded();
            } else {
                // log the failure then notify any listeners
                AppLogger.error(TAG, "Unable to perform getting menu structure", exception);
                onMenuStructureFailed();

                // The error event carries two fixed labels, not the exception text.
                HashMap<String, String> argsMap = new HashMap();
                argsMap.put(ParamKey.ERROR_TYPE1.getLabel(), ActionLabel.MENU_STRUCTURE_LOAD_ERROR.getLabel());
                argsMap.put(ParamKey.ERROR_MESSAGE.getLabel(), ActionLabel.MENU_STRUCTURE_LOAD_FAILED.getLabel());
                AnalyticsTracker.trackEvent(EventName.ERROR_MESSAGE.getLabel(), argsMap, AnalyticsTracker.AnalyticsProvider
                        .LOCALYTICS);
            }
        }
    }

    private static final String TAG = MenuStructure.class.getSimpleName();

    private MenuStructureTask menuStructureTask;

    private LinkCollection successResponse;

    private boolean isWorking;

    private Observer observer;

    private void onMenuStructureFailed() {
        if (observer != null) {
            observer.onMenuStructureFailed(this);
        }
    }

    private void onMenuStructureStarted() {
        if (observer != null) {
            observer.onMenuStructureStarted(this);
        }
    }

    private void onMenuStructureSucceeded() {
        if (observer != null) {
            observer.onMenuStructureSucceeded(this);
        }
    }

    /**
     * Initiates the Async task to parse the MenuStructure json.
     *
     * @param menuStructURL URL to hit to get the MenuStructure info
     */
    public void download(String menuStructURL) {
        // Only one download runs at a time: a call while a task is running is ignored and fires no
        // callbacks.
        if (isWorking) {
            return;
        }

        onMenuStructureStarted();

        // spawn off an AsyncTask to fetch the content and return the data
        isWorking = true;
        menuStructureTask = new MenuStructureTask(menuStructURL);
        menuStructureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @return The model returned by the underlying MenuStructure implementation.
     */
    public LinkCollection getSuccessResponse() {
        // Null until the first success. A later failure or stop leaves the last value in place.
        return successResponse;
    }

    /**
     * Sets the specified observer on this MenuStructure object.
     *
     * @param newObserver The Observer instance to receive notifications.
     */
    public void registerObserver(Observer newObserver) {
        // Only one observer is kept, and a new one replaces the old. If a download is already
        // running, the new observer is told of its start at once.
        observer = newObserver;
        if (isWorking) {
            observer.onMenuStructureStarted(this);
        }
    }

    public void stopDownload() {
        // stop any work.
        if (isWorking) {
            // A cancelled AsyncTask skips onPostExecute, so isWorking is reset here, and no
            // observer callback follows.
            menuStructureTask.cancel(true);
            isWorking = false;
        }
    }

    /**
     * Removes the observer so it no longer receives notifications.
     */
    public void unregisterObserver() {
        observer = null;
    }

}
