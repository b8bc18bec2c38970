/*
 * Drives the drug-interaction screens end to end under Robolectric. StubServer is started once per
 * class, and the app's start runs before every test. Each test builds
 * DrugInteractionsStartActivity, types a search term and follows whatever the screen opens next:
 * dialogs or another activity. The add helper answers up to three list dialogs until a product row
 * appears in the container, and shows walks a view tree looking for text. Results are read from
 * the next screen's adapter only after DrugToolsTestSupport.await has pumped the main looper until
 * background work has filled it.
 */
package drugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.drug.interactions.DrugInteractionsStartActivity;
import com.dortevia.dortevia.core.drug.interactions.DrugResultsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import model.InteractionItem;
import stubserver.StubServer;

/** Job 16: add drugs by name or barcode number, check them, read the interactions with severities. */
@RunWith(RobolectricTestRunner.class)
public class DrugInteractionsJobTest {

    /**
     * Runs once for the class, before any activity is built, so every search in these tests can
     * reach the server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void appStart() throws Exception {
        // Runs before each test, so every activity starts from the state the app's start leaves
        // behind.
        DrugToolsTestSupport.startApp();
    }

    /**
     * Each added product becomes one child of this container, so its child count is the number of
     * products on the screen.
     */
    private static LinearLayout products(DrugInteractionsStartActivity activity) {
        return activity.findViewById(R.id.ll_product_container);
    }

    /** Searches, then answers the name, form and strength lists with their first entry. */
    private static void add(DrugInteractionsStartActivity activity, String term) throws Exception {
        // Taken before the search so the loop below can tell when a new product row has been
        // added.
        int before = products(activity).getChildCount();
        ((EditText) activity.findViewById(R.id.et_search_input)).setText(term);
        activity.findViewById(R.id.btn_search).performClick();
        // At most three dialogs are answered, for the name, form and strength. The loop stops
        // early once the row count changes, so a search whose match needs only one choice ends
        // after one click.
        for (int step = 0; step < 3 && products(activity).getChildCount() == before; step++) {
            AlertDialog[] list = new AlertDialog[1];
            // Waits for a showing dialog that has a list. The one-cell array lets the lambda hand
            // that dialog back out to the click below.
            DrugToolsTestSupport.await(() -> (list[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                    && list[0].isShowing() && list[0].getListView() != null);
            shadowOf(list[0]).clickOnItem(0);
            // Idling lets the click's handler run and add the row before the loop checks the count
            // again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that returns true as soon as any TextView at or under v contains the text
     * as a substring. A tree with no TextView, or no match, gives false.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void twoDrugsByNameGiveInteractionsWithSeverities() throws Exception {
        DrugInteractionsStartActivity start = Robolectric.buildActivity(DrugInteractionsStartActivity.class).setup().get();
        add(start, "Warf");
        add(start, "Asp");
        // Two add calls give two rows, and with products present the check button must be enabled.
        assertEquals(2, products(start).getChildCount());
        assertTrue(start.findViewById(R.id.btn_check_interactions).isEnabled());

        start.findViewById(R.id.btn_check_interactions).performClick();
        // The click only queues the intent in Robolectric, so the results activity is built from
        // it by hand.
        Intent next = shadowOf(start).getNextStartedActivity();
        DrugResultsActivity results = Robolectric.buildActivity(DrugResultsActivity.class, next).setup().get();
        ListView list = results.findViewById(R.id.results_list);
        // More than one entry is awaited because position 1, not 0, is read as the first
        // interaction.
        DrugToolsTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        InteractionItem first = (InteractionItem) list.getAdapter().getItem(1);
        assertEquals("Warfarin and aspirin", first.getTitle());
        assertEquals("Major", first.getSeverity().getName());
    }

    @Test
    public void barcodeNumberIsClassifiedAndLookedUp() throws Exception {
        DrugInteractionsStartActivity start = Robolectric.buildActivity(DrugInteractionsStartActivity.class).setup().get();
        // A 12-digit number goes down the barcode path instead of the name path, yet still ends in
        // exactly one product row.
        add(start, "300931727015");
        assertEquals(1, products(start).getChildCount());
        // The row text must include both the product name and its strength.
        assertTrue(shows(products(start), "Warfarin 5 mg"));
    }

    @Test
    public void searchWithoutMatchShowsTheNoMatchMessage() throws Exception {
        DrugInteractionsStartActivity start = Robolectric.buildActivity(DrugInteractionsStartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_search_input)).setText("Zzyx");
        start.findViewById(R.id.btn_search).performClick();
        // The expected text comes from the activity's resources, so the check follows the string
        // resource instead of fixed wording.
        String expected = start.getString(R.string.drug_no_match);
        // The dialog's decor view is searched as a whole because the message may sit in any nested
        // TextView.
        DrugToolsTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), expected));
        // A search without a match adds no product row.
        assertEquals(0, products(start).getChildCount());
    }
}
