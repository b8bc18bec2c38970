/*
 * Reads a profile response with SAX and writes each recognised element's text into the
 * UserProfileStore singleton, turning the first eligible element's text into a boolean login flag.
 * startDocument creates the text buffer, startElement empties it and raises the flag for the
 * matched tag, characters appends chunks and stores the mapped value again, and endElement lowers
 * every flag. buffer stays null until startDocument runs, so the handler depends on the parser
 * calling that before any element.
 */
package app.xmlresponse;

import com.dortevia.dortevia.core.UserProfileStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the profile response. It maps each recognised element's text into the profile
 * store; a flag stays set from the start tag to the end tag.
 */
public class ProfileResponseHandler extends DefaultHandler {

	/**
	 * Flags are raised in startElement and lowered all together in endElement; startElement lowers
	 * none except externalIdPending for a repeated externalID, so a child's end tag inside a
	 * tracked element ends that element's capture.
	 */
	boolean mfaTokenPending = false;
	boolean attrPending = false;
	boolean tokenIdPending = false;
	boolean oneSiteTokenPending = false;
	boolean statusDescPending = false;
	boolean isFuturePlanPending = false;
	boolean personalizationIdPending = false;
	boolean firstNamePending = false;
	boolean lastNamePending = false;
	boolean emailAddressPending = false;

	boolean benefactorClientInternalIdPending = false;
	boolean eisNamePending = false;
	boolean securityDueInactivityPending = false;
	boolean compensationControlPending = false;
	boolean compensationControlActionPending = false;

	boolean statusCodePending = false;

	boolean internalIdPending = false;
	boolean externalIdPending = false;

	boolean clientNamePending = false;
	boolean clientIdPending = false;
	boolean eligiblePending = false;
	/**
	 * Once the first eligible element ends, this flag turns false, so later eligible elements are
	 * ignored.
	 */
	boolean eligibleUnread = true;

	/**
	 * Holds the current element's text; it is emptied at each start tag, so a tracked element's
	 * value starts over if a child element begins inside it.
	 */
	StringBuilder buffer;
	String attrValue;
	String mfaToken;

	// only the first externalID element is stored
	int externalIdCount = 1;

	/**
	 * Branch order decides which pending flag wins when several are set. The parser may split one
	 * element's text across several calls, so each chunk is added to buffer and the value is stored
	 * again whole.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		buffer.append(ch, start, length);
		// When nested tracked tags leave two flags raised, the earlier branch here takes the text;
		// statusCode is tested first and eligible last.
		if (this.statusCodePending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setFullName(val);
		} else if (this.tokenIdPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setMemberId(val);

		} else if (this.oneSiteTokenPending) {
			String oneSite = buffer.toString();
			UserProfileStore.getInstance().setUserName(oneSite);
		} else if (this.statusDescPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setPlanId(val);

		} else if (this.isFuturePlanPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setPatientId(val);

		} else if (this.personalizationIdPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setEmail(val);

		} else if (this.securityDueInactivityPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setCookieValue(val);
		} else if (this.compensationControlPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setLastName(val);

		} else if (this.compensationControlActionPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setClientId(val);
		} else if (this.benefactorClientInternalIdPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setFirstName(val);
		} else if (this.eisNamePending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setMemberNumber(val);
		} else if (this.clientIdPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setRecordId(val);
		} else if (this.externalIdPending) {
			String val = buffer.toString();
			// Only the externalID value is trimmed before it is stored; every other value keeps
			// its surrounding whitespace.
			UserProfileStore.getInstance().setLineOfBusiness(val.trim());
		} else if (this.internalIdPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setAddress(val);

		} else if (this.clientNamePending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setContactPhone(val);
		} else if (this.mfaTokenPending) {
			mfaToken = buffer.toString();
			UserProfileStore.getInstance().setGender(mfaToken);
		} else if (this.attrPending) {
			this.attrValue = buffer.toString();
			UserProfileStore.getInstance().setDigitalFingerprint(this.attrValue);
		} else if (this.firstNamePending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setCardId(val);

		} else if (this.lastNamePending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setEmployerName(val);

		} else if (this.emailAddressPending) {
			String val = buffer.toString();
			UserProfileStore.getInstance().setSessionKey(val);
		} else if (this.eligiblePending && eligibleUnread) {
			String valStr = buffer.toString();
			boolean val = false;
			if (valStr.equalsIgnoreCase("true")) {
				val = true;
			}
			UserProfileStore.getInstance().setLoggedIn(val);

		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// This test must come before the flags are lowered below, since it reads eligiblePending;
		// it marks the first eligible element as read even when that element had no text.
		if (this.eligiblePending) {
			eligibleUnread = false;
		}
		this.mfaTokenPending = false;
		this.attrPending = false;
		this.tokenIdPending = false;
		this.oneSiteTokenPending = false;
		this.statusDescPending = false;
		this.isFuturePlanPending = false;
		this.personalizationIdPending = false;
		this.firstNamePending = false;
		this.lastNamePending = false;
		this.emailAddressPending = false;
		this.benefactorClientInternalIdPending = false;
		this.eisNamePending = false;
		this.securityDueInactivityPending = false;
		this.compensationControlPending = false;
		this.compensationControlActionPending = false;
		this.statusCodePending = false;
		this.internalIdPending = false;
		this.externalIdPending = false;
		this.clientNamePending = false;
		this.clientIdPending = false;
		this.eligiblePending = false;
	}

	/**
	 * The buffer is created fresh for each document and holds the current element's text.
	 */
	public void startDocument() {
		// Only the buffer is renewed. eligibleUnread and externalIdCount keep their values, so
		// after a document that had those elements, a second document parsed by the same instance
		// stores no eligible or externalID value.
		buffer = new StringBuilder();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);
		// Emptied for every start tag, recognised or not, before the match below.
		buffer.setLength(0);
		// The first case-insensitive match wins; unrecognised tags raise no flag.
		if (qName.equalsIgnoreCase("statusCode")) {
			this.statusCodePending = true;
		} else if (qName.equalsIgnoreCase("tokenID")) {
			this.tokenIdPending = true;
		} else if (qName.equalsIgnoreCase("oneSiteToken")) {
			this.oneSiteTokenPending = true;
		} else if (qName.equalsIgnoreCase("statusDesc")) {
			this.statusDescPending = true;
		} else if (qName.equalsIgnoreCase("isFuturePlan")) {
			this.isFuturePlanPending = true;
		} else if (qName.equalsIgnoreCase("clientName")) {
			this.clientNamePending = true;
		} else if (qName.equalsIgnoreCase("personalizationId")) {
			this.personalizationIdPending = true;
		} else if (qName.equalsIgnoreCase("securityDueInactivity")) {
			this.securityDueInactivityPending = true;
		} else if (qName.equalsIgnoreCase("compensationControl")) {
			this.compensationControlPending = true;
		} else if (qName.equalsIgnoreCase("compensationControlAction")) {
			this.compensationControlActionPending = true;
		} else if (qName.equalsIgnoreCase("benefactorClientInternalID")) {
			this.benefactorClientInternalIdPending = true;
		} else if (qName.equalsIgnoreCase("eisName")) {
			this.eisNamePending = true;
		} else if (qName.equalsIgnoreCase("externalID")) {
			// Example: the first externalID sees 1, raises its flag and moves the count to 2. Each
			// later one sees 2 or more, so its flag is forced false and only the count grows.
			if (externalIdCount == 1) {
				this.externalIdPending = true;
			} else {
				this.externalIdPending = false;
			}
			externalIdCount++;
		} else if (qName.equalsIgnoreCase("internalID")) {
			this.internalIdPending = true;
		} else if (qName.equalsIgnoreCase("mfaToken")) {
			this.mfaTokenPending = true;
		} else if (qName.equalsIgnoreCase("clientID")) {
			this.clientIdPending = true;
		} else if (qName.equalsIgnoreCase("digitalFingerPrint")) {
			// The digitalFingerPrint tag raises attrPending, whose text goes to attrValue and
			// setDigitalFingerprint.
			this.attrPending = true;
		} else if (qName.equalsIgnoreCase("eligible")) {
			this.eligiblePending = true;
		} else if (qName.equalsIgnoreCase("firstName")) {
			this.firstNamePending = true;
		} else if (qName.equalsIgnoreCase("lastName")) {
			this.lastNamePending = true;
		} else if (qName.equalsIgnoreCase("emailAddress")) {
			this.emailAddressPending = true;
		}
	}

}
