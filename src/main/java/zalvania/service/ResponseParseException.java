package zalvania.service;

import org.xml.sax.SAXException;

/**
 * Exception for errors encountered when parsing the response received from PillIdentification service.
 */
public class ResponseParseException extends SAXException {

    /**
     * Extends SAXException so SAX handler callbacks can throw it; it has no message or cause.
     */
    public ResponseParseException() {
    }
}
