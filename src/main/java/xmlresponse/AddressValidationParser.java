/*
 * SAX handler that fills a ValidateAddressResult from a reply. A response start tag creates the
 * result; the status, reference, token and validation-status start tags each raise a flag, and the
 * next characters call stores that text and clears the flag. Tag names are compared ignoring case.
 */
package xmlresponse;

import com.dortevia.dortevia.nativeeasyrefill.model.ValidateAddressResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressValidationParser extends DefaultHandler
{
  private ValidateAddressResult response;
  private boolean readingStatusCode = false;
  private boolean readingStatusDescription = false;
  private boolean readingRefId = false;
  private boolean readingTokenId = false;
  private boolean readingValidationStatus = false;

  public ValidateAddressResult getResponse()
  {
    return this.response;
  }

  /**
   * Each value comes from a single chunk: the flag is cleared after the first characters call, so
   * any further chunks of the same text are not stored. A field tag that comes before any response
   * tag finds response still null.
   */
  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    super.characters(ch, start, length);
    if (this.readingStatusCode)
    {
      this.response.setStatusCode(new String(ch, start, length));
      this.readingStatusCode = false;
    }
    if (this.readingStatusDescription)
    {
      this.response.setStatusDescription(new String(ch, start, length));
      this.readingStatusDescription = false;
    }
    if (this.readingRefId)
    {
      this.response.setRefId(new String(ch, start, length));
      this.readingRefId = false;
    }
    if (this.readingTokenId)
    {
      this.response.setTokenID(new String(ch, start, length));
      this.readingTokenId = false;
    }
    if (this.readingValidationStatus)
    {
      // Boolean.valueOf gives true only for "true" in any case, so "TRUE" is true while "yes", "1"
      // or " true" are false.
      this.response.setValidationstatus(Boolean.valueOf(new String(ch, start, length)));
      this.readingValidationStatus = false;
    }
  }

  public void endElement(String uri, String localName, String qName)
    throws SAXException
  {
    super.endElement(uri, localName, qName);
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    super.startElement(uri, localName, qName, attributes);
    if (qName.equalsIgnoreCase("response"))
      this.response = new ValidateAddressResult();
    if (qName.equalsIgnoreCase("statusCode"))
      this.readingStatusCode = true;
    if (qName.equalsIgnoreCase("statusDescription"))
      this.readingStatusDescription = true;
    if (qName.equalsIgnoreCase("refId"))
      this.readingRefId = true;
    if (qName.equalsIgnoreCase("tokenId"))
      this.readingTokenId = true;
    if (qName.equalsIgnoreCase("validationStatus"))
      this.readingValidationStatus = true;
  }
}
