/*
 * Turns WebView page events into start and result calls on its worker fragment and decides which
 * links the WebView opens itself. A pageLoading flag makes each load call startWork once and
 * report once: success when the page finishes, or failure when an error is received. After
 * detachFragment every page callback does nothing, and every URL load is blocked.
 */
package com.dortevia.dortevia.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import asyncwork.AsyncResult;

import com.dortevia.dortevia.BaseActivity2;
import com.dortevia.dortevia.core.DialerHelper;
import com.dortevia.dortevia.util.AppLogger;

public abstract class FragmentWebViewClient extends WebViewClient {

    private static final String TAG = "d";
    private static final String SCHEME_HTTP = "http:";
    private static final String SCHEME_HTTPS = "https:";

    protected WebViewWorkerFragment fragment;

    /**
     * True from the first onPageStarted until a finish or an error. Further starts during that
     * time, such as redirects, do not start work again.
     */
    private boolean pageLoading;

    public FragmentWebViewClient(WebViewWorkerFragment frag) {
        fragment = frag;
    }

    public void detachFragment() {
        fragment = null;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (fragment == null) {
            return;
        }
        // Neither message is sent, so a form is never resubmitted. The view steps back in history
        // instead.
        view.goBack();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (fragment == null) {
            return;
        }

        if (pageLoading) {
            pageLoading = false;
            fragment.setResult(new AsyncResult(AsyncResult.Status.SUCCESS));
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (fragment == null) {
            return;
        }

        if (!pageLoading) {
            pageLoading = true;
            fragment.startWork();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (fragment == null) {
            return;
        }

        AppLogger.w(TAG, description);

        if (pageLoading) {
            pageLoading = false;
            // The failure carries the WebView's error description as its exception message.
            fragment.setResult(new AsyncResult(new Exception(description)));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Returning true with no fragment, or with no activity, cancels the navigation.
        if(fragment == null)
            return true;

        // The host activity must be a BaseActivity2 for the cast to succeed.
        BaseActivity2 activity = (BaseActivity2)fragment.getActivity();
        if(activity == null)
            return true;

        // A "mailto:" link goes to the email helper and a "tel:" link to the dialer. http and
        // https return false so the WebView loads them itself, and any other scheme is handed to
        // an external app.
        if (url.startsWith("mailto:")) {
            DialerHelper.sendEmail(activity, url);
        } else if (url.startsWith("tel:")) {
            DialerHelper.dial(activity, url);
        } else if (url.startsWith(SCHEME_HTTP) || url.startsWith(SCHEME_HTTPS)) {
            return false;
        } else {
            DialerHelper.openExternalUrl(activity, url);
        }
        return true;
    }
}
