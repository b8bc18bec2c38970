/*
 * Builds a single Contact from a flat SAX document: each end tag maps its buffered text, stripped
 * of leading whitespace, onto one Contact field, and the buffer is then cleared. The statusCode
 * element creates the Contact, so it must close before the other mapped tags.
 */
package net.dorroria;

import app.model.Contact;

import org.xml.sax.Attributes;

/**
 * Parses an XML document consisting of status code, status message, token and prescription identifiers, and
 * exposes the results via a getter method when parsing is complete
 *
 */
public class TokenXmlHandler extends BaseXmlHandler
{
	private int statusCode;

	private StringBuilder buffer;

	private Contact response;

	public Contact getResponse()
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
		if (qName.equalsIgnoreCase("statusCode"))
		{
			response = new Contact();
			// Keeps only digits, so "  0\n" parses to 0, and text with no digits makes parseInt
			// throw NumberFormatException.
			statusCode = Integer.parseInt(buffer.toString().replaceAll("[\\D]", ""));
			response.setStatusCode(statusCode);
		}
		else if (qName.equalsIgnoreCase("statusDesc"))
			response.setStatusDescription(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("tokenID"))
			response.setTitle(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("rxNumber"))
			response.setSortKey(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("identifier"))
			response.setAuthor(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("externalIdentifier"))
			response.setUrl(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("cardHolderNumber"))
			response.setSource(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("benefactorClientId"))
			response.setDescription(trimLeading(buffer));

		buffer.setLength(0);
	}

	@Override
	public void startDocument()
	{
		buffer = new StringBuilder();
	}

	/**
	 * No start tag needs handling because every mapped value lands on the one Contact and no lists
	 * are built.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
	}
}
