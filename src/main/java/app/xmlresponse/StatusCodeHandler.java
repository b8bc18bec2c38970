/*
 * Stores the text of statusCode elements in PreferencesHelper under the
 * VALIDATE_ANSWER_STATUS_CODE key, and each later statusCode element overwrites the earlier value.
 */
package app.xmlresponse;

import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StatusCodeHandler extends DefaultHandler {

	boolean statusCodePending = false;

	StringBuilder buffer;

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Only the first chunk after a statusCode start tag is stored; the flag is lowered at once
		// so whitespace after the element cannot overwrite it.
		if (this.statusCodePending) {
			String val = new String(ch, start, length);
			PreferencesHelper.getInstance().setValue(
					PreferenceKey.VALIDATE_ANSWER_STATUS_CODE, val);
			this.statusCodePending = false;
		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}

	public void startDocument() {
		buffer = new StringBuilder();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);
		// Case-insensitive match; other tags leave the flag untouched.
		if (qName.equalsIgnoreCase("statusCode")) {
			this.statusCodePending = true;
		}
	}

}
