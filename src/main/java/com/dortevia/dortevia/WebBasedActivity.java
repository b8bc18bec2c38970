/*
 * Hosts one web page in a worker fragment and lays the account-verification steps over it.
 * onCreate turns the extras into the title, the welcome text and the sign-in button state. It then
 * registers a lifecycle callback, so both JavaScript interfaces are attached as soon as the
 * worker's WebView exists. Back removes a shown verification overlay first, then walks the web
 * history, and only then closes the screen. RegistrationInterface links both sides: the page calls
 * verifyAccount to open the overlay, and the verification steps call postRegistration or
 * registrationErrors to close it and notify the page.
 */
package com.dortevia.dortevia;

import com.dortevia.dortevia.ui.MfaOptionsFragment;
import com.dortevia.dortevia.ui.VerifyAccountFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevia.dortevia.ui.JavaScriptWebBridge;
import com.dortevia.dortevia.ui.WebViewWorkerFragment;

import java.nio.charset.StandardCharsets;

/**
 * The web-page screen most menu items open (orders, Rx history, FAQ, change password, claims, ...).
 * Started through {@code BaseActivity2.startWebBasedActivity} (request code 601, {@link #REQUEST_CODE_EXPIRED})
 * with the extras {@code load_url}, {@code page_name}, {@code module_name}, {@code welcome_msg},
 * {@code remove_signin_button} and {@code disable_session_listener}, or by {@code launchAboutActivity}
 * with inline {@code content}. The page is loaded by a {@link WebViewWorkerFragment}; the page talks to the
 * app through {@link JavaScriptWebBridge} ("native") and, on the registration pages, through
 * {@link RegistrationInterface} ("WebJSInterface"), which also hosts the account-verification steps
 * in {@code fragment_container}.
 */
public class WebBasedActivity extends SessionAwareActivity implements MfaOptionsFragment.AuthMethodListener {

    private static final String WORKER_TAG = "web_worker";
    /**
     * Both verification steps use one tag because each replaces the other in fragment_container.
     */
    private static final String JPMC_TAG = "jpmc_fragment";

    /** The page name the screen was opened with (read by the logout task to decide where to go). */
    public String pageName = "";
    /** The title the header shows now. */
    public String currentTitle = "";

    public boolean isJPMCErrorFlow;
    public boolean isFromVerifyAccount;
    public boolean jpmcSkipped;
    /**
     * Set from the page's newRegistration flag each time verifyAccount runs.
     */
    public boolean pendingRegistrationPrompt;

    /** The registration interface of the page; the verification fragments reach it under each of these names. */
    public RegistrationInterface webViewJavascriptInterface;
    public RegistrationInterface registrationListener;
    public RegistrationInterface registrationHelper;

    private WebViewWorkerFragment workerFragment;
    private WebView webView;
    private JavaScriptWebBridge bridge;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_based;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        pageName = intent.getStringExtra(EXTRA_PAGE_NAME);
        // A missing page name becomes "", so pageName is never null after onCreate.
        if (pageName == null) {
            pageName = "";
        }
        String moduleName = intent.getStringExtra(MODULE_NAME);
        // For example, module_name "Claims" gives the title "Claims"; with no module name, the
        // page name is the title.
        currentTitle = TextUtils.isEmpty(moduleName) ? pageName : moduleName;
        // Without the inherited header fragment, the title is kept but not shown.
        if (fragment != null) {
            fragment.setHeaderTitle(currentTitle, true);
        }

        String welcomeMessage = intent.getStringExtra("welcome_msg");
        TextView welcomeView = findViewById(R.id.welcome_msg);
        if (!TextUtils.isEmpty(welcomeMessage)) {
            welcomeView.setText(welcomeMessage);
            welcomeView.setVisibility(View.VISIBLE);
        } else {
            // A missing or empty welcome message hides the view entirely.
            welcomeView.setVisibility(View.GONE);
        }

        // The sign-in button is removed only when the extra is true and a header exists.
        if (intent.getBooleanExtra(REMOVE_SIGNIN_BUTTON, false) && fragment != null) {
            removeSignInButton();
        }

        // One instance serves all three names, so state such as isNewRegistration is shared
        // whichever name a fragment uses.
        webViewJavascriptInterface = new RegistrationInterface();
        registrationListener = webViewJavascriptInterface;
        registrationHelper = webViewJavascriptInterface;

        FragmentManager fm = getSupportFragmentManager();
        // The bridges are added as soon as the worker's WebView exists, before it loads the page.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Registered non-recursively (the false argument), so only fragments of this
            // activity's own manager are seen, not nested children.
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager manager, @NonNull Fragment f,
                                              @NonNull View v, @Nullable Bundle state) {
                // Only a worker whose root view is itself a WebView gets the bridges; views of
                // other fragments are ignored.
                if (f instanceof WebViewWorkerFragment && v instanceof WebView) {
                    attachWebView((WebView) v);
                }
            }
        }, false);

        // After a recreation the fragment manager has already restored the worker under
        // WORKER_TAG, so a new one is added only when none is found.
        workerFragment = (WebViewWorkerFragment) fm.findFragmentByTag(WORKER_TAG);
        if (workerFragment == null) {
            workerFragment = WebViewWorkerFragment.newInstance(pageUrl(intent));
            fm.beginTransaction().add(R.id.web_container, workerFragment, WORKER_TAG).commit();
        }
    }

    /** The URL to load: {@code load_url}, or the inline {@code content} as a data URL. */
    private static String pageUrl(Intent intent) {
        String content = intent.getStringExtra("content");
        // Inline content takes precedence over load_url. The HTML is encoded as UTF-8 and then
        // Base64 without line breaks, because wrapped lines would break the data URL.
        if (content != null) {
            return "data:text/html;charset=utf-8;base64,"
                    + Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        // Null when neither extra is present.
        return intent.getStringExtra("load_url");
    }

    private void attachWebView(WebView view) {
        webView = view;
        bridge = new JavaScriptWebBridge(this, view, fragment);
        // Both objects become JavaScript globals in the page, "native" and "WebJSInterface"; only
        // methods annotated with @JavascriptInterface can be called from the page.
        view.addJavascriptInterface(bridge, "native");
        view.addJavascriptInterface(webViewJavascriptInterface, "WebJSInterface");
    }

    @Override
    protected void onDestroy() {
        // the bridge drops both interfaces and the member data the pages handed over
        if (bridge != null) {
            bridge.clearWebContent();
        }
        super.onDestroy();
    }

    /** Signing out or timing out on a page closes it. */
    @Override
    public void closeActivity() {
        finish();
    }

    public WebView getWebView() {
        return webView;
    }

    /** Shows the account-verification steps over the page, starting with the ways to get a PIN. */
    public void openJpmcFragment() {
        // The container is made visible here and hidden again by closeJpmcFragment.
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, MfaOptionsFragment.newInstance(), JPMC_TAG)
                .commitAllowingStateLoss();
    }

    /** A way to verify the account was chosen: the PIN (or code) entry follows. */
    @Override
    public void onAuthMethodSelected(String methodName) {
        VerifyAccountFragment verifyFragment = VerifyAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("verify_type", methodName);
        verifyFragment.setArguments(bundle);
        // No back-stack entry is added: the entry step replaces the options under the same tag, so
        // one back press removes the whole overlay.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, verifyFragment, JPMC_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Returns whether an overlay was removed, which tells onBackPressed that the press has been
     * handled.
     */
    private boolean closeJpmcFragment() {
        Fragment jpmc = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (jpmc == null) {
            return false;
        }
        getSupportFragmentManager().beginTransaction().remove(jpmc).commitAllowingStateLoss();
        findViewById(R.id.fragment_container).setVisibility(View.GONE);
        return true;
    }

    /** The header's close button: one page back in the web history, else the screen closes. */
    public void closeCurrentPage() {
        // The screen also closes when no worker exists.
        if (workerFragment == null || !workerFragment.goBack()) {
            finish();
        }
    }

    /** The header's home button: back to the main screen. */
    public void goToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP clears the activities above an existing MainActivity in the task, so the main
        // screen is not stacked on top of this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /** Prints the page shown (the financial summary's print action). */
    public void printPage() {
        // Nothing can be printed before the worker's WebView has been attached.
        if (webView == null) {
            return;
        }
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // The job is named after the app name followed by the current title, for example the app
        // name plus a space and "Claims".
        String jobName = getString(R.string.app_name) + " " + currentTitle;
        // Default attributes leave paper size and similar choices to the system print dialog.
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName),
                new PrintAttributes.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Order of back: first the verification overlay, then one page of web history, then the
        // normal close.
        if (closeJpmcFragment()) {
            return;
        }
        if (workerFragment != null && workerFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * What the registration pages call ("WebJSInterface") and what the account-verification steps
     * report back to them: a finished verification or an error.
     */
    public class RegistrationInterface {
        /**
         * Written on the UI thread by verifyAccount; the last call wins.
         */
        public boolean isNewRegistration;

        /** The page asks for the account to be verified; {@code newRegistration} when it is a new account. */
        @JavascriptInterface
        public void verifyAccount(boolean newRegistration) {
            // The page calls interface methods on a WebView background thread, so the fragment and
            // field work is posted to the UI thread.
            runOnUiThread(() -> {
                isNewRegistration = newRegistration;
                pendingRegistrationPrompt = newRegistration;
                openJpmcFragment();
            });
        }

        /**
         * Not annotated, so only Java callers such as the verification steps can reach it, not the
         * page.
         */
        public void postRegistration() {
            runOnUiThread(() -> {
                closeJpmcFragment();
                if (webView != null) {
                    // Calls the page's global postRegistration only if the page defines it; the
                    // result is ignored (null callback).
                    webView.evaluateJavascript("window.postRegistration && window.postRegistration()", null);
                }
            });
        }

        public void registrationErrors() {
            runOnUiThread(() -> {
                closeJpmcFragment();
                if (webView != null) {
                    // Same pattern as postRegistration: the overlay closes and the page's
                    // registrationErrors runs only if it exists.
                    webView.evaluateJavascript("window.registrationErrors && window.registrationErrors()", null);
                }
            });
        }
    }
}
