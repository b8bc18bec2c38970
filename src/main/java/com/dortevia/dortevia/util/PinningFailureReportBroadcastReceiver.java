/*
 * Receives a broadcast, reads its "Report" extra as a serialized DuplicateCheckRequest and
 * converts that report's content to a string.
 */
package com.dortevia.dortevia.util;

import app.dedup.DuplicateCheckRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PinningFailureReportBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final DuplicateCheckRequest report = (DuplicateCheckRequest) intent
                .getSerializableExtra("Report");

        // If the extra is missing, report is null and this call throws.
        final String reportStr = report.getContent().toString();


    }
}
