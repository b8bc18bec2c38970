/*
 * SAX handler that reads a PlaceOrderResult from a reply: a response start tag creates the result,
 * the statusCode, statusDesc, refId and operationName start tags each set a flag, and the next
 * characters call stores that text and clears the flag. Names match ignoring case.
 */
package xmlresponse;

import app.pharmacy.PlaceOrderResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlaceOrderParser extends DefaultHandler
{
  private PlaceOrderResult response;
  private boolean readingStatusCode = false;
  private boolean readingStatusDesc = false;
  private boolean readingRefId = false;
  private boolean readingOperationName = false;

  public PlaceOrderResult getResponse()
  {
    return this.response;
  }

  /**
   * Only the first text chunk after a flagged tag is stored, so a value split across characters
   * calls keeps just its first part. The setters go through response, so a response tag must come
   * first.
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
      this.response.setOperationName(new String(ch, start, length));
      this.readingOperationName = false;
    }
  }

  /**
   * No work is needed here, since each flag is already cleared as soon as its text is read.
   */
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
      this.response = new PlaceOrderResult();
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
