/*
 * Parses a reply string into a DOM and turns records, found by element name, into model objects.
 * parse is the single entry point for XML, and text, number and elements are the small readers
 * that the record builders use. Missing elements become null texts or zero numbers, so only XML
 * that cannot be parsed makes a call fail.
 */
package parsing;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import model.DrugProduct;
import model.InteractionItem;
import model.Severity;

/**
 * Reads the replies of the drug-interaction SOAP services (product search and detail, consumer
 * interactions, severity rankings). Each reply is the service envelope
 * {@code <xResponse><header>..</header><details><soap:Envelope>..</soap:Envelope></details></xResponse>};
 * the records are read by their element names. A reply that is not XML (an empty body after a
 * failed request) throws.
 */
public final class SoapResponseParser {

    private SoapResponseParser() {
    }

    public static Document parse(String xml) throws Exception {
        // The factory keeps its default setting of not being namespace-aware, so names match each
        // tag exactly as written, prefix included.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
            // The platform parser does not support these features
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Malformed or empty text makes builder.parse throw, and the callers wrap that in their
        // own exceptions.
        return builder.parse(new InputSource(new StringReader(xml)));
    }

    /** Text of the first descendant element with this (unprefixed) name, or null. */
    public static String text(Element parent, String name) {
        // The search covers all descendants in document order, not only direct children, so a
        // nested element with the same name can be the one found.
        NodeList list = parent.getElementsByTagName(name);
        if (list.getLength() == 0) return null;
        String value = list.item(0).getTextContent();
        return value == null ? null : value.trim();
    }

    public static int number(Element parent, String name) {
        String value = text(parent, name);
        // Missing, empty or non-integer text all read as 0, for example "1.5" or "abc"; "42" gives
        // 42.
        if (value == null || value.isEmpty()) return 0;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static List<Element> elements(Document doc, String name) {
        List<Element> out = new ArrayList<>();
        NodeList list = doc.getElementsByTagName(name);
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) out.add((Element) node);
        }
        return out;
    }

    /** Products of a product search or product-detail reply, each carrying the reply's count. */
    public static List<DrugProduct> parseProductDetails(String xml) throws Exception {
        Document doc = parse(xml);
        // The count of matching elements is taken before the loop, so every product carries the
        // same total; three Product elements give each product a resultCount of 3.
        List<Element> products = elements(doc, "Product");
        List<DrugProduct> out = new ArrayList<>();
        for (Element product : products) {
            // A missing ProductId becomes 0 and a missing name stays null, while an empty strength
            // or form becomes null through emptyToNull.
            out.add(new DrugProduct(number(product, "ProductId"), text(product, "ProductName"),
                    emptyToNull(text(product, "Strength")), emptyToNull(text(product, "DosageForm")),
                    products.size()));
        }
        return out;
    }

    /**
     * Interactions of the selected products. Each item gets the ranking with its severity rank from
     * severityRankings, or one built from the reply when the rankings are not known.
     */
    public static List<InteractionItem> parseInteractions(String xml, List drugProducts, List severityRankings)
            throws Exception {
        Document doc = parse(xml);
        List<InteractionItem> out = new ArrayList<>();
        for (Element e : elements(doc, "Interaction")) {
            int rank = number(e, "SeverityRank");
            Severity severity = null;
            if (severityRankings != null) {
                // The loop does not stop at a match, so when ranks repeat, the last matching entry
                // in the list is used.
                for (Object o : severityRankings) {
                    if (((Severity) o).getRank() == rank) severity = (Severity) o;
                }
            }
            // When no known ranking matches, a positive rank gets a new Severity named from the
            // reply; rank 0 leaves severity null, which sorts the item last.
            if (severity == null && rank > 0) {
                severity = new Severity();
                severity.setApiId(rank);
                severity.setName(text(e, "SeverityName"));
            }
            // Only the trimmed text "1" sets the food-or-lifestyle flag; any other value, or a
            // missing element, leaves it false.
            out.add(new InteractionItem(text(e, "Code"), number(e, "ProductId"), number(e, "InteractingProductId"),
                    text(e, "ProductName"), text(e, "BrandName"), text(e, "GenericName"), text(e, "ClassCode"),
                    "1".equals(text(e, "FoodOrLifestyle")), text(e, "Title"), text(e, "Description"),
                    text(e, "Summary"), severity));
        }
        return out;
    }

    public static List<Severity> parseSeverityRankings(String xml) throws Exception {
        Document doc = parse(xml);
        List<Severity> out = new ArrayList<>();
        for (Element e : elements(doc, "SeverityRanking")) {
            Severity severity = new Severity();
            // A missing rank becomes 0, and a missing Title stays null, so getTitle falls back to
            // the Name.
            severity.setApiId(number(e, "Rank"));
            severity.setName(text(e, "Name"));
            severity.setTitle(text(e, "Title"));
            severity.setDescription(text(e, "Description"));
            out.add(severity);
        }
        return out;
    }

    private static String emptyToNull(String value) {
        // Turns "" into null, so empty fields read the same as absent ones.
        return value == null || value.isEmpty() ? null : value;
    }
}
