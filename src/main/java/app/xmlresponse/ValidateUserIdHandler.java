/*
 * Stores the text of six XML elements from a SAX parse into PreferencesHelper under PreferenceKey
 * constants. startElement raises a flag for a recognized tag, matched case-insensitively on qName.
 * The next characters call saves that text and lowers the flag; endElement does not touch the
 * flags.
 */
package app.xmlresponse;

import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ValidateUserIdHandler extends DefaultHandler {

    /**
     * Each flag is raised by startElement and lowered only by the characters call that consumes
     * it.
     */
    boolean inValidateStatusCode = false;
    boolean inValidateStatusDesc = false;
    boolean inQuestionId = false;
    boolean inDesc = false;
    boolean inMemberId = false;
    boolean inChallengeTokenId = false;
    StringBuilder statusBuilder;

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        super.characters(chars, start, length);
        // One branch runs per call, in this order, and only the first text chunk of an element is
        // saved. An empty element leaves its flag raised for the next text event, even whitespace
        // between tags.
        if (inQuestionId) {
            String questionList = new String(chars, start, length);
            // Each value is written again every time its element appears; no first-only guard
            // applies in this handler.
            PreferencesHelper.getInstance().setValue(PreferenceKey.CHALLANGE_QUESTION_ID, questionList);
            inQuestionId = false;
        } else if (inDesc) {
            String desc = new String(chars, start, length);
            PreferencesHelper.getInstance().setValue(PreferenceKey.CHALLANGE_QUESTION, desc);
            inDesc = false;
        } else if (inMemberId) {
            String memberIdToken = new String(chars, start, length);
            PreferencesHelper.getInstance().setValue(PreferenceKey.MEMBER_ID, memberIdToken);
            inMemberId = false;
        } else if(inChallengeTokenId){
            String challangeTokenId = new String(chars, start, length);
            PreferencesHelper.getInstance().setValue(PreferenceKey.CHALLANGE_TOKEN_ID, challangeTokenId);
            inChallengeTokenId = false;
        }else if (inValidateStatusCode) {
            String validateStatusCode = new String(chars, start, length);
            PreferencesHelper.getInstance().setValue(PreferenceKey.VALIDATE_USER_STATUS, validateStatusCode);
            inValidateStatusCode = false;
        }else if (inValidateStatusDesc) {
            String validateStatusDesc = new String(chars, start, length);
            PreferencesHelper.getInstance().setValue(PreferenceKey.VALIDATE_USER_STATUS_DESCRIPTION, validateStatusDesc);
            inValidateStatusDesc = false;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

    }

    @Override
    public void startDocument() {
        statusBuilder = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Any other tag, such as a wrapper element, raises no flag, and its text is ignored unless
        // an earlier flag is still raised.
        if (qName.equalsIgnoreCase("questionId")) {
            inQuestionId = true;
        } else if (qName.equalsIgnoreCase("desc")) {
            inDesc = true;
        } else if (qName.equalsIgnoreCase("memberId")) {
            inMemberId = true;
        }else if (qName.equalsIgnoreCase("tokenID")) {
            inChallengeTokenId = true;
        }else if (qName.equalsIgnoreCase("statusCode")) {
            inValidateStatusCode = true;
        }else if (qName.equalsIgnoreCase("statusDesc")) {
            inValidateStatusDesc = true;
        }

    }

}
