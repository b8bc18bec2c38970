/*
 * Makes the screen reader stop, or speak a given text, through AccessibilityManager, acting only
 * when accessibility is enabled.
 */
package com.dortevia.dortevia.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import java.util.List;

public class AccessibilityTextReader {

    private final static String TAG = "AccessibilityTextReader";

    /**
     * cancel existing reader, useful when explicitly text reading is not required
     */
    public static void cancelReader(@NonNull Context context) {
        // Any exception from the system service is logged and swallowed.
        try {

            AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (manager.isEnabled())
                manager.interrupt();

        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());

        }
    }

    /**
     * Helper to read explicitly updated text by employing accessibility
     */
    public static void readUpdatedText(final Context mContext, final String text) {
        // new Handler() binds to the calling thread's Looper, so call this from a thread that has
        // one, such as the main thread; the announcement runs 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                AccessibilityManager manager = ((AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE));
                if (manager.isEnabled()) {

                    try {

                        // Current speech is interrupted first so the announcement is not queued
                        // behind it.
                        manager.interrupt();

                    } catch (Exception e) {
                        Log.e(TAG, "error occurred at " + e.getMessage());

                    }

                    // A TYPE_ANNOUNCEMENT event carries the text directly, without needing a
                    // focused view.
                    AccessibilityEvent event = AccessibilityEvent.obtain();
                    event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    List<CharSequence> reading = event.getText();
                    reading.add(text);
                    manager.sendAccessibilityEvent(event);

                }
            }
        }, 300);
    }
}
