package app.xmlresponse;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies the text of known login-response elements into the shared profile store.
 * One pending flag per tag is set on the start tag, and the next characters() call consumes it.
 */
public class LoginResponseHandler extends DefaultHandler {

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
	StringBuffer detailBuffer = new StringBuffer();

	String session;
	String tokenId;
	String phone;
	String email;
	String firstName;
	String lastName;
	String banner;

	/**
	 * Each recognised start tag clears every flag first, so at most one field is pending at a
	 * time. liPending is not reset here, so a Li flag left over from earlier survives into the
	 * next element.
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

	boolean accessTokenPending = false;

	/**
	 * Only the first characters() chunk after a start tag is stored, because each branch clears
	 * its flag. If the parser splits one element's text across several callbacks, the value is cut
	 * short.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (this.sessionPending) {
			session = new String(ch, start, length);
			UserProfileStore.getInstance().setAccessLevel(session);
			this.sessionPending = false;
		} else if (this.phonePending) {
			phone = new String(ch, start, length);
			UserProfileStore.getInstance().setStateCode(phone);
			this.phonePending = false;
		} else if (this.emailPending) {
			email = new String(ch, start, length);
			UserProfileStore.getInstance().setSessionKey(email);
			this.emailPending = false;
		} else if (this.tokenIdPending) {
			tokenId = new String(ch, start, length);
			UserProfileStore.getInstance().setZipCode(tokenId);
			this.tokenIdPending = false;
		} else if (this.firstNamePending) {
			firstName = new String(ch, start, length);
			UserProfileStore.getInstance().setCardId(firstName);
			this.firstNamePending = false;
		} else if (this.lastNamePending) {
			lastName = new String(ch, start, length);
			UserProfileStore.getInstance().setEmployerName(lastName);
			this.lastNamePending = false;
		} else if (this.oneSiteTokenPending) {
			String oneSite = new String(ch, start, length);
			UserProfileStore.getInstance().setUserName(oneSite);
			this.oneSiteTokenPending = false;
		} else if (this.typePending) {
			String type = new String(ch, start, length);
			UserProfileStore.getInstance().setLastVisitDate(type);

			this.typePending = false;
		} else if (this.headerPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setSubscriberId(val);

			this.headerPending = false;

		} else if (this.headerMsgPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setPlanCode(val);

			this.headerMsgPending = false;

		} else if (this.bannerPending) {
			banner = new String(ch, start, length);
			UserProfileStore.getInstance().setBirthDate(banner);
			this.bannerPending = false;
		} else if (this.detailPending) {
			String detail = new String(ch, start, length);
			detailBuffer.append(detail);
			detailBuffer.append("\n");
			this.detailPending = false;
		} else if (this.linePending) {
			String val = new String(ch, start, length);
			if (liPending == true) {
				detailBuffer.append("\n");
				liPending = false;
			}
			detailBuffer.append(val);
			detailBuffer.append("\n");
			UserProfileStore.getInstance().setAccountId(
					detailBuffer.toString());
			linePending = false;

		} else if (liPending) {
			String val = new String(ch, start, length);
			
			detailBuffer.append("•");
			detailBuffer.append(val);
			detailBuffer.append("\n");
			liPending = true;

		} else if (this.rememberMePending) {
			String val = new String(ch, start, length);
			PreferencesHelper.getInstance().setRemembermeToken(val);

			this.rememberMePending = false;
		} else if (this.statusCodePending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setFullName(val);

			this.statusCodePending = false;
		} else if (this.statusDescPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setDeviceToken(val);

			this.statusDescPending = false;
		} else if (this.alternateComponentPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setRefreshToken(val);

			this.alternateComponentPending = false;
		} else if (this.customerCareMsgPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setPharmacyId(val);

			this.customerCareMsgPending = false;

		} else if (this.knownDevicePending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().setDependentCode(val);
			this.knownDevicePending = false;
		} else if (this.accessTokenPending) {
			String val = new String(ch, start, length);
			UserProfileStore.getInstance().saveAccessToken(val);
			this.accessTokenPending = false;
		}
	}

	/**
	 * Flags are cleared only by characters() or by the next recognised start tag, never here on
	 * the end tag.
	 */
	public void endElement(String uri, String localName, String qName) {
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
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
			liPending = false;
			accessTokenPending = true;
		}
	}

}
