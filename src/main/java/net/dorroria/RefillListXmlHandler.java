/*
 * Builds a Catalog from SAX callbacks over a refill list document. Characters accumulate in a
 * buffer that each endElement reads and clears, while startElement opens the item list on
 * refillList and a fresh CatalogItem on each refill. Leaf tags set fields on the current item,
 * closing refill appends it, and closing refillList stores the list on the response. The response
 * exists only once statusCode has closed, so that element must precede statusDesc and refillList.
 */
package net.dorroria;

import app.model.Catalog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Parses an XML document containing a list of refill records and exposes the results via a getter method
 * when parsing is complete
 *
 */
public class RefillListXmlHandler extends BaseXmlHandler
{
	private int statusCode;

	private StringBuilder buffer;

	private Catalog response;
	/**
	 * Created only when refillList opens, which must come before every refill.
	 */
	private List refills;

	/**
	 * Item currently being filled, replaced at each refill start tag.
	 */
	private Catalog.CatalogItem refill;

	public Catalog getResponse()
	{
		return response;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		buffer.append(ch, start, length);
	}

	/**
	 * Boolean fields become true only when the text, after leading whitespace is removed, is
	 * exactly true; True or a trailing newline gives false. Tag names compare case-insensitively
	 * on qName.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (qName.equalsIgnoreCase("statusCode"))
		{
			response = new Catalog();
			// Leading whitespace is trimmed and then every non-digit is removed, so "\n  404"
			// gives 404, and text with no digits makes parseInt throw NumberFormatException.
			statusCode = Integer.parseInt(trimLeading(buffer).replaceAll("[\\D]", ""));
			response.setStatusCode(statusCode);
		}
		else if (qName.equalsIgnoreCase("statusDesc"))
			response.setStatusDescription(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("refill"))
			refills.add(refill);
		else if (qName.equalsIgnoreCase("refillList"))
			response.setItems(refills);
		else if (qName.equalsIgnoreCase("autoRefill"))
			refill.setBold(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("autoRefillEligible"))
			refill.setLocked(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("autoRenew"))
			refill.setHidden(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("autoRenewEligible"))
			refill.setReadOnly(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("daysSupplyQuantity"))
			refill.setTargetUrl(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("dispensedQuantitiy"))
			refill.setSourceUrl(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("coldPack"))
			refill.setActive(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("drugForm"))
			refill.setKey(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("drugName"))
			refill.setCode(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("drugStrength"))
			refill.setTitle(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("controlledSubstance"))
			refill.setSelected(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("ndcId"))
			refill.setAlias(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("estimatedCost"))
			refill.setNote(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("expirationDate"))
			refill.setDescription(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("lastFillDate"))
			refill.setSummary(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("lastPaid"))
			refill.setDetail(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("nextFillDate"))
			refill.setFooter(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("patientName"))
			refill.setCaption(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("payAmount"))
			refill.setSubtitle(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("refillStatusInProcess"))
			refill.setChecked(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("refillable"))
			refill.setPinned(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("refillsLeft"))
			refill.setCategory(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("requestable"))
			refill.setExpanded(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("rxNumber"))
			refill.setLabel(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("shippingType"))
			refill.setExtra(trimLeading(buffer));

		// Reset after every end tag, mapped or not, so each value holds only the whitespace and
		// text since the previous end tag.
		buffer.setLength(0);
	}

	@Override
	public void startDocument()
	{
		// The buffer is created here, so characters and endElement depend on startDocument having
		// run.
		buffer = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (qName.equalsIgnoreCase("refillList"))
			refills = new ArrayList();
		else if (qName.equalsIgnoreCase("refill"))
			refill = new Catalog.CatalogItem();
	}
}
