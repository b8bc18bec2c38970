/*
 * Builds PhotoRxEntryActivity for the front side, taps capture, then calls onCaptureCompleted with
 * a small gray bitmap, standing in for the camera's delivery. It waits for the send button to
 * become visible and taps it. It then waits for the activity to finish and checks both the OK
 * result and the file written under the app's files directory.
 */
package drugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.photorx.PhotoRxEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Job 18: photograph the front of a prescription, review the sharpened photo and submit it. The
 * device camera is the one part the host lacks: the test hands the screen the photo the camera
 * would deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoRxJobTest {

    @Test
    public void capturedFrontIsReviewedAndSubmitted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoRxEntryActivity.class)
                .putExtra("currentSide", "front");
        PhotoRxEntryActivity activity = Robolectric.buildActivity(PhotoRxEntryActivity.class, intent).setup().get();

        activity.findViewById(R.id.button_capture).performClick();
        // An 8 by 6 ARGB bitmap filled with one gray color is all the screen receives as the
        // photo.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        activity.onCaptureCompleted(photo, true);
        // The send button is awaited instead of checked at once, because it becomes visible only
        // after the screen has handled the photo.
        DrugToolsTestSupport.await(() -> activity.findViewById(R.id.button_send).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.button_send).performClick();
        // Finishing is awaited because the submit does not finish the activity within the click
        // itself.
        DrugToolsTestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File stored = new File(activity.getFilesDir(), "photorx/front.b64");
        // A non-empty file proves the photo was written; its content is not checked.
        assertTrue(stored.length() > 0);
    }
}
