/*
 * Pulls single text values out of an XML response with SAX callbacks and pushes each one into the
 * UserProfileStore or PreferencesHelper singleton. startElement raises a flag when a recognized
 * tag name arrives, compared case-insensitively. The next characters call then reads the text for
 * that flag, stores it and lowers the flag. endElement does nothing, so the flags are the only
 * state linking the two callbacks and only characters lowers them.
 */
package app.xmlresponse;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AlternateMfaXmlHandler extends DefaultHandler {
    /**
     * Each in* flag is set by startElement and cleared by the first characters call that sees it.
     */
    boolean inDigitalFingerprint = false;
    boolean inSession = false;
    boolean inTokenId = false;
    boolean inRememberMeToken = false;
    /**
     * session and tokenId keep the last value read; the other values are only passed on.
     */
    String session;
    String tokenId;
    boolean inAttemptedCount = false;
    boolean inStatusCode = false;
    boolean inStatusDesc = false;
    boolean inAccessToken = false;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Only one flag is handled per call, checked in this order, and only the first text chunk
        // after a start tag is stored. If an element is empty, its flag stays set and the next
        // text event anywhere, even whitespace between tags, is stored in its place.
        if (inSession) {
            session = new String(ch, start, length);
            UserProfileStore.getInstance().setAccessLevel(session);
            inSession = false;
        } else if (inTokenId) {
            tokenId = new String(ch, start, length);
            UserProfileStore.getInstance().setZipCode(tokenId);
            inTokenId = false;
        } else if (inRememberMeToken) {
            String remembermetoken = new String(ch, start, length);
            PreferencesHelper.getInstance().setRemembermeToken(remembermetoken);
            inRememberMeToken = false;
        } else if (inStatusCode) {
            String statusCode = new String(ch, start, length);
            UserProfileStore.getInstance().setFullName(statusCode);
            inStatusCode = false;
        } else if (inAttemptedCount) {
            String attemptedCount = new String(ch, start, length);
            UserProfileStore.getInstance().setUserId(attemptedCount);
            inAttemptedCount = false;
        } else if (inStatusDesc) {
            String statusdesc = new String(ch, start, length);
            UserProfileStore.getInstance().setDeviceToken(statusdesc);
            inStatusDesc = false;
        } else if (inAccessToken) {
            String accessToken = new String(ch, start, length);
            UserProfileStore.getInstance().saveAccessToken(accessToken);
            inAccessToken = false;
        } else if (inDigitalFingerprint) {
            String digitalFingerprint = new String(ch, start, length);
            UserProfileStore.getInstance().setDigitalFingerprint(digitalFingerprint);
            inDigitalFingerprint = false;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Matching is on qName, so a prefixed name such as ns:session is not recognized.
        if (qName.equalsIgnoreCase("digitalFingerprint")) {
            inDigitalFingerprint = true;
        } else if (qName.equalsIgnoreCase("session")) {
            inSession = true;
        } else if (qName.equalsIgnoreCase("tokenID")) {
            inTokenId = true;
        } else if (qName.equalsIgnoreCase("rememberMeToken")) {
            inRememberMeToken = true;
        } else if (qName.equalsIgnoreCase("statusCode")) {
            inStatusCode = true;
        } else if (qName.equalsIgnoreCase("attemptedCount")) {
            inAttemptedCount = true;
        } else if (qName.equalsIgnoreCase("statusDesc")) {
            inStatusDesc = true;
        } else if (qName.equalsIgnoreCase("access_token")) {
            inAccessToken = true;
        }else if (qName.equalsIgnoreCase("digitalFingerPrint")) {
            inDigitalFingerprint = true;
        }
    }

}
