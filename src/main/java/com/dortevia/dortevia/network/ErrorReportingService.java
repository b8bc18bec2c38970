/*
 * Runs as an IntentService whose worker-thread handler does nothing, so each intent it receives
 * completes without work.
 */
package com.dortevia.dortevia.network;

import android.app.IntentService;
import android.content.Intent;

public class ErrorReportingService extends IntentService {

    public ErrorReportingService() {
        super("ErrorReportingService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
    }
}
