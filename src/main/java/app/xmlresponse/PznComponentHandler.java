/*
 * Builds a list of PZNData objects from a components document with SAX. The first start tag
 * outside a component, other than Components, becomes componentTag. Text is gathered between each
 * start tag and the next end tag, and endElement copies it trimmed into the current PZNData. A
 * PZNData joins the list once its parent node and five other fields are all set, and a new one is
 * then started.
 */
package app.xmlresponse;

import com.dortevia.dortevia.model.PZNData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PznComponentHandler extends DefaultHandler {
    private ArrayList components = new ArrayList();

    /**
     * Returns the handler's own list rather than a copy, so the caller also sees components added
     * by any later parse.
     */
    public ArrayList getComponents() {
        return this.components;
    }

    Boolean inElement = Boolean.valueOf(false);
    Boolean inComponent = Boolean.valueOf(false);

    String text = "";
    String componentTag = "";

    PZNData current = null;

    private PZNData ensureCurrent() {
        if (current == null) current = new PZNData();
        return current;
    }

    public PznComponentHandler() {}

    public void characters(char[] ch, int start, int length) {
        // Chunks are joined only while inElement is true, and each end tag turns it off, so text
        // between a closing tag and the next opening tag is dropped.
        if (this.inElement.booleanValue()) {
            this.text += new String(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        this.inElement = Boolean.FALSE;
        if (qName.equalsIgnoreCase("url")) {
            ensureCurrent().setUrl(text.trim());
        } else if (qName.equalsIgnoreCase("iconImage")) {
            ensureCurrent().setIconImage(text.trim());
        } else if (qName.equalsIgnoreCase("logoImage")) {
            ensureCurrent().setLogoImage(text.trim());
        } else if (qName.equalsIgnoreCase("title")) {
            ensureCurrent().setTitle(text.trim());
        } else if (qName.equalsIgnoreCase("pageTitle")) {
            ensureCurrent().setPageTitle(text.trim());
        } else if (qName.equalsIgnoreCase("isHidden")) {
            ensureCurrent().setIsHidden(text.trim());
        } else if (qName.equalsIgnoreCase("contentText")) {
            // contentText and resourceVisibleIndicator are kept on the handler, not on a PZNData,
            // so each later element of that name replaces the earlier value.
            contentText = text.trim();
        } else if (qName.equalsIgnoreCase("resourceVisibleIndicator")) {
            resourceVisibleIndicator = text.trim();
        } else if (qName.equalsIgnoreCase(componentTag)) {
            this.inComponent = Boolean.FALSE;
            ensureCurrent().setParentNode(qName);
        }

        // url is not part of this test, so a component without url is still added.
        if ((current != null) && (current.getParentNode() != null) &&
                current.getIconImage() != null && current.getLogoImage() != null
                && current.getTitle() != null && current.getPageTitle() != null && current.getIsHidden() != null) {

            components.add(current);
            current = null;
        }
    }


    public String contentText = "";
    public String resourceVisibleIndicator = "";

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // inComponent stays true until componentTag closes, so the child tags inside do not
        // replace componentTag.
        if ((!this.inComponent.booleanValue()) && (!qName.equals("Components"))) {
            this.componentTag = qName;
            this.inComponent = Boolean.TRUE;
        }
        this.inElement = Boolean.TRUE;
        this.text = "";
    }
}
