// Stand-in for Google Play services' SMS User Consent API (a device service): the constants the app
// reads and getClient(). The device has no SMS inbox here, so a started consent request succeeds and
// then only an SMS_RETRIEVED_ACTION broadcast (sent by whoever plays the device) delivers a message.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";

    private SmsRetriever() { }

    public static SmsRetrieverClient getClient(Context context) { return new SmsRetrieverClient(context); }
}
