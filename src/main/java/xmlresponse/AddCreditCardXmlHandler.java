package xmlresponse;

import com.dortevia.dortevia.nativeeasyrefill.model.MultiplePlaceOrderResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a MultiplePlaceOrderResult from a response document. Read getResponse
 * only after parsing finishes.
 */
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
   * Each flag is cleared on first use, so only the first chunk of text after a start tag is
   * stored. The text is kept untrimmed.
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
      this.response.setStatusAdditionalDesc(new String(paramArrayOfChar, paramInt1, paramInt2));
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
    super.startElement(paramString1, paramString2, paramString3, paramAttributes);
    // Tags are matched by qName, ignoring case. A response element must come before the value
    // tags, or characters writes to a null response.
    if (paramString3.equalsIgnoreCase("response"))
      this.response = new MultiplePlaceOrderResult();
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
