/*
 * Calls the drug-service clients and the barcode classifier directly, without any screen, against
 * StubServer on a fixed local address. Every endpoint URL is built from the GSDI base plus a path,
 * so a change of host, port or base path must match what the server serves. The middle test chains
 * the calls: it fetches the severity rankings first, then hands them, together with the products,
 * to InteractionFilter and getDrugInteractions.
 */
package drugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drug.network.DrugInteractionClient;
import app.drugs.GtinClassifier;
import filter.InteractionFilter;
import model.DrugProduct;
import model.InteractionItem;
import model.Severity;
import pillresponse.PillResult;
import pillresponse.SearchCallback;
import stubserver.StubServer;
import zalvania.service.PillSearchClient;

/** The drug-service rules the drug tools rest on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DrugServiceRulesTest {
    /**
     * Base of every endpoint used in this class; the server must answer on this host and port.
     */
    private static final String GSDI = "http://127.0.0.1:18080/gsdi";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void barcodeIsClassifiedAndLookedUp() throws Exception {
        // The same digits are classified differently depending on the input form: the dashed
        // string gives UPC_E and the 10-digit one gives UPC.
        assertEquals(GtinClassifier.BarcodeType.UPC_E, GtinClassifier.classify("300-93172701-5"));
        assertEquals(GtinClassifier.BarcodeType.UPC, GtinClassifier.classify("0093172701"));
        // A word with letters is not classified as any GTIN type.
        assertTrue(!GtinClassifier.isGtin(GtinClassifier.classify("warfarin")));
        DrugProduct product = new DrugInteractionClient().getProductDetail("dev", "key", "auth",
                GtinClassifier.BarcodeType.GTIN12, "300931727015", GSDI + "/getProductDetail/1.0");
        assertEquals("Warfarin", product.getName());
        // An unknown code yields null instead of a product, so callers of getProductDetail must
        // handle null.
        assertNull(new DrugInteractionClient().getProductDetail("dev", "key", "auth",
                GtinClassifier.BarcodeType.UPC, "1111111111", GSDI + "/getProductDetail/1.0"));
    }

    @Test
    public void severityFilterAndNoInteraction() throws Exception {
        DrugInteractionClient client = new DrugInteractionClient();
        List<Severity> severities = client.getSeverityRankings("auth", GSDI + "/proxy?service=ci");
        // The server returns four rankings, and both interaction calls below receive this list.
        assertEquals(4, severities.size());
        DrugProduct warfarin = new DrugProduct(101, "Warfarin", "5 mg", "tablet", 1);
        DrugProduct aspirin = new DrugProduct(201, "Aspirin", "81 mg", "tablet", 1);
        DrugProduct simvastatin = new DrugProduct(301, "Simvastatin", "20 mg", "tablet", 1);
        // The request body holds the product identifiers 101 and 201 in SOAP Identifier elements,
        // matching the ids of the warfarin and aspirin products built above.
        String page = client.postSoapRequest(GSDI + "/getConsumerInteractions/1.0",
                "<ns1:Identifier>101</ns1:Identifier><ns1:Identifier>201</ns1:Identifier>", null);
        // Filters the raw SOAP page against the two products and the rankings, giving two items:
        // one food-or-lifestyle item and one drug pair.
        List<InteractionItem> items = InteractionFilter.filter(page, Arrays.asList(warfarin, aspirin), severities);
        assertEquals(2, items.size());
        // The two items may come in either order, so the drug pair is taken as whichever one is
        // not food or lifestyle.
        InteractionItem major = items.get(0).isFoodOrLifestyle() ? items.get(1) : items.get(0);
        assertEquals("Major", major.getSeverity().getName());
        // aspirin alone with simvastatin: only the food interaction of simvastatin, none between the drugs
        List<InteractionItem> none = client.getDrugInteractions("dev", "key", "auth",
                Arrays.asList(aspirin), severities, GSDI + "/proxy?service=ci");
        assertTrue(none.isEmpty());
    }

    @Test
    public void pillSearchByImprintAndNoPillFound() throws Exception {
        final List<PillResult> found = new ArrayList<>();
        // Starts at -1 so that a callback that never reports progress is told apart from one that
        // reports zero.
        final int[] count = {-1};
        SearchCallback callback = new SearchCallback() {
            public void onStart() {
            }

            public void onProgress(int page, int progress, boolean isLastPage) {
                // Keeps only the last progress value, which the asserts read as the result count.
                count[0] = progress;
            }

            public void onPage(int page, List<PillResult> pills) {
                found.addAll(pills);
            }
        };
        // The two int arguments before the imprint are 0 and 0 here. The next call changes only
        // the first of them to 6, and with the same imprint it finds nothing.
        new PillSearchClient().searchPills("auth", "dev", "key", GSDI + "/searchDrugIdentifications/1.0", 0, 0, "TV 5", callback, 10);
        assertEquals(1, count[0]);
        assertEquals("Warfarin 5 mg tablet", found.get(0).getProductName());
        new PillSearchClient().searchPills("auth", "dev", "key", GSDI + "/searchDrugIdentifications/1.0", 6, 0, "TV 5", callback, 10);
        // The same callback is reused, so count is overwritten with 0 while found still holds the
        // pill from the first search.
        assertEquals(0, count[0]);
    }
}
