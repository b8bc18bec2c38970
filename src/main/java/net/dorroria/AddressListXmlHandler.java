/*
 * Builds an Order from SAX callbacks over an address, shipping method and payment account
 * document. Text collected by characters in a shared buffer is read and cleared at each
 * endElement, while startElement creates the lists and the record currently being filled. Closing
 * a record element adds that record to its list, and closing detail attaches all three lists to
 * the response. The statusCode element must close before statusDesc, detail or any other response
 * field, because only it creates the response.
 */
package net.dorroria;

import app.model.Order;
import app.model.Order.SplitEntry;
import app.model.Order.StatusRecord;
import app.model.Order.Triple;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Parses an XML document that represents the customer addresses, shipping methods and payment accounts
 * and exposes the results via a getter when finished
 *
 */
public class AddressListXmlHandler extends BaseXmlHandler
{
	private int statusCode;

	/**
	 * Holds the text since the last end tag, including whitespace between tags; it is created in
	 * startDocument, so that callback must run first.
	 */
	private StringBuilder buffer;

	private Order response;
	private List addresses;
	private List shippingMethods;
	private List paymentAccounts;

	/**
	 * Records being filled; each is replaced when its start tag opens and stays shared with the
	 * list it was added to.
	 */
	private StatusRecord address;
	private Triple shippingMethod;
	private SplitEntry paymentAccount;

	public Order getResponse()
	{
		return response;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{

		// Tags match case-insensitively on qName, and leaf values pass through trimLeading, which
		// strips only leading whitespace, so a boolean field is true only when the remaining text
		// is exactly true.
		if (qName.equalsIgnoreCase("statusCode"))
		{
			response = new Order();
			// Drops every non-digit before parsing, so " 200\n" yields 200; text with no digits
			// makes parseInt throw NumberFormatException.
			statusCode = Integer.parseInt(buffer.toString().replaceAll("[\\D]", ""));
			response.setStatusCode(statusCode);
		}
		else if (qName.equalsIgnoreCase("statusDesc"))
			response.setStatusDescription(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("AddressID"))
			address.setName(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("Line1"))
			address.setCode(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("Line2"))
			address.setTag(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("City"))
			address.setOwner(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("State"))
			address.setKind(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("ZipCode"))
			address.setLabel(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("ZipCodeSuffix"))
			address.setReference(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("UsageTypeCode"))
			address.setStatus(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("Address"))
			addresses.add(address);
		else if (qName.equalsIgnoreCase("EffectiveDate"))
			address.setLevel(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("ExpiryDate"))
			address.setPriority(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("ShippingCode"))
			shippingMethod.setFirst(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("Description"))
			shippingMethod.setSecond(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("ShippingCost"))
			shippingMethod.setThird(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("ShippingMethod"))
			shippingMethods.add(shippingMethod);
		else if (qName.equalsIgnoreCase("ElectronicPaymentAccountID"))
			paymentAccount.setName(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("CreditCardNumber"))
			paymentAccount.setOwner(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("ExpirationDate"))
			paymentAccount.setKind(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("PreferredAccount"))
			paymentAccount.setVisible(trimLeading(buffer).equals("true"));
		else if (qName.equalsIgnoreCase("AccountName"))
			paymentAccount.setPair(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("ElectronicPaymentAccountType"))
			paymentAccount.setExtra(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("ElectronicPaymentAccount"))
			paymentAccounts.add(paymentAccount);
		else if (qName.equalsIgnoreCase("detail"))
		{
			response.setRecords(addresses);
			// The cast holds because paymentAccounts is created as an ArrayList when
			// ElectronicPaymentAccountList opens.
			response.setRows((ArrayList) paymentAccounts);
			response.setTags(shippingMethods);
		}

		// Clearing after every end tag, mapped or not, keeps one element's text from leaking into
		// the next.
		buffer.setLength(0);
	}

	@Override
	public void startDocument()
	{
		buffer = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{

		if (qName.equalsIgnoreCase("AddressList"))
			addresses = new ArrayList();
		else if (qName.equalsIgnoreCase("Address"))
			address = new StatusRecord();
		else if (qName.equalsIgnoreCase("ShippingMethod"))
			shippingMethod = new Triple();
		else if (qName.equalsIgnoreCase("ShippingMethodList"))
			shippingMethods = new ArrayList();
		else if (qName.equalsIgnoreCase("ElectronicPaymentAccountList"))
			paymentAccounts = new ArrayList();
		else if (qName.equalsIgnoreCase("ElectronicPaymentAccount"))
			paymentAccount = new SplitEntry();
	}
}
