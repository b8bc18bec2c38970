/*
 * Gets the interaction items by passing the stored reply page, the selected products and the
 * severity list to SoapResponseParser. Only items whose product id matches one of the selected
 * products are kept. Any failure in parsing or matching becomes a single DrugLookupException.
 */
package filter;

import java.util.ArrayList;
import java.util.List;

import app.drug.network.DrugLookupException;
import model.DrugProduct;
import model.InteractionItem;
import parsing.SoapResponseParser;

/**
 * Builds the results list of the interactions screen from the stored interactions reply: the
 * interactions of the selected products, with their severity rankings.
 */
public final class InteractionFilter {

    private InteractionFilter() {
    }

    /**
     * For example, with selected products 3 and 7 and parsed items for 3 and 5, only item 3 is
     * returned. A product list element that is not a DrugProduct throws inside the try and is
     * wrapped.
     */
    public static List filter(String page, List products, List severities) throws DrugLookupException {
        List<InteractionItem> out = new ArrayList<>();
        try {
            for (InteractionItem item : SoapResponseParser.parseInteractions(page, products, severities)) {
                if (selected(products, item.getProductId())) out.add(item);
            }
        } catch (Exception e) {
            throw new DrugLookupException(e);
        }
        return out;
    }

    private static boolean selected(List products, int productId) {
        // A null product list matches nothing, so every parsed item is dropped.
        if (products == null) return false;
        for (Object o : products) {
            if (((DrugProduct) o).getProductId() == productId) return true;
        }
        return false;
    }
}
