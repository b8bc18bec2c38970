package net.dorroria;

import app.model.Note;

import org.xml.sax.Attributes;

/**
 * Parses an XML document consisting of a list of three attributes, status code, status message and status additional message, and
 * exposes the results via a getter method when parsing is complete
 *
 */
public class StatusDetailXmlHandler extends BaseXmlHandler
{
	private int statusCode;

	private StringBuilder buffer;

	private Note response;

	public Note getResponse()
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
		// The Note exists only after statusCode closes, so statusDesc or statusAdditionalDesc
		// arriving earlier throws.
		if (qName.equalsIgnoreCase("statusCode"))
		{
			response = new Note();
			// Digits only: "ok 1 2" becomes 12, and a code longer than int range throws.
			statusCode = Integer.parseInt(buffer.toString().replaceAll("[\\D]", ""));
			response.setStatusCode(statusCode);
		}
		else if (qName.equalsIgnoreCase("statusDesc"))
			response.setStatusDescription(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("statusAdditionalDesc"))
			response.setLabel(trimLeading(buffer));

		// Cleared on every end tag so text from one element never prefixes the next.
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
	}
}
