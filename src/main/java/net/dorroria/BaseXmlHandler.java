/*
 * Gives SAX handlers a helper that strips leading newlines, tabs and spaces from buffered text.
 */
package net.dorroria;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Common methods for XML handlers
 *
 */
public abstract class BaseXmlHandler extends DefaultHandler
{
	protected String trimLeading(final StringBuilder buffer)
	{
		return buffer.toString().replaceAll("^([\\n\\t ])*", "");
	}
}
