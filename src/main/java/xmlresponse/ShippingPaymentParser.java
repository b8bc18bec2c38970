package xmlresponse;

import com.dortevia.dortevia.nativeeasyrefill.model.Address;
import com.dortevia.dortevia.nativeeasyrefill.model.ElectronicPaymentAccount;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingAndPayment;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingMethod;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a ShippingAndPayment. It collects address, shippingMethod and
 * electronicPaymentAccount elements into the response's lists as each one closes.
 */
public class ShippingPaymentParser extends DefaultHandler
{
  private ShippingAndPayment response;
  /**
   * Each current object exists only between its start and end tags and is null outside them. A
   * child tag seen outside its parent throws NullPointerException in characters.
   */
  private Address currentAddress;
  private ShippingMethod currentShippingMethod;
  private ElectronicPaymentAccount currentPaymentAccount;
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
   * A flag is consumed by the first characters call after its start tag, so text delivered in
   * several chunks keeps only the first one. Nothing is trimmed.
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
    if (this.readingAccountBalance)
    {
      this.response.setAccountBalance(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingAccountBalance = false;
    }
    if (this.readingHasPendingOrder)
    {
      // Boolean.valueOf yields true only for "true" in any letter case. All other text, including
      // "1", yields false.
      this.response.setHasPendingOrder(Boolean.valueOf(new String(paramArrayOfChar, paramInt1, paramInt2)));
      this.readingHasPendingOrder = false;
    }
    if (this.readingAddressId)
    {
      // Integer.valueOf throws NumberFormatException on empty or non-numeric text. The exception
      // is unchecked and leaves the parse through this method.
      this.currentAddress.setAddressID(Integer.valueOf(new String(paramArrayOfChar, paramInt1, paramInt2)));
      this.readingAddressId = false;
    }
    if (this.readingLine1)
    {
      this.currentAddress.setLine1(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingLine1 = false;
    }
    if (this.readingLine2)
    {
      this.currentAddress.setLine2(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingLine2 = false;
    }
    if (this.readingCity)
    {
      this.currentAddress.setCity(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingCity = false;
    }
    if (this.readingState)
    {
      this.currentAddress.setState(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingState = false;
    }
    if (this.readingZipCode)
    {
      this.currentAddress.setZipCode(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingZipCode = false;
    }
    if (this.readingZipCodeSuffix)
    {
      this.currentAddress.setZipCodeSuffix(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingZipCodeSuffix = false;
    }
    if (this.readingUsageTypeCode)
    {
      this.currentAddress.setUsageTypeCode(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingUsageTypeCode = false;
    }
    if (this.readingShippingCode)
    {
      this.currentShippingMethod.setShippingCode(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingShippingCode = false;
    }
    if (this.readingDescription)
    {
      this.currentShippingMethod.setDescription(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingDescription = false;
    }
    if (this.readingShippingCost)
    {
      this.currentShippingMethod.setShippingCost(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingShippingCost = false;
    }
    // Payment fields write to currentPaymentAccount, so they must sit inside an
    // electronicPaymentAccount element.
    if (this.readingElectronicPaymentAccountId)
    {
      this.currentPaymentAccount.setElectronicPaymentAccountID(Integer.valueOf(new String(paramArrayOfChar, paramInt1, paramInt2)));
      this.readingElectronicPaymentAccountId = false;
    }
    if (this.readingElectronicPaymentAccountType)
    {
      this.currentPaymentAccount.setElectronicPaymentAccountType(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingElectronicPaymentAccountType = false;
    }
    if (this.readingCreditCardNumber)
    {
      this.currentPaymentAccount.setCreditCardNumber(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingCreditCardNumber = false;
    }
    if (this.readingExpirationDate)
    {
      this.currentPaymentAccount.setExpirationDate(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingExpirationDate = false;
    }
    if (this.readingPreferredAccount)
    {
      this.currentPaymentAccount.setPreferredAccount(Boolean.valueOf(new String(paramArrayOfChar, paramInt1, paramInt2)));
      this.readingPreferredAccount = false;
    }
    if (this.readingAccountName)
    {
      this.currentPaymentAccount.setAccountName(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingAccountName = false;
    }
    if (this.readingPaymentTypeCode)
    {
      this.currentPaymentAccount.setPaymentTypeCode(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingPaymentTypeCode = false;
    }
    if (this.readingExclusivityIndicatorCode)
    {
      this.currentPaymentAccount.setExclusivityIndicatorCode(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingExclusivityIndicatorCode = false;
    }
    if (this.readingPreferredIndicatorCode)
    {
      this.currentPaymentAccount.setPreferredIndicatorCode(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingPreferredIndicatorCode = false;
    }
    if (this.readingFsaIndicatorCode)
    {
      this.currentPaymentAccount.setFsaIndicatorCode(new String(paramArrayOfChar, paramInt1, paramInt2));
      this.readingFsaIndicatorCode = false;
    }
    if (this.readingFsaCodeTwo)
    {
      this.currentPaymentAccount.setFsaCodeTwo(Boolean.valueOf(new String(paramArrayOfChar, paramInt1, paramInt2)));
      this.readingFsaCodeTwo = false;
    }
  }

  /**
   * Closing a container appends the current object and clears the field. The response must already
   * exist. An empty element never triggers characters, so its flag stays set and the next text in
   * the document is stored under that field.
   */
  public void endElement(String paramString1, String paramString2, String paramString3)
    throws SAXException
  {
    super.endElement(paramString1, paramString2, paramString3);
    if (paramString3.equalsIgnoreCase("address"))
    {
      // The object is added by reference, so clearing the field afterwards leaves the stored entry
      // intact.
      this.response.getAdressList().add(this.currentAddress);
      this.currentAddress = null;
    }
    if (paramString3.equalsIgnoreCase("shippingMethod"))
    {
      this.response.getShippingMethodList().add(this.currentShippingMethod);
      this.currentShippingMethod = null;
    }
    if (paramString3.equalsIgnoreCase("electronicPaymentAccount"))
    {
      this.response.getElectronicPaymentAccountList().add(this.currentPaymentAccount);
      this.currentPaymentAccount = null;
    }
  }

  public void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
    throws SAXException
  {
    // Names are compared as qNames ignoring case, so Line1 also matches line1. A new response
    // element discards the lists filled so far.
    super.startElement(paramString1, paramString2, paramString3, paramAttributes);
    if (paramString3.equalsIgnoreCase("response"))
      this.response = new ShippingAndPayment();
    // A repeated address start before its end replaces the unfinished object, and that object is
    // then never added.
    if (paramString3.equalsIgnoreCase("address"))
      this.currentAddress = new Address();
    if (paramString3.equalsIgnoreCase("shippingMethod"))
      this.currentShippingMethod = new ShippingMethod();
    if (paramString3.equalsIgnoreCase("electronicPaymentAccount"))
      this.currentPaymentAccount = new ElectronicPaymentAccount();
    if (paramString3.equalsIgnoreCase("statusCode"))
      this.readingStatusCode = true;
    if (paramString3.equalsIgnoreCase("statusDesc"))
      this.readingStatusDesc = true;
    if (paramString3.equalsIgnoreCase("refId"))
      this.readingRefId = true;
    if (paramString3.equalsIgnoreCase("operationName"))
      this.readingOperationName = true;
    if (paramString3.equalsIgnoreCase("accountBalance"))
      this.readingAccountBalance = true;
    if (paramString3.equalsIgnoreCase("hasPendingOrder"))
      this.readingHasPendingOrder = true;
    // addressID and electronicPaymentAccountID are the only integer fields here, so their text
    // must parse as an int.
    if (paramString3.equalsIgnoreCase("addressID"))
      this.readingAddressId = true;
    if (paramString3.equalsIgnoreCase("Line1"))
      this.readingLine1 = true;
    if (paramString3.equalsIgnoreCase("Line2"))
      this.readingLine2 = true;
    if (paramString3.equalsIgnoreCase("City"))
      this.readingCity = true;
    if (paramString3.equalsIgnoreCase("State"))
      this.readingState = true;
    if (paramString3.equalsIgnoreCase("ZipCode"))
      this.readingZipCode = true;
    if (paramString3.equalsIgnoreCase("ZipCodeSuffix"))
      this.readingZipCodeSuffix = true;
    if (paramString3.equalsIgnoreCase("UsageTypeCode"))
      this.readingUsageTypeCode = true;
    if (paramString3.equalsIgnoreCase("ShippingCode"))
      this.readingShippingCode = true;
    // Description is matched under any parent, so a Description tag outside a shippingMethod
    // element reaches a null currentShippingMethod.
    if (paramString3.equalsIgnoreCase("Description"))
      this.readingDescription = true;
    if (paramString3.equalsIgnoreCase("ShippingCost"))
      this.readingShippingCost = true;
    if (paramString3.equalsIgnoreCase("electronicPaymentAccountID"))
      this.readingElectronicPaymentAccountId = true;
    if (paramString3.equalsIgnoreCase("electronicPaymentAccountType"))
      this.readingElectronicPaymentAccountType = true;
    if (paramString3.equalsIgnoreCase("creditCardNumber"))
      this.readingCreditCardNumber = true;
    if (paramString3.equalsIgnoreCase("expirationDate"))
      this.readingExpirationDate = true;
    if (paramString3.equalsIgnoreCase("preferredAccount"))
      this.readingPreferredAccount = true;
    if (paramString3.equalsIgnoreCase("accountName"))
      this.readingAccountName = true;
    if (paramString3.equalsIgnoreCase("paymentTypeCode"))
      this.readingPaymentTypeCode = true;
    if (paramString3.equalsIgnoreCase("exclusivityIndicatorCode"))
      this.readingExclusivityIndicatorCode = true;
    if (paramString3.equalsIgnoreCase("preferredIndicatorCode"))
      this.readingPreferredIndicatorCode = true;
    if (paramString3.equalsIgnoreCase("fsaIndicatorCode"))
      this.readingFsaIndicatorCode = true;
    if (paramString3.equalsIgnoreCase("fsaCodeTwo"))
      this.readingFsaCodeTwo = true;
  }
}
