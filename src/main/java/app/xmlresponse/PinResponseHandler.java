/*
 * Copies the first text chunk of each recognised element into UserProfileStore, keeping the
 * MFAtoken text only in a field; startElement raises a flag, characters stores one chunk and
 * lowers that flag, and endElement does nothing.
 */
package app.xmlresponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.dortevia.dortevia.core.UserProfileStore;

public class PinResponseHandler extends DefaultHandler {

	boolean pinCountPending = false;
	boolean timeStampPending = false;
	boolean mfaTokenPending = false;
	boolean statusCodePending = false;
	boolean statusDescPending = false;

	String pinCount;
	String timeStamp;
	String mfaToken;

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Only the first chunk after the start tag is used: the flag is lowered at once, so a
		// value the parser delivers in several chunks keeps only its first part. An element with
		// no text keeps its flag raised until the next chunk of text arrives anywhere in the
		// document.
		if (this.pinCountPending) {
			pinCount = new String(ch, start, length);
			UserProfileStore.getInstance().setAttemptCount(pinCount);
			this.pinCountPending = false;
		} else if (this.timeStampPending) {
			timeStamp = new String(ch, start, length);
			UserProfileStore.getInstance().setLastVerifyTime(timeStamp);
			this.timeStampPending = false;
		} else if (this.mfaTokenPending) {
			mfaToken = new String(ch, start, length);
			// The MFAtoken value stays in mfaToken and is not passed to the store.
			this.mfaTokenPending = false;
		} else if (this.statusCodePending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setFullName(val);
			this.statusCodePending = false;
		} else if (this.statusDescPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setDeviceToken(val);
			this.statusDescPending = false;
		}
	}

	public void endElement(String uri, String localName, String qName) {
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (qName.equalsIgnoreCase("pinCount")) {
			this.pinCountPending = true;
		} else if (qName.equalsIgnoreCase("timeStamp")) {
			this.timeStampPending = true;
		} else if (qName.equalsIgnoreCase("MFAtoken")) {
			this.mfaTokenPending = true;
		} else if (qName.equalsIgnoreCase("statusCode")) {
			this.statusCodePending = true;
		} else if (qName.equalsIgnoreCase("statusDesc")) {
			this.statusDescPending = true;
		}
	}

}
