/*
 * Copies selected element text from an XML response into the UserProfileStore, SessionData,
 * PreferencesHelper and ResponseStatusHolder singletons using SAX callbacks. startElement matches
 * the tag's qName case-insensitively and raises one boolean flag. characters then takes the text
 * for the first raised flag in its fixed order, stores it and clears the flag. statusDesc is the
 * exception: its text is gathered in a builder across chunks and published in endElement. Counters
 * and first* flags limit some elements to their first occurrence within the handler's lifetime.
 */
package app.xmlresponse;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.ResponseStatusHolder;
import com.dortevia.dortevia.core.SessionData;
import com.dortevia.dortevia.core.UserProfileStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class AuthResponseHandler extends DefaultHandler2 {
    /**
     * Each in* flag marks that the next characters call belongs to that element; all of them
     * except inStatusDesc are cleared by characters itself.
     */
    boolean inMfaToken = false;
    boolean inDigitalFingerPrint = false;
    boolean inTokenId = false;
    boolean inOneSiteToken = false;
    /**
     * Created in startDocument, appended to while inStatusDesc is set and read in endElement;
     * endElement dereferences it without a null check, so startDocument must run first.
     */
    StringBuilder statusDescBuilder;
    boolean inStatusDesc = false;
    boolean inFuturePlan = false;
    boolean inPersonalizationId = false;
    boolean inBenefactorId = false;
    boolean inFirstName = false;
    boolean inLastName = false;
    boolean inEisName = false;
    boolean inSecurityDueInactivity = false;
    boolean inCompensationControl = false;
    boolean inCompensationControlAction = false;
    boolean inStatusCode = false;
    boolean inInternalId = false;
    boolean inRememberMeToken = false;
    boolean inExternalId = false;
    boolean inRefId = false;
    boolean inDateOfBirth = false;
    boolean inEligible = false;
    boolean inClientId = false;
    boolean inCardholderId = false;


    /**
     * These three flags start true and are set false after the first write, and startDocument does
     * not reset them. With a reused handler, only the first document's externalID, dateOfBirth and
     * eligible values reach the first-only setters.
     */
    private boolean firstExternalId = true;
    private boolean firstDateOfBirth = true;
    private boolean firstEligible = true;
    boolean inAccessToken = false;
    /**
     * Counts externalID start tags from 1; only the element seen while the count equals 1 sets
     * inExternalId, and the count is not reset per document.
     */
    int externalIdCount = 1;
    /**
     * mfaToken and digitalFingerPrint hold the last value read; the other values are only passed
     * on.
     */
    String mfaToken;

    String digitalFingerPrint;


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
         // Only one branch runs per call, so the order of these tests decides which flag wins if
         // several are raised. An element with no text leaves its flag raised until some later
         // text event, even whitespace between tags, is stored under it.
         if (inStatusCode) {
            String statusCode = new String(ch, start, length);
            UserProfileStore.getInstance().setStatusCode(statusCode);
            ResponseStatusHolder.getInstance().setStatusCode(statusCode);
            inStatusCode = false;
        } else if (inTokenId) {
            String tokenId = new String(ch, start, length);
            UserProfileStore.getInstance().setMemberId(tokenId);
            UserProfileStore.getInstance().setAuthToken(tokenId);
            UserProfileStore.getInstance().setTokenId(tokenId);
            SessionData.getInstance().setTokenId(tokenId);
            inTokenId = false;
        } else if (inOneSiteToken)

        {
            String oneSiteToken = new String(ch, start, length);
UserProfileStore.getInstance().setUserName(oneSiteToken);
            inOneSiteToken = false;
        } else if (inStatusDesc)

        {
            // statusDesc text may arrive in several chunks, so every chunk is appended and the
            // flag stays raised until endElement. After appending a '>' whose preceding character
            // in the builder is 'p', a <br/> is added, so text "a</p>b" becomes "a</p><br/>b". The
            // check reads the builder, so a 'p' ending one chunk and a '>' starting the next still
            // match.
            if (statusDescBuilder != null) {
                for (int i = start; i < start + length; i++) {
                    statusDescBuilder.append(ch[i]);
                    if (ch[i] == '>' && statusDescBuilder.length() > 1 && statusDescBuilder.charAt(statusDescBuilder.length() - 2) == 'p')
                        statusDescBuilder.append("<br/>");

                }
            }
        } else if (inFuturePlan)

        {
            String futurePlan = new String(ch, start, length);
            UserProfileStore.getInstance().setPatientId(futurePlan);
            inFuturePlan = false;
        } else if (inPersonalizationId)

        {
            String PersonalizationId = new String(ch, start, length);
            UserProfileStore.getInstance().setEmail(PersonalizationId);
            inPersonalizationId = false;
        } else if (inSecurityDueInactivity)

        {
            String securityDueInactivity = new String(ch, start, length);
            UserProfileStore.getInstance().setCookieValue(securityDueInactivity);
            inSecurityDueInactivity = false;
        } else if (inCompensationControl)

        {
            String compensationControl = new String(ch, start, length);
            UserProfileStore.getInstance().setLastName(compensationControl);
            inCompensationControl = false;
        } else if (inCompensationControlAction)

        {
            String compensationControlAction = new String(ch, start, length);
            SessionData.getInstance().setCompensationControlAction(compensationControlAction);
            inCompensationControlAction = false;
        } else if (inBenefactorId)

        {
            String benefactorId = new String(ch, start, length);
            SessionData.getInstance().setBenefitClientId(benefactorId);
            inBenefactorId = false;
        } else if (inEisName)

        {
            String eisName = new String(ch, start, length);
            UserProfileStore.getInstance().setMemberNumber(eisName);
            inEisName = false;
        } else if (inInternalId)

        {
            String internalId = new String(ch, start, length);
            UserProfileStore.getInstance().setAddress(internalId);
            inInternalId = false;
        } else if (inExternalId)

        {

            String externalId = new String(ch, start, length);
            UserProfileStore.getInstance().setLineOfBusiness(externalId);
            // Only the first captured externalID also goes to PreferencesHelper.setPatientId;
            // setLineOfBusiness receives each value captured.
            if (firstExternalId) {
                PreferencesHelper.getInstance().setPatientId(externalId);
                firstExternalId = false;
            }
            inExternalId = false;
        } else if (inMfaToken)

        {
            mfaToken = new String(ch, start, length);
            UserProfileStore.getInstance().setMfaToken(mfaToken);
            inMfaToken = false;
        } else if (inFirstName)

        {

            String first = new String(ch, start, length);
            UserProfileStore.getInstance().setEmployerName(first);


            inFirstName = false;
        } else if (inLastName)

        {

            String last = new String(ch, start, length);
            UserProfileStore.getInstance().setCardId(last);


            inLastName = false;
        } else if (inDigitalFingerPrint)

        {
            digitalFingerPrint = new String(ch, start, length);
            UserProfileStore.getInstance().setDigitalFingerprint(digitalFingerPrint);
            inDigitalFingerPrint = false;
        } else if (inRememberMeToken) {
            String rememberMeToken = new String(ch, start, length);
            PreferencesHelper.getInstance().setRemembermeToken(rememberMeToken);
            inRememberMeToken = false;
        } else if (inExternalId) {

            String externalId = new String(ch, start, length);
            if (firstExternalId) {
                PreferencesHelper.getInstance().setPatientId(externalId);
                firstExternalId = false;
            }
            inExternalId = false;
        } else if (inRefId) {

            String refId = new String(ch, start, length);
            // Each refId text is passed on; there is no first-only guard here.
            PreferencesHelper.getInstance().setLoginRefId(refId);

            inRefId = false;
        } else if (inDateOfBirth) {
            String groupId = new String(ch, start, length);
            // Only the first dateOfBirth text reaches setGroupId; later ones are read and dropped.
            if (firstDateOfBirth) {

                UserProfileStore.getInstance().setGroupId(groupId);
                firstDateOfBirth = false;
            }
            inDateOfBirth = false;
        } else if (inEligible) {
            String loggedIn = new String(ch, start, length);

            if (firstEligible) {
                // Any text other than true in some letter case, including " true" with spaces,
                // gives false; only the first eligible element counts.
                UserProfileStore.getInstance().setLoggedIn(loggedIn.equalsIgnoreCase("true") ? true : false);
                firstEligible = false;
            }

            inEligible = false;
        } else if (inClientId) {

            String clientId = new String(ch, start, length);
            // clientId and cardholderId have no first-only guard; each occurrence is passed on.
            UserProfileStore.getInstance().setRecordId(clientId);


            inClientId = false;
        } else if (inCardholderId) {
            String contractNumber = new String(ch, start, length);
            UserProfileStore.getInstance().setContractNumber(contractNumber);


            inCardholderId = false;
        } else if (inAccessToken) {
            String accessToken = new String(ch, start, length);
            UserProfileStore.getInstance().saveAccessToken(accessToken);
            inAccessToken = false;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Publishes the whole gathered statusDesc text. The builder is not cleared, so a second
        // statusDesc in the same document publishes both texts joined: OK followed by Done gives
        // OKDone.
        if (qName.equalsIgnoreCase("statusDesc")) {

            String statusDesc = statusDescBuilder.toString();
            UserProfileStore.getInstance().setPlanId((statusDesc));
            ResponseStatusHolder.getInstance().setStatusDescription(statusDesc);
            inStatusDesc = false;
        }

    }

    @Override
    public void startDocument() {
        // A fresh builder per parse keeps one document's statusDesc text out of the next.
        statusDescBuilder = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Tags are matched on qName ignoring case, so StatusCode and STATUSCODE both match while a
        // prefixed ns:statusCode does not; unknown tags raise no flag.
        if (qName.equalsIgnoreCase("statusCode")) {
            inStatusCode = true;
        } else if (qName.equalsIgnoreCase("tokenID")) {
            inTokenId = true;
        } else if (qName.equalsIgnoreCase("oneSiteToken")) {
            inOneSiteToken = true;
        } else if (qName.equalsIgnoreCase("statusDesc")) {
            inStatusDesc = true;
        } else if (qName.equalsIgnoreCase("isFuturePlan")) {

            inFuturePlan = true;
        } else if (qName.equalsIgnoreCase("personalizationId")) {
            inPersonalizationId = true;
        } else if (qName.equalsIgnoreCase("securityDueInactivity")) {
            inSecurityDueInactivity = true;
        } else if (qName.equalsIgnoreCase("compensationControl")) {
            inCompensationControl = true;
        } else if (qName.equalsIgnoreCase("compensationControlAction")) {
            inCompensationControlAction = true;
        } else if (qName.equalsIgnoreCase("benefactorClientInternalID")) {
            inBenefactorId = true;
        } else if (qName.equalsIgnoreCase("eisName")) {
            inEisName = true;
        } else if (qName.equalsIgnoreCase("internalID")) {
            inInternalId = true;
        } else if (qName.equalsIgnoreCase("firstName")) {
            inFirstName = true;
        } else if (qName.equalsIgnoreCase("lastName")) {
            inLastName = true;
        } else if (qName.equalsIgnoreCase("MFAtoken")) {
            inMfaToken = true;
        } else if (qName.equalsIgnoreCase("digitalFingerPrint")) {
            inDigitalFingerPrint = true;
        } else if (qName.equalsIgnoreCase("rememberMeToken")) {
            inRememberMeToken = true;
        } else if (qName.equalsIgnoreCase("externalID")) {
            // only the first externalID element is read
            if (externalIdCount == 1)
                inExternalId = true;
            else
                inExternalId = false;

            // With three externalID elements, the count is 1, 2 and 3 as each one arrives, so only
            // the first raises inExternalId; afterwards the count is 4.
            externalIdCount++;
        } else if (qName.equalsIgnoreCase("refId")) {
            inRefId = true;
        } else if (qName.equalsIgnoreCase("dateOfBirth")) {
            inDateOfBirth = true;
        } else if (qName.equalsIgnoreCase("eligible")) {
            inEligible = true;
        } else if (qName.equalsIgnoreCase("clientId")) {
            inClientId = true;
        } else if (qName.equalsIgnoreCase("cardholderId")) {
            inCardholderId = true;
        } else if (qName.equalsIgnoreCase("access_token")) {
            inAccessToken = true;
        }

    }

}
