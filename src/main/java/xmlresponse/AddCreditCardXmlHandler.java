/*
 * SAX handler that builds a MultiplePlaceOrderResult from a reply: a response start tag creates
 * the result, each known field start tag sets a flag, and the next characters call stores that
 * text and clears the flag. Tag names match ignoring case.
 */
package xmlresponse;

import com.dortevia.dortevia.nativeeasyrefill.model.MultiplePlaceOrderResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddCreditCardXmlHandler extends DefaultHandler
{
  private MultiplePlaceOrderResult response;
  private boolean readingStatusCode = false;
  private boolean readingStatusDesc = false;
  private boolean readingRefId = false;
  private boolean readingOperationName = false;

  public MultiplePlaceOrderResult getResponse()
  {
    return this.response;
  }

  /**
   * Only the first characters chunk after a flagged start tag is kept, because the flag is cleared
   * at once; if the parser splits a value, the later chunks are not stored. The setters go through
   * response, so a response tag must open before any field tag.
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
    if (this.readingStatusDesc)
    {
      this.response.setStatusDesc(new String(ch, start, length));
      this.readingStatusDesc = false;
    }
    if (this.readingRefId)
    {
      this.response.setRefId(new String(ch, start, length));
      this.readingRefId = false;
    }
    if (this.readingOperationName)
    {
      // Text from the operationName tag is stored as the status additional description.
      this.response.setStatusAdditionalDesc(new String(ch, start, length));
      this.readingOperationName = false;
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
      this.response = new MultiplePlaceOrderResult();
    if (qName.equalsIgnoreCase("statusCode"))
      this.readingStatusCode = true;
    if (qName.equalsIgnoreCase("statusDesc"))
      this.readingStatusDesc = true;
    if (qName.equalsIgnoreCase("refId"))
      this.readingRefId = true;
    if (qName.equalsIgnoreCase("operationName"))
      this.readingOperationName = true;
  }
}
