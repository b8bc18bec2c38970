package app.xmlresponse;

import com.dortevia.dortevia.core.UserProfileStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the profile response. It maps each recognised element's first text chunk into
 * the profile store, with no clearing of other flags.
 */
public class ProfileResponseHandler extends DefaultHandler {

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
	 * Once the first eligible text is read, this flag turns false, so later eligible elements are
	 * ignored.
	 */
	boolean eligibleUnread = true;

	StringBuilder buffer;
	String attrValue;
	String mfaToken;

	// only the first externalID element is stored
	int externalIdCount = 1;

	/**
	 * Branch order decides which pending flag wins when several are set.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (this.statusCodePending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setFullName(val);
			this.statusCodePending = false;
		} else if (this.tokenIdPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setMemberId(val);

			this.tokenIdPending = false;
		} else if (this.oneSiteTokenPending) {
			String oneSite = new String(ch, start, length);
			UserProfileStore.getInstance().setUserName(oneSite);
			this.oneSiteTokenPending = false;
		} else if (this.statusDescPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setPlanId(val);

			this.statusDescPending = false;

		} else if (this.isFuturePlanPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setPatientId(val);

			this.isFuturePlanPending = false;

		} else if (this.personalizationIdPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setEmail(val);

			this.personalizationIdPending = false;

		} else if (this.securityDueInactivityPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setCookieValue(val);
			this.securityDueInactivityPending = false;
		} else if (this.compensationControlPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setLastName(val);

			this.compensationControlPending = false;

		} else if (this.compensationControlActionPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setClientId(val);
			this.compensationControlActionPending = false;
		} else if (this.benefactorClientInternalIdPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setFirstName(val);
			this.benefactorClientInternalIdPending = false;
		} else if (this.eisNamePending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setMemberNumber(val);
			this.eisNamePending = false;
		} else if (this.clientIdPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setRecordId(val);
			this.clientIdPending = false;
		} else if (this.externalIdPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setLineOfBusiness(val.trim());
			this.externalIdPending = false;
		} else if (this.internalIdPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setAddress(val);
			this.internalIdPending = false;

		} else if (this.clientNamePending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setContactPhone(val);
			this.clientNamePending = false;
		} else if (this.mfaTokenPending) {
			mfaToken = new String(ch, start, length);
			UserProfileStore.getInstance().setGender(mfaToken);
			this.mfaTokenPending = false;
		} else if (this.attrPending) {
			this.attrValue = new String(ch, start, length);
			UserProfileStore.getInstance().setDigitalFingerprint(this.attrValue);
			this.attrPending = false;
		} else if (this.firstNamePending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setCardId(val);

			this.firstNamePending = false;
		} else if (this.lastNamePending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setEmployerName(val);
			this.lastNamePending = false;

		} else if (this.emailAddressPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setSessionKey(val);
			this.emailAddressPending = false;
		} else if (this.eligiblePending && eligibleUnread) {
			String valStr = new String(ch, start, length);
			boolean val = false;
			// Example: "TRUE" gives true, while "yes" or "1" give false.
			if (valStr.equalsIgnoreCase("true")) {
				val = true;
			}
			UserProfileStore.getInstance().setLoggedIn(val);
			eligibleUnread = false;

		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}

	/**
	 * The buffer is created fresh for each document but is never written to.
	 */
	public void startDocument() {
		buffer = new StringBuilder();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);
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
