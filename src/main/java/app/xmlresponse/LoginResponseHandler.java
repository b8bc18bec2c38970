/*
 * Parses a login response with SAX and writes the text of each recognised element into the
 * UserProfileStore singleton, or into PreferencesHelper for rememberMeToken. startElement empties
 * the shared text buffer and raises one pending flag for a recognised tag. characters appends each
 * chunk to text and stores the mapped value again from the whole text so far. endElement lowers
 * the flags and empties the text. Detail, Line and Li text is collected in detailBuffer as a list
 * of lines instead, and that buffer reaches the store only from inside a Line element.
 */
package app.xmlresponse;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies the text of known login-response elements into the shared profile store.
 * One pending flag per tag is set on the start tag and stays set until the end tag, while
 * characters() gathers the element's text.
 */
public class LoginResponseHandler extends DefaultHandler {

	/**
	 * At most one of the flags reset by clearFlags is true at a time, because each recognised
	 * start tag clears them before raising its own and each end tag clears them all.
	 */
	boolean sessionPending = false;
	boolean tokenIdPending = false;
	boolean phonePending = false;
	boolean emailPending = false;
	boolean firstNamePending = false;
	boolean lastNamePending = false;
	boolean oneSiteTokenPending = false;
	boolean dirty = false;
	boolean typePending = false;
	boolean headerPending = false;
	boolean detailPending = false;
	boolean bannerPending = false;
	boolean rememberMePending = false;
	boolean statusCodePending = false;
	boolean statusDescPending = false;
	boolean alternateComponentPending = false;
	boolean customerCareMsgPending = false;
	private boolean headerMsgPending = false;
	private boolean linePending = false;
	private boolean liPending = false;
	private boolean knownDevicePending = false;
	/**
	 * Nothing in this class empties detailBuffer, so the text of every Detail, Line and Li element
	 * parsed by this instance piles up in it in document order.
	 */
	StringBuffer detailBuffer = new StringBuffer();
	/**
	 * Holds only the current element's text, because startElement and endElement both reset it;
	 * its length therefore tells characters whether a chunk is the element's first.
	 */
	StringBuilder text = new StringBuilder();

	String session;
	String tokenId;
	String phone;
	String email;
	String firstName;
	String lastName;
	String banner;

	/**
	 * liPending is left out, so an Li's flag outlives its end tag and lets the next Line chunk add
	 * a separating line break; only a Line chunk or an access_token start tag lowers it.
	 */
	private void clearFlags() {
		this.sessionPending = false;
		this.tokenIdPending = false;
		this.phonePending = false;
		this.emailPending = false;
		this.firstNamePending = false;
		this.lastNamePending = false;
		this.oneSiteTokenPending = false;
		this.bannerPending = false;
		this.detailPending = false;
		this.headerPending = false;
		this.typePending = false;
		this.rememberMePending = false;
		this.statusCodePending = false;
		this.statusDescPending = false;
		this.alternateComponentPending = false;
		this.customerCareMsgPending = false;
		this.headerMsgPending = false;
		this.linePending = false;
		this.knownDevicePending = false;
		this.accessTokenPending = false;
	}

	/**
	 * Raised only by an access_token start tag and lowered by clearFlags like the other flags.
	 */
	boolean accessTokenPending = false;

	/**
	 * The parser may split one element's text across several callbacks, so each chunk is added to
	 * text and the value is stored again whole. Detail, Line and Li append each chunk to detailBuffer;
	 * a later chunk first drops the line break that the earlier one ended with.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
		// At most one cleared flag can be set, so only liPending can overlap with another branch;
		// the Detail and Line branches come before the Li branch, so their text wins while
		// liPending is still raised.
		if (this.sessionPending) {
			session = text.toString();
			UserProfileStore.getInstance().setAccessLevel(session);
		} else if (this.phonePending) {
			phone = text.toString();
			UserProfileStore.getInstance().setStateCode(phone);
		} else if (this.emailPending) {
			email = text.toString();
			UserProfileStore.getInstance().setSessionKey(email);
		} else if (this.tokenIdPending) {
			tokenId = text.toString();
			UserProfileStore.getInstance().setZipCode(tokenId);
		} else if (this.firstNamePending) {
			firstName = text.toString();
			UserProfileStore.getInstance().setCardId(firstName);
		} else if (this.lastNamePending) {
			lastName = text.toString();
			UserProfileStore.getInstance().setEmployerName(lastName);
		} else if (this.oneSiteTokenPending) {
			String oneSite = text.toString();
			UserProfileStore.getInstance().setUserName(oneSite);
		} else if (this.typePending) {
			String type = text.toString();
			UserProfileStore.getInstance().setLastVisitDate(type);

		} else if (this.headerPending) {
			String val = text.toString();
			UserProfileStore.getInstance().setSubscriberId(val);

		} else if (this.headerMsgPending) {
			String val = text.toString();
			UserProfileStore.getInstance().setPlanCode(val);

		} else if (this.bannerPending) {
			banner = text.toString();
			UserProfileStore.getInstance().setBirthDate(banner);
		} else if (this.detailPending) {
			String detail = new String(ch, start, length);
			// Example: chunks "Hello" then " world" bring text to lengths 5 and 11. The first
			// appends "Hello\n". The second sees 11 > 6, drops that trailing break and appends "
			// world\n", leaving "Hello world\n".
			if (text.length() > length) {
				detailBuffer.setLength(detailBuffer.length() - 1);
			}
			detailBuffer.append(detail);
			detailBuffer.append("\n");
		} else if (this.linePending) {
			String val = new String(ch, start, length);
			// A raised liPending means an Li came before this Line, so one extra line break
			// separates the list from the line text; the flag is lowered so only the first Line
			// chunk adds it.
			if (liPending == true) {
				detailBuffer.append("\n");
				liPending = false;
			}
			if (text.length() > length) {
				detailBuffer.setLength(detailBuffer.length() - 1);
			}
			detailBuffer.append(val);
			detailBuffer.append("\n");
			// The whole buffer, including earlier Detail and Li lines, is written again on every
			// Line chunk, so the store holds everything collected up to the latest Line chunk.
			UserProfileStore.getInstance().setAccountId(
					detailBuffer.toString());

		} else if (liPending) {
			String val = new String(ch, start, length);
			// Only an Li's first chunk, where text holds nothing but that chunk, gets a bullet;
			// later chunks continue the same line.
			if (text.length() > length) {
				detailBuffer.setLength(detailBuffer.length() - 1);
			} else {
				detailBuffer.append("•");
			}
			detailBuffer.append(val);
			detailBuffer.append("\n");
			liPending = true;

		} else if (this.rememberMePending) {
			String val = text.toString();
			PreferencesHelper.getInstance().setRemembermeToken(val);

		} else if (this.statusCodePending) {
			String val = text.toString();
			UserProfileStore.getInstance().setFullName(val);

		} else if (this.statusDescPending) {
			String val = text.toString();
			UserProfileStore.getInstance().setDeviceToken(val);

		} else if (this.alternateComponentPending) {
			String val = text.toString();
			UserProfileStore.getInstance().setRefreshToken(val);

		} else if (this.customerCareMsgPending) {
			String val = text.toString();
			UserProfileStore.getInstance().setPharmacyId(val);

		} else if (this.knownDevicePending) {
			String val = text.toString();
			UserProfileStore.getInstance().setDependentCode(val);
		} else if (this.accessTokenPending) {
			String val = text.toString();
			UserProfileStore.getInstance().saveAccessToken(val);
		}
	}

	/**
	 * Flags are cleared here on the end tag and by the next recognised start tag.
	 */
	public void endElement(String uri, String localName, String qName) {
		// text is emptied here as well as in startElement, so characters arriving between an end
		// tag and the next start tag begin a fresh count.
		clearFlags();
		text.setLength(0);
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Emptied for every start tag, recognised or not, so a child element's text never joins
		// its parent's.
		text.setLength(0);
		// Tag names match without regard to case and the first match wins; an unrecognised tag
		// leaves the flags as the previous end tag left them, which is all lowered apart from
		// liPending.
		if (qName.equalsIgnoreCase("session")) {
			this.clearFlags();
			this.sessionPending = true;
		} else if (qName.equalsIgnoreCase("statusCode")) {
			this.clearFlags();
			this.statusCodePending = true;
		} else if (qName.equalsIgnoreCase("statusDesc")) {
			this.clearFlags();
			this.statusDescPending = true;
		} else if (qName.equalsIgnoreCase("tokenID")) {
			this.clearFlags();
			this.tokenIdPending = true;
		} else if (qName.equalsIgnoreCase("phone")) {
			this.clearFlags();
			this.phonePending = true;
		} else if (qName.equalsIgnoreCase("email")) {
			this.clearFlags();
			this.emailPending = true;
		} else if (qName.equalsIgnoreCase("firstName")) {
			this.clearFlags();
			this.firstNamePending = true;
		} else if (qName.equalsIgnoreCase("lastName")) {
			this.clearFlags();
			this.lastNamePending = true;
		} else if (qName.equalsIgnoreCase("oneSiteToken")) {
			this.clearFlags();
			this.oneSiteTokenPending = true;
		} else if (qName.equalsIgnoreCase("Type")) {
			this.clearFlags();
			this.typePending = true;
		} else if (qName.equalsIgnoreCase("Header")) {
			this.clearFlags();
			this.headerPending = true;
		} else if (qName.equalsIgnoreCase("HeaderMsg")) {
			this.clearFlags();
			this.headerMsgPending = true;
		} else if (qName.equalsIgnoreCase("Banner")) {
			this.clearFlags();
			this.bannerPending = true;
		} else if (qName.equalsIgnoreCase("Detail")) {
			this.clearFlags();
			this.detailPending = true;

		} else if (qName.equalsIgnoreCase("rememberMeToken")) {
			this.clearFlags();
			this.rememberMePending = true;
		} else if (qName.equalsIgnoreCase("AlternateComponent")) {
			this.clearFlags();
			this.alternateComponentPending = true;
		} else if (qName.equalsIgnoreCase("CustomerCareMsg")) {
			this.clearFlags();
			this.customerCareMsgPending = true;
		} else if (qName.equalsIgnoreCase("Line")) {
			this.clearFlags();
			this.linePending = true;
		} else if (qName.equalsIgnoreCase("Li")) {
			this.clearFlags();
			this.liPending = true;
		} else if (qName.equalsIgnoreCase("knownDevice")) {
			clearFlags();
			knownDevicePending = true;
		} else if (qName.equalsIgnoreCase("access_token")) {
			this.clearFlags();
			// This is the only start tag that also lowers liPending, which clearFlags leaves
			// alone.
			liPending = false;
			accessTokenPending = true;
		}
	}

}
