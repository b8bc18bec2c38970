/*
 * Copies the first text chunk of each recognised element of an XML response into UserProfileStore,
 * sending rememberMeToken to PreferencesHelper instead. startElement raises one flag per matched
 * tag. characters stores a single chunk for the first raised flag in its branch order and then
 * lowers that flag. endElement does nothing, so only arriving text lowers a flag.
 */
package app.xmlresponse;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SessionTokenHandler extends DefaultHandler {

	/**
	 * An element that has no text leaves its flag raised, and the next text chunk anywhere in the
	 * document is stored through that element's setter.
	 */
	boolean sessionPending = false;
	boolean tokenIdPending = false;
	boolean oneSiteTokenPending = false;
	boolean rememberMeTokenPending = false;
	boolean statusCodePending = false;
	boolean statusDescPending = false;
	boolean digitalFingerPrintPending = false;

	/**
	 * These keep the last value this instance read for their elements.
	 */
	String session;
	String tokenId;
	String digitalFingerPrint;

	boolean accessTokenPending = false;

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Each branch builds its value from this chunk alone, so when the parser splits an
		// element's text only the first part is stored. Lowering the flag right away stops later
		// whitespace from overwriting it.
		if (this.sessionPending) {
			session = new String(ch, start, length);
			UserProfileStore.getInstance().setAccessLevel(session);
			this.sessionPending = false;
		} else if (this.tokenIdPending) {
			tokenId = new String(ch, start, length);
			UserProfileStore.getInstance().setRecipientId(tokenId);
			this.tokenIdPending = false;
		} else if (this.oneSiteTokenPending) {
			String oneSite = new String(ch, start, length);
			UserProfileStore.getInstance().setUserName(oneSite);
			this.oneSiteTokenPending = false;
		} else if (this.digitalFingerPrintPending) {
			digitalFingerPrint = new String(ch, start, length);
			UserProfileStore.getInstance()
					.setDigitalFingerprint(digitalFingerPrint);
			this.digitalFingerPrintPending = false;
		} else if (this.rememberMeTokenPending) {
			String val = new String(ch, start, length);
			PreferencesHelper.getInstance().setRemembermeToken(val);
			this.rememberMeTokenPending = false;
		} else if (this.statusCodePending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setFullName(val);
			this.statusCodePending = false;
		} else if (this.statusDescPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setDeviceToken(val);
			this.statusDescPending = false;
		} else if (this.accessTokenPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().saveAccessToken(val);
			this.accessTokenPending = false;
		}
	}

	public void endElement(String uri, String localName, String qName) {
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Tag names match case-insensitively; an unknown tag raises no flag and leaves the others
		// as they are.
		if (qName.equalsIgnoreCase("session")) {
			this.sessionPending = true;
		} else if (qName.equalsIgnoreCase("tokenID")) {
			this.tokenIdPending = true;
		} else if (qName.equalsIgnoreCase("oneSiteToken")) {
			this.oneSiteTokenPending = true;
		} else if (qName.equalsIgnoreCase("rememberMeToken")) {
			this.rememberMeTokenPending = true;
		} else if (qName.equalsIgnoreCase("statusCode")) {
			this.statusCodePending = true;
		} else if (qName.equalsIgnoreCase("statusDesc")) {
			this.statusDescPending = true;
		} else if (qName.equalsIgnoreCase("access_token")) {
			this.accessTokenPending = true;
		} else if (qName.equalsIgnoreCase("digitalFingerPrint")) {
			this.digitalFingerPrintPending = true;
		}
	}

}
