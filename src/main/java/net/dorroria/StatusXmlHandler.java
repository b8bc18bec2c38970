package net.dorroria;

import app.model.Attribute;

import org.xml.sax.Attributes;

/**
 * Parses an XML document consisting of status code, status message and additional status message, and
 * exposes the results via a getter method when parsing is complete
 *
 */
public class StatusXmlHandler extends BaseXmlHandler
{
	/**
	 * Kept only as a scratch copy; the parsed value is also stored on status.
	 */
	private int statusCode;

	private StringBuilder buffer;

	private Attribute status;

	public Attribute getStatus()
	{
		return status;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		buffer.append(ch, start, length);
	}

	/**
	 * Each recognised tag is stored when it closes, then the buffer is cleared so text never
	 * carries into the next element.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (qName.equalsIgnoreCase("statusCode"))
		{
			// A statusCode element creates the Attribute, so it must precede statusDesc and
			// statusAdditionalDesc or those calls hit null.
			status = new Attribute();
			// Drops every non-digit before parsing, so "-5" gives 5 and an empty code throws
			// NumberFormatException.
			statusCode = Integer.parseInt(buffer.toString().replaceAll("[\\D]", ""));
			status.setStatusCode(statusCode);
		}
		else if (qName.equalsIgnoreCase("statusDesc"))
			status.setStatusDescription(trimLeading(buffer));
		else if (qName.equalsIgnoreCase("statusAdditionalDesc"))
			status.setText(trimLeading(buffer));

		// Cleared after every closing tag, including unrecognised ones.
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
