/*
 * Turns a stored drug-search reply into products or into its reference id. The XML work goes to
 * the shared reply parser. Any failure, malformed XML included, is rethrown as a
 * DrugLookupException built from the original exception.
 */
package parser;

import java.util.ArrayList;
import java.util.List;

import app.drug.network.DrugLookupException;
import model.DrugProduct;
import parsing.SoapResponseParser;

/**
 * Reads the stored reply of the drug search (typed name or barcode) of the drug-interaction
 * screen.
 */
public final class DrugResultParser {

    private DrugResultParser() {
    }

    /** Every product of a name search. */
    public static List parseAll(String response) throws DrugLookupException {
        try {
            // Keeps every record in reply order, including records with an empty name.
            return new ArrayList<>(SoapResponseParser.parseProductDetails(response));
        } catch (Exception e) {
            throw new DrugLookupException(e);
        }
    }

    /** The reference id of the search in the reply header, sent on with the member events. */
    public static String parseRefId(String response) throws DrugLookupException {
        try {
            String refId = SoapResponseParser.text(SoapResponseParser.parse(response).getDocumentElement(), "refId");
            // A reply with no refId element gives an empty string instead of null.
            return refId == null ? "" : refId;
        } catch (Exception e) {
            throw new DrugLookupException(e);
        }
    }

    /** The products of a barcode lookup that name a product (records without a name are dropped). */
    public static List parseFiltered(String response) throws DrugLookupException {
        List<DrugProduct> out = new ArrayList<>();
        try {
            for (DrugProduct product : SoapResponseParser.parseProductDetails(response)) {
                // Names arrive already trimmed, so a record whose name is only whitespace is empty
                // here and is dropped.
                if (product.getName() != null && !product.getName().isEmpty()) out.add(product);
            }
        } catch (Exception e) {
            throw new DrugLookupException(e);
        }
        return out;
    }
}
