/*
 * A WebView whose focus-change handling catches a NullPointerException thrown by the superclass.
 * The exception is recorded to Crashlytics with class and function keys and logged, so it does not
 * propagate.
 */
package com.dortevia.dortevia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dortevia.dortevia.util.AppLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SafeWebView extends WebView {

    private static final String TAG = "SafeWebView";

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (NullPointerException ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name",
                    TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name",
                    "onWindowFocusChanged");
            FirebaseCrashlytics.getInstance().recordException(ex);
            AppLogger.w(TAG, ex);
        }
    }
}
