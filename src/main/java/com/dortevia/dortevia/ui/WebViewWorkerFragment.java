/*
 * Hosts a WebView as the view of an async worker fragment. Page loads drive the base class's start
 * and result through the Client, and cancelling stops loading. On a fresh start it loads the url
 * from its arguments with an extra request header. After its state has been saved it restores the
 * web view's history instead. onCreateView must run before onActivityCreated and every other
 * method that uses webView.
 */
package com.dortevia.dortevia.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortevia.dortevia.AppConfig;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.async.fragment.BaseAsyncFragment;

import java.util.HashMap;
import java.util.Map;

public class WebViewWorkerFragment extends BaseAsyncFragment<Void> {

    /**
     * Adds nothing to FragmentWebViewClient; onPageStarted only calls the superclass.
     */
    private static class Client extends FragmentWebViewClient {
        public Client(WebViewWorkerFragment fragment) {
            super(fragment);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    private static final String URL_KEY = "url";

    private Client webClient;
    private WebView webView;

    // Copy of the last saved web view state, restored in preference to the saved instance state
    private Bundle localState;

    /**
     * The url is read back from the arguments in onActivityCreated, on a fresh start only.
     */
    public static WebViewWorkerFragment newInstance(String url) {
        WebViewWorkerFragment frag = new WebViewWorkerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        frag.setArguments(bundle);
        return frag;
    }

    private void setUpWebViewClients() {
        webClient = new Client(this);
        webView.setWebViewClient(webClient);
        // The chrome client gets the view's context, so location requests are put to the user
        // rather than denied.
        webView.setWebChromeClient(new GeolocationChromeClient(webView.getContext()));
    }

    /**
     * Returns true when it has used up a step of history, and false when there is none, so the
     * caller can handle back itself.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void internalCancel() {
        webView.stopLoading();
    }

    @Override
    protected void internalStart() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The in-memory copy wins over the framework bundle, and only a fresh start loads the url.
        if (localState != null) {
            webView.restoreState(localState);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            String url = getArguments().getString(URL_KEY);
            Map<String, String> map = new HashMap<>();
            // The header is sent only on this first load; refreshPage and restored history load
            // without it.
            map.put("X-acf-sensor-data", AppConfig.getAppConfig());
            webView.loadUrl(url,map);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.v_web_view, container, false);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webViewSettings = webView.getSettings();
        // JavaScript and geolocation are on for the page, and file access is off.
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setGeolocationEnabled(true);
        webViewSettings.setAllowFileAccess(false);

        setUpWebViewClients();

        return webView;
    }

    @Override
    public void onDetach() {
        // Once detached, the client ignores late page callbacks and blocks navigation.
        webClient.detachFragment();
        webClient = null;

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state is saved twice: into localState for this instance and into outState for the
        // framework.
        localState = new Bundle();
        webView.saveState(localState);

        webView.saveState(outState);
    }

    public void refreshPage(String url) {
        // Loads without the header sent on the first load, and goes through the same client
        // callbacks.
        webView.loadUrl(url);
    }

    @Override
    protected void processSuccessResult(Void result) {
    }
}
