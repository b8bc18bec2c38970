// Stand-in for Google Play services' SmsRetrieverClient: startSmsUserConsent starts listening and
// succeeds at once (see SmsRetriever).
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {
    private final Context context;

    SmsRetrieverClient(Context context) { this.context = context; }

    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        return new Task<Void>() {
            @Override public boolean isSuccessful() { return true; }

            @Override public Void getResult() { return null; }

            // Runs the listener inside this call; Play services posts it to the main thread.
            @Override public Task<Void> addOnSuccessListener(OnSuccessListener<? super Void> listener) {
                listener.onSuccess(null);
                return this;
            }
        };
    }
}
