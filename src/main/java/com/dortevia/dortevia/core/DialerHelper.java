/*
 * Static utility that cannot be instantiated. Each public method wraps the URL in an Intent with
 * the matching action and passes it to start, which launches it from the given activity.
 */
package com.dortevia.dortevia.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands links that a web page or help text cannot open itself to the apps that can: {@code tel:} to the
 * dialer, {@code mailto:} to a mail app, any other scheme to whichever app claims it.
 */
public final class DialerHelper {

    private DialerHelper() {
    }

    public static void dial(Activity activity, String url) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed and no
        // call permission is needed.
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    public static void sendEmail(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    public static void openExternalUrl(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * An ActivityNotFoundException is swallowed, so a link that no app handles does nothing
     * instead of crashing; other exceptions still propagate.
     */
    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on the device handles this link
        }
    }
}
