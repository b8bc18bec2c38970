package xmlresponse;

import app.pharmacy.PlaceOrderResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a PlaceOrderResult from four tags. getResponse returns null if no
 * response element was parsed.
 */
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
   * Flags reset on first use, so only the first text chunk after each start tag is kept,
   * untrimmed.
   */
  public void characters(char[] paramArrayOfChar, int paramInt1, int paramInt2)
    throws SAXException
  {
    super.characters(paramArrayOfChar, paramInt1, paramInt2);
    if (this.readingStatusCode)
    {
      this.response.setStatusCode(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingStatusCode = false;
    }
    if (this.readingStatusDesc)
    {
      this.response.setStatusDesc(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingStatusDesc = false;
    }
    if (this.readingRefId)
    {
      this.response.setRefId(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingRefId = false;
    }
    if (this.readingOperationName)
    {
      this.response.setOperationName(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingOperationName = false;
    }
  }

  public void endElement(String paramString1, String paramString2, String paramString3)
    throws SAXException
  {
    super.endElement(paramString1, paramString2, paramString3);
  }

  public void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
    throws SAXException
  {
    // The qName is compared ignoring case. A value tag that appears before any response tag sends
    // its text to a null response.
    super.startElement(paramString1, paramString2, paramString3, paramAttributes);
    if (paramString3.equalsIgnoreCase("response"))
      this.response = new PlaceOrderResult();
    if (paramString3.equalsIgnoreCase("statusCode"))
      this.readingStatusCode = true;
    if (paramString3.equalsIgnoreCase("statusDesc"))
      this.readingStatusDesc = true;
    if (paramString3.equalsIgnoreCase("refId"))
      this.readingRefId = true;
    if (paramString3.equalsIgnoreCase("operationName"))
      this.readingOperationName = true;
  }
}
