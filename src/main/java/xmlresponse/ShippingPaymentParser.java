/*
 * SAX handler that turns a reply into a ShippingAndPayment holding status fields plus lists of
 * addresses, shipping methods and payment accounts. A response start tag creates the result. An
 * address, shippingMethod or electronicPaymentAccount start tag creates the matching current
 * object, its child tags fill that object, and its end tag appends it to the result's list and
 * clears the reference. Each field start tag raises a flag, and the next characters call stores
 * that text and lowers the flag. Tag names match ignoring case, so Line1 and line1 are the same
 * tag.
 */
package xmlresponse;

import com.dortevia.dortevia.nativeeasyrefill.model.Address;
import com.dortevia.dortevia.nativeeasyrefill.model.ElectronicPaymentAccount;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingAndPayment;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingMethod;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShippingPaymentParser extends DefaultHandler
{
  private ShippingAndPayment response;
  /**
   * Address being built between an address start tag and its end tag; it is null outside that
   * span, so address field tags must appear inside an address element.
   */
  private Address currentAddress;
  /**
   * Same lifecycle as currentAddress, for shippingMethod elements.
   */
  private ShippingMethod currentShippingMethod;
  /**
   * Same lifecycle, for electronicPaymentAccount elements.
   */
  private ElectronicPaymentAccount currentPaymentAccount;
  /**
   * Each flag covers one field tag and lasts only until the first text chunk after it.
   */
  private boolean readingStatusCode = false;
  private boolean readingStatusDesc = false;
  private boolean readingRefId = false;
  private boolean readingOperationName = false;
  private boolean readingAccountBalance = false;
  private boolean readingHasPendingOrder = false;
  private boolean readingAddressId = false;
  private boolean readingLine1 = false;
  private boolean readingLine2 = false;
  private boolean readingCity = false;
  private boolean readingState = false;
  private boolean readingZipCode = false;
  private boolean readingZipCodeSuffix = false;
  private boolean readingUsageTypeCode = false;
  private boolean readingShippingCode = false;
  private boolean readingDescription = false;
  private boolean readingShippingCost = false;
  private boolean readingElectronicPaymentAccountId = false;
  private boolean readingElectronicPaymentAccountType = false;
  private boolean readingCreditCardNumber = false;
  private boolean readingExpirationDate = false;
  private boolean readingPreferredAccount = false;
  private boolean readingAccountName = false;
  private boolean readingPaymentTypeCode = false;
  private boolean readingExclusivityIndicatorCode = false;
  private boolean readingPreferredIndicatorCode = false;
  private boolean readingFsaIndicatorCode = false;
  private boolean readingFsaCodeTwo = false;

  public ShippingAndPayment getResponse()
  {
    return this.response;
  }

  /**
   * Each value comes from one chunk: the flag is lowered right after the first characters call, so
   * for text the parser delivers in pieces only the first piece is kept. Status fields go to
   * response, and the rest go to whichever current object is open, so a container field that
   * appears outside its container meets a null reference.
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
    if (this.readingAccountBalance)
    {
      // The account balance is kept as raw text; no number parsing happens here.
      this.response.setAccountBalance(new String(ch, start, length));
      this.readingAccountBalance = false;
    }
    if (this.readingHasPendingOrder)
    {
      // Boolean.valueOf gives true only for "true" in any case; "1", "yes" or padded text give
      // false. The same rule applies to preferredAccount and fsaCodeTwo.
      this.response.setHasPendingOrder(Boolean.valueOf(new String(ch, start, length)));
      this.readingHasPendingOrder = false;
    }
    if (this.readingAddressId)
    {
      // Integer.valueOf throws NumberFormatException on empty, padded or non-numeric text such as
      // "12 " or "A1"; nothing catches it, so it propagates out of characters and ends the parse.
      // electronicPaymentAccountID below behaves the same way.
      this.currentAddress.setAddressID(Integer.valueOf(new String(ch, start, length)));
      this.readingAddressId = false;
    }
    if (this.readingLine1)
    {
      this.currentAddress.setLine1(new String(ch, start, length));
      this.readingLine1 = false;
    }
    if (this.readingLine2)
    {
      this.currentAddress.setLine2(new String(ch, start, length));
      this.readingLine2 = false;
    }
    if (this.readingCity)
    {
      this.currentAddress.setCity(new String(ch, start, length));
      this.readingCity = false;
    }
    if (this.readingState)
    {
      this.currentAddress.setState(new String(ch, start, length));
      this.readingState = false;
    }
    if (this.readingZipCode)
    {
      this.currentAddress.setZipCode(new String(ch, start, length));
      this.readingZipCode = false;
    }
    if (this.readingZipCodeSuffix)
    {
      this.currentAddress.setZipCodeSuffix(new String(ch, start, length));
      this.readingZipCodeSuffix = false;
    }
    if (this.readingUsageTypeCode)
    {
      this.currentAddress.setUsageTypeCode(new String(ch, start, length));
      this.readingUsageTypeCode = false;
    }
    if (this.readingShippingCode)
    {
      this.currentShippingMethod.setShippingCode(new String(ch, start, length));
      this.readingShippingCode = false;
    }
    if (this.readingDescription)
    {
      this.currentShippingMethod.setDescription(new String(ch, start, length));
      this.readingDescription = false;
    }
    if (this.readingShippingCost)
    {
      // Shipping cost also stays a string, so "4.95" is stored exactly as sent.
      this.currentShippingMethod.setShippingCost(new String(ch, start, length));
      this.readingShippingCost = false;
    }
    if (this.readingElectronicPaymentAccountId)
    {
      this.currentPaymentAccount.setElectronicPaymentAccountID(Integer.valueOf(new String(ch, start, length)));
      this.readingElectronicPaymentAccountId = false;
    }
    if (this.readingElectronicPaymentAccountType)
    {
      this.currentPaymentAccount.setElectronicPaymentAccountType(new String(ch, start, length));
      this.readingElectronicPaymentAccountType = false;
    }
    if (this.readingCreditCardNumber)
    {
      this.currentPaymentAccount.setCreditCardNumber(new String(ch, start, length));
      this.readingCreditCardNumber = false;
    }
    if (this.readingExpirationDate)
    {
      this.currentPaymentAccount.setExpirationDate(new String(ch, start, length));
      this.readingExpirationDate = false;
    }
    if (this.readingPreferredAccount)
    {
      this.currentPaymentAccount.setPreferredAccount(Boolean.valueOf(new String(ch, start, length)));
      this.readingPreferredAccount = false;
    }
    if (this.readingAccountName)
    {
      this.currentPaymentAccount.setAccountName(new String(ch, start, length));
      this.readingAccountName = false;
    }
    if (this.readingPaymentTypeCode)
    {
      this.currentPaymentAccount.setPaymentTypeCode(new String(ch, start, length));
      this.readingPaymentTypeCode = false;
    }
    if (this.readingExclusivityIndicatorCode)
    {
      this.currentPaymentAccount.setExclusivityIndicatorCode(new String(ch, start, length));
      this.readingExclusivityIndicatorCode = false;
    }
    if (this.readingPreferredIndicatorCode)
    {
      this.currentPaymentAccount.setPreferredIndicatorCode(new String(ch, start, length));
      this.readingPreferredIndicatorCode = false;
    }
    if (this.readingFsaIndicatorCode)
    {
      this.currentPaymentAccount.setFsaIndicatorCode(new String(ch, start, length));
      this.readingFsaIndicatorCode = false;
    }
    if (this.readingFsaCodeTwo)
    {
      this.currentPaymentAccount.setFsaCodeTwo(Boolean.valueOf(new String(ch, start, length)));
      this.readingFsaCodeTwo = false;
    }
  }

  public void endElement(String uri, String localName, String qName)
    throws SAXException
  {
    super.endElement(uri, localName, qName);
    // Appending on the end tag rather than the start tag means the list only receives objects
    // whose child fields have been read; for example, two address elements give two entries in
    // document order.
    if (qName.equalsIgnoreCase("address"))
    {
      this.response.getAdressList().add(this.currentAddress);
      // The reference is cleared so that later tags cannot change the address already stored in
      // the list; a stray address field after this point meets null instead.
      this.currentAddress = null;
    }
    if (qName.equalsIgnoreCase("shippingMethod"))
    {
      this.response.getShippingMethodList().add(this.currentShippingMethod);
      this.currentShippingMethod = null;
    }
    if (qName.equalsIgnoreCase("electronicPaymentAccount"))
    {
      this.response.getElectronicPaymentAccountList().add(this.currentPaymentAccount);
      this.currentPaymentAccount = null;
    }
  }

  /**
   * Container objects are created here before their children arrive, which is why the order of
   * container start, fields, then container end is needed: it gives characters and endElement a
   * target.
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    super.startElement(uri, localName, qName, attributes);
    // A new response tag replaces the result and drops the lists filled so far.
    if (qName.equalsIgnoreCase("response"))
      this.response = new ShippingAndPayment();
    if (qName.equalsIgnoreCase("address"))
      this.currentAddress = new Address();
    if (qName.equalsIgnoreCase("shippingMethod"))
      this.currentShippingMethod = new ShippingMethod();
    if (qName.equalsIgnoreCase("electronicPaymentAccount"))
      this.currentPaymentAccount = new ElectronicPaymentAccount();
    // The tags are checked with separate if statements rather than else-if; this works because no
    // two names here are equal ignoring case, and a tag that matches none of them is skipped.
    if (qName.equalsIgnoreCase("statusCode"))
      this.readingStatusCode = true;
    if (qName.equalsIgnoreCase("statusDesc"))
      this.readingStatusDesc = true;
    if (qName.equalsIgnoreCase("refId"))
      this.readingRefId = true;
    if (qName.equalsIgnoreCase("operationName"))
      this.readingOperationName = true;
    if (qName.equalsIgnoreCase("accountBalance"))
      this.readingAccountBalance = true;
    if (qName.equalsIgnoreCase("hasPendingOrder"))
      this.readingHasPendingOrder = true;
    if (qName.equalsIgnoreCase("addressID"))
      this.readingAddressId = true;
    if (qName.equalsIgnoreCase("Line1"))
      this.readingLine1 = true;
    if (qName.equalsIgnoreCase("Line2"))
      this.readingLine2 = true;
    if (qName.equalsIgnoreCase("City"))
      this.readingCity = true;
    if (qName.equalsIgnoreCase("State"))
      this.readingState = true;
    if (qName.equalsIgnoreCase("ZipCode"))
      this.readingZipCode = true;
    if (qName.equalsIgnoreCase("ZipCodeSuffix"))
      this.readingZipCodeSuffix = true;
    if (qName.equalsIgnoreCase("UsageTypeCode"))
      this.readingUsageTypeCode = true;
    if (qName.equalsIgnoreCase("ShippingCode"))
      this.readingShippingCode = true;
    // Because matching ignores case, a Description tag anywhere in the reply, not only inside
    // shippingMethod, raises readingDescription and writes to currentShippingMethod.
    if (qName.equalsIgnoreCase("Description"))
      this.readingDescription = true;
    if (qName.equalsIgnoreCase("ShippingCost"))
      this.readingShippingCost = true;
    if (qName.equalsIgnoreCase("electronicPaymentAccountID"))
      this.readingElectronicPaymentAccountId = true;
    if (qName.equalsIgnoreCase("electronicPaymentAccountType"))
      this.readingElectronicPaymentAccountType = true;
    if (qName.equalsIgnoreCase("creditCardNumber"))
      this.readingCreditCardNumber = true;
    if (qName.equalsIgnoreCase("expirationDate"))
      this.readingExpirationDate = true;
    if (qName.equalsIgnoreCase("preferredAccount"))
      this.readingPreferredAccount = true;
    if (qName.equalsIgnoreCase("accountName"))
      this.readingAccountName = true;
    if (qName.equalsIgnoreCase("paymentTypeCode"))
      this.readingPaymentTypeCode = true;
    if (qName.equalsIgnoreCase("exclusivityIndicatorCode"))
      this.readingExclusivityIndicatorCode = true;
    if (qName.equalsIgnoreCase("preferredIndicatorCode"))
      this.readingPreferredIndicatorCode = true;
    if (qName.equalsIgnoreCase("fsaIndicatorCode"))
      this.readingFsaIndicatorCode = true;
    if (qName.equalsIgnoreCase("fsaCodeTwo"))
      this.readingFsaCodeTwo = true;
  }
}
