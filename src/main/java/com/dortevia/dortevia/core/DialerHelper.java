package com.dortevia.dortevia.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands tel:, mailto: and other non-web links to the apps that handle them (dialer, mail,
 * browser). A link no installed app can open is ignored.
 */
public final class DialerHelper {
    private DialerHelper() {
    }

    /** Opens the dialer with the number of a tel: link (or a bare number). */
    public static void dial(Activity activity, String url) {
        String number = url.startsWith("tel:") ? url : "tel:" + url;
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse(number)));
    }

    /** Opens a mail app with the address of a mailto: link. */
    public static void sendEmail(Activity activity, String url) {
        String address = url.startsWith("mailto:") ? url : "mailto:" + url;
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse(address)));
    }

    /** Opens any other link in the app that handles its scheme. */
    public static void openExternalUrl(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app for this link
        }
    }
}
