/*
 * Runs the pill identifier screens: an imprint is typed on PillStartActivity and the search button
 * tapped. A match leads to PillResultsActivity through a queued intent that carries result_count,
 * and the results list is then read from its adapter. A search without a match must show the
 * no-result message in a dialog and start no activity. StubServer is started once per class, and
 * the app's start runs before each test.
 */
package drugs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.drug.pill.PillResultsActivity;
import com.dortevia.dortevia.core.drug.pill.PillStartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pillresponse.PillResult;
import stubserver.StubServer;

/** Job 17: identify a pill by its imprint; a search that matches nothing shows the screen's own message. */
@RunWith(RobolectricTestRunner.class)
public class PillIdentifierJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @org.junit.Before
    public void appStart() throws Exception {
        // Each test starts from the state the app's start leaves behind.
        DrugToolsTestSupport.startApp();
    }

    @Test
    public void imprintSearchListsThePill() throws Exception {
        PillStartActivity start = Robolectric.buildActivity(PillStartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.pill_marking)).setText("TV 5");
        start.findViewById(R.id.btn_search).performClick();
        // The search finishes in the background, so the queued intent is awaited with peek, which
        // leaves it in place for the next line to take.
        DrugToolsTestSupport.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        // 0 is the default when the extra is missing, so a missing result_count fails this assert
        // just as a wrong count does.
        assertEquals(1, next.getIntExtra("result_count", 0));

        PillResultsActivity results = Robolectric.buildActivity(PillResultsActivity.class, next).setup().get();
        ListView list = results.findViewById(R.id.pill_results_list);
        // The results screen fills its adapter itself, so the single entry is awaited before it is
        // read.
        DrugToolsTestSupport.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Warfarin 5 mg tablet", ((PillResult) list.getAdapter().getItem(0)).getProductName());
    }

    @Test
    public void noPillFoundShowsTheNoResultMessage() throws Exception {
        PillStartActivity start = Robolectric.buildActivity(PillStartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.pill_marking)).setText("ZZZ9");
        start.findViewById(R.id.btn_search).performClick();
        // The expected message comes from the screen's own string resource.
        String expected = start.getString(R.string.txt_pill_search_result_null);
        DrugToolsTestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), expected));
        // A search with no match opens no results screen; only the dialog appears.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    /**
     * Requires a TextView whose whole text equals the message. This is stricter than the substring
     * match used by DrugInteractionsJobTest.
     */
    private static boolean shows(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
