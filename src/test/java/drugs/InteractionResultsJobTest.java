package drugs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.drug.interactions.DrugResultsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import model.DrugProduct;
import model.InteractionItem;
import stubserver.StubServer;

/** Job 16, results: two selected drugs give their interactions with severities. */
@RunWith(RobolectricTestRunner.class)
public class InteractionResultsJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @org.junit.Before
    public void appStart() throws Exception {
        DrugToolsTestSupport.startApp();
    }

    @Test
    public void twoDrugsGiveInteractionsWithSeverities() throws Exception {
        ArrayList<DrugProduct> selected = new ArrayList<>(Arrays.asList(
                new DrugProduct(101, "Warfarin", "5 mg", "tablet", 2),
                new DrugProduct(201, "Aspirin", "81 mg", "tablet", 1)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugResultsActivity.class)
                .putExtra("selected_products", (Serializable) selected).putExtra("refId", "DI1");
        DrugResultsActivity results = Robolectric.buildActivity(DrugResultsActivity.class, intent).setup().get();
        ListView list = results.findViewById(R.id.results_list);
        DrugToolsTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // the header row, then warfarin with aspirin (major) before warfarin with alcohol (minor)
        assertEquals(3, list.getAdapter().getCount());
        InteractionItem first = (InteractionItem) list.getAdapter().getItem(1);
        assertEquals("Warfarin and aspirin", first.getTitle());
        assertEquals("Major", first.getSeverity().getName());
        assertEquals("Minor", ((InteractionItem) list.getAdapter().getItem(2)).getSeverity().getName());
    }
}
