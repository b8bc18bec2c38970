/*
 * Opens the maintenance and error notice activities directly, with the extras they read, and
 * checks what they show; no server is started because neither test signs in.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The maintenance and error notices, opened as the manifest declares them, with their extras. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    @Test
    public void maintenanceScreenShowsTheMessageItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity.class)
                .putExtra("maintenance_string", "Back at 6 AM");
        MaintenanceActivity screen = Robolectric.buildActivity(MaintenanceActivity.class, intent).setup().get();
        // The maintenance_string extra is shown as given, so the text is compared verbatim.
        assertEquals("Back at 6 AM", ((TextView) screen.findViewById(R.id.maintenance_text)).getText().toString());
    }

    @Test
    public void errorNoticeShowsAndClosesOnOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorMessageActivity.class)
                .putExtra("code", "E42").putExtra("msg", "refill failed");
        ErrorMessageActivity screen = Robolectric.buildActivity(ErrorMessageActivity.class, intent).setup().get();
        // The error screen raises its notice during setup, so the latest alert dialog right after
        // setup is this screen's.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The message asserted is the error_dialog resource, not the msg extra passed in.
        assertEquals(screen.getString(R.string.error_dialog), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the work the click posts to the main looper runs before the test checks that
        // the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
