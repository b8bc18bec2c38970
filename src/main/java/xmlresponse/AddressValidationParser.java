package xmlresponse;

import com.dortevia.dortevia.nativeeasyrefill.model.ValidateAddressResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a ValidateAddressResult. Its description tag is statusDescription, not
 * statusDesc as in the sibling handlers.
 */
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
   * Only the first text chunk after each start tag is stored, untrimmed, because each flag clears
   * on use. Text that arrives before a response tag throws NullPointerException.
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
    if (this.readingStatusDescription)
    {
      this.response.setStatusDescription(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingStatusDescription = false;
    }
    if (this.readingRefId)
    {
      this.response.setRefId(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingRefId = false;
    }
    if (this.readingTokenId)
    {
      this.response.setTokenID(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingTokenId = false;
    }
    if (this.readingValidationStatus)
    {
      // Boolean.valueOf gives true only for "true" in any case. Other text, "1" included, gives
      // false.
      this.response.setValidationstatus(Boolean.valueOf(new String(paramArrayOfChar, paramInt1, paramInt2)));
      this.readingValidationStatus = false;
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
    // The qName is matched ignoring case. A second response element replaces the first result.
    if (paramString3.equalsIgnoreCase("response"))
      this.response = new ValidateAddressResult();
    if (paramString3.equalsIgnoreCase("statusCode"))
      this.readingStatusCode = true;
    if (paramString3.equalsIgnoreCase("statusDescription"))
      this.readingStatusDescription = true;
    if (paramString3.equalsIgnoreCase("refId"))
      this.readingRefId = true;
    if (paramString3.equalsIgnoreCase("tokenId"))
      this.readingTokenId = true;
    if (paramString3.equalsIgnoreCase("validationStatus"))
      this.readingValidationStatus = true;
  }
}
