/*
 * Builds the result as SAX events arrive. startElement opens a new refill list or a new Refill
 * with its Drug, characters collects text, and endElement files the trimmed text into the header,
 * the current Refill or its Drug, matching qName without regard to case. Nothing is kept until a
 * statusCode element ends and creates the RefillDataMap; a second statusCode would replace it.
 * Refills reach the result only when refillList closes.
 */
package xmlresponse;

import com.dortevia.dortevia.nativeeasyrefill.model.Drug;
import com.dortevia.dortevia.nativeeasyrefill.model.Refill;
import com.dortevia.dortevia.nativeeasyrefill.model.RefillDataMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the getRefills reply: header status, memberID and a refillList of refill
 * elements (with their drug fields), read into a RefillDataMap. The tag names are those of the
 * older flow's net/dorroria/RefillListXmlHandler. getResult is null when no statusCode was seen.
 */
public class RefillsXmlHandler extends DefaultHandler {
    /**
     * Emptied at every start and end tag, so it holds only the text since the last tag; for a
     * parent element that is just any text after its last child.
     */
    private final StringBuilder buffer = new StringBuilder();
    private RefillDataMap result;
    /**
     * Starts as an empty list, so a refill with no enclosing refillList can still be added; each
     * refillList start replaces it with a new list.
     */
    private List<Refill> refills = new ArrayList<>();
    /**
     * Set only between a refill's start and end tags; refill and drug field tags seen while it is
     * null are ignored.
     */
    private Refill refill;
    private Drug drug;

    public RefillDataMap getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        buffer.setLength(0);
        if (qName.equalsIgnoreCase("refillList")) {
            refills = new ArrayList<>();
        } else if (qName.equalsIgnoreCase("refill")) {
            refill = new Refill();
            drug = new Drug();
            refill.setDrug(drug);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text node over several calls, so the pieces are appended rather than
        // assigned.
        buffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Trimming drops the indentation around values; an empty element gives the empty string,
        // which the helpers below turn into 0, 0f or null, and parseBoolean into false.
        String text = buffer.toString().trim();
        buffer.setLength(0);
        if (qName.equalsIgnoreCase("statusCode")) {
            result = new RefillDataMap();
            result.setStatusCode(text);
            return;
        }
        // Every element that ends before the first statusCode is dropped, so the status code must
        // come before the data in the reply.
        if (result == null) return;
        // The header fields and refillList are tested before the refill guard, so they apply
        // wherever they appear; a status tag outside a refill is ignored because the guard returns
        // first.
        if (qName.equalsIgnoreCase("statusDesc")) result.setStatusDesc(text);
        else if (qName.equalsIgnoreCase("refId")) result.setRefId(text);
        else if (qName.equalsIgnoreCase("operationName")) result.setOperationName(text);
        else if (qName.equalsIgnoreCase("memberID")) result.setMemberID(text);
        else if (qName.equalsIgnoreCase("refillList")) result.setRefills(refills);
        else if (refill == null) return;
        else if (qName.equalsIgnoreCase("refill")) { refills.add(refill); refill = null; }
        else if (qName.equalsIgnoreCase("rxNumber")) refill.setRxNumber(text);
        else if (qName.equalsIgnoreCase("displayRxNumber")) refill.setDisplayRxNumber(text);
        else if (qName.equalsIgnoreCase("autoRefill")) refill.setAutoRefill(Boolean.parseBoolean(text));
        else if (qName.equalsIgnoreCase("autoRefillEligible")) refill.setAutoRefillEligible(Boolean.parseBoolean(text));
        else if (qName.equalsIgnoreCase("autoRenew")) refill.setAutoRenew(Boolean.parseBoolean(text));
        else if (qName.equalsIgnoreCase("autoRenewEligible")) refill.setAutoRenewalEligible(Boolean.parseBoolean(text));
        else if (qName.equalsIgnoreCase("daysSupplyQuantity")) refill.setDaysSupplyQuantity(toInt(text));
        else if (qName.equalsIgnoreCase("dispensedQuantitiy")) refill.setDispensedQuantitiy(toFloat(text));
        else if (qName.equalsIgnoreCase("estimatedCost")) {
            // An empty estimatedCost is flagged on its own, since toFloat turns both empty text
            // and "0" into 0.
            refill.setEstimatedCostEmpty(text.isEmpty());
            refill.setEstimatedCost(toFloat(text));
        }
        else if (qName.equalsIgnoreCase("expirationDate")) refill.setExpirationDate(toDate(text));
        else if (qName.equalsIgnoreCase("lastFillDate")) refill.setLastFillDate(toDate(text));
        else if (qName.equalsIgnoreCase("nextFillDate")) refill.setNextFillDate(toDate(text));
        else if (qName.equalsIgnoreCase("patientName")) refill.setPatientName(text);
        else if (qName.equalsIgnoreCase("payAmount")) refill.setPayAmount(toFloat(text));
        else if (qName.equalsIgnoreCase("refillStatusInProcess")) refill.setRefillStatusInProcess(Boolean.parseBoolean(text));
        else if (qName.equalsIgnoreCase("refillable")) refill.setRefillable(Boolean.parseBoolean(text));
        else if (qName.equalsIgnoreCase("refillsLeft")) refill.setRefillsLeft(toInt(text));
        else if (qName.equalsIgnoreCase("requestable")) refill.setRequestable(Boolean.parseBoolean(text));
        else if (qName.equalsIgnoreCase("shippingType")) refill.setShippingType(toInt(text));
        else if (qName.equalsIgnoreCase("status")) refill.setStatus(text);
        else if (qName.equalsIgnoreCase("orderInProgress")) refill.setOrderInProgress(Boolean.parseBoolean(text));
        else if (qName.equalsIgnoreCase("tooSoonToRefill")) refill.setTooSoonToRefill(Boolean.parseBoolean(text));
        else if (qName.equalsIgnoreCase("prescriberFirstName")) refill.setPrescriberFirstName(text);
        else if (qName.equalsIgnoreCase("prescriberLastName")) refill.setPrescriberLastName(text);
        else if (qName.equalsIgnoreCase("drugName")) drug.setDrugName(text);
        else if (qName.equalsIgnoreCase("actualDrugName")) drug.setActualDrugName(text);
        else if (qName.equalsIgnoreCase("drugForm")) drug.setDrugForm(text);
        else if (qName.equalsIgnoreCase("drugStrength")) drug.setDrugStrength(text);
        else if (qName.equalsIgnoreCase("ndcId")) drug.setNdcId(text);
        else if (qName.equalsIgnoreCase("coldPack")) {
            // Boolean.parseBoolean ignores case, so "TRUE" gives true, while "1", "yes" or empty
            // text give false; this one value sets both the Drug's and the Refill's flag.
            drug.setColdPack(Boolean.parseBoolean(text));
            // As the older flow's RefillListXmlHandler reads it: a cold-pack item is the "active" one
            // that the checkout prices as N/A.
            refill.setActive(Boolean.parseBoolean(text));
        }
        else if (qName.equalsIgnoreCase("controlledSubstance")) drug.setControlledSubstance(Boolean.parseBoolean(text));
    }

    private static int toInt(String text) {
        // Parses as a float, then truncates toward zero: "30.0" gives 30 and "2.9" gives 2;
        // out-of-range values clamp to the int limits, and empty or non-numeric text gives 0.
        try { return (int) Float.parseFloat(text); } catch (NumberFormatException e) { return 0; }
    }

    private static float toFloat(String text) {
        // Empty or non-numeric text gives 0f, the same value as a real zero.
        try { return Float.parseFloat(text); } catch (NumberFormatException e) { return 0f; }
    }

    /**
     * Only the first ten characters are parsed, so a yyyy-MM-ddTHH:mm:ss value becomes midnight of
     * that day in the default time zone; text that doesn't start with a date gives null. Each call
     * makes a new formatter, so no SimpleDateFormat is shared.
     */
    private static Date toDate(String text) {
        // Dates come as yyyy-MM-dd, with or without a time part after it.
        try { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.length() > 10 ? text.substring(0, 10) : text); } catch (ParseException e) { return null; }
    }
}
