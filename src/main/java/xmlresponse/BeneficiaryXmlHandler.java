package xmlresponse;

import app.pharmacy.PrescriptionInfo2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one PrescriptionInfo2 per response element. A later response element
 * replaces the earlier object, so getResponse returns the last one.
 */
public class BeneficiaryXmlHandler extends DefaultHandler
{
  /**
   * Package-private, unlike the flags. It stays null until a response start tag is seen.
   */
  PrescriptionInfo2 response;
  private boolean readingStatusCode = false;
  private boolean readingStatusDesc = false;
  private boolean readingRefId = false;
  private boolean readingTokenId = false;
  private boolean readingDeviceId = false;
  private boolean readingIdentifier = false;
  private boolean readingExternalIdentifier = false;
  private boolean readingCardHolderNumber = false;
  private boolean readingBenefactorClientId = false;
  private boolean readingRxNumber = false;
  private boolean readingRegistered = false;
  private boolean readingFirstName = false;
  private boolean readingLastName = false;
  private boolean readingGender = false;
  private boolean readingRelationShipCode = false;
  private boolean readingGuestRefillOptedOut = false;
  private boolean readingRegistrationOptedOut = false;
  private boolean readingUnderAgeMinor = false;
  private boolean readingPersonalizationId = false;
  private boolean readingEmailAddress = false;

  public PrescriptionInfo2 getResponse()
  {
    return this.response;
  }

  /**
   * Each flag is consumed by the first characters call after its start tag and then cleared, so
   * text split across several calls keeps only its first part. Values are stored untrimmed.
   */
  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    super.characters(ch, start, length);
    // Any flagged text that arrives before a response start tag reaches a null response and throws
    // NullPointerException.
    if (this.readingStatusCode)
    {
      this.response.setFirstName(new String(ch, start, length));
      this.readingStatusCode = false;
    }
    if (this.readingStatusDesc)
    {
      this.response.setLastName(new String(ch, start, length));
      this.readingStatusDesc = false;
    }
    if (this.readingRefId)
    {
      this.response.setStreetAddress(new String(ch, start, length));
      this.readingRefId = false;
    }
    if (this.readingTokenId)
    {
      this.response.setZipCode(new String(ch, start, length));
      this.readingTokenId = false;
    }
    if (this.readingDeviceId)
    {
      this.response.setDateOfBirth(new String(ch, start, length));
      this.readingDeviceId = false;
    }
    if (this.readingIdentifier)
    {
      this.response.setGender(new String(ch, start, length));
      this.readingIdentifier = false;
    }
    if (this.readingExternalIdentifier)
    {
      this.response.setEmail(new String(ch, start, length));
      this.readingExternalIdentifier = false;
    }
    if (this.readingCardHolderNumber)
    {
      // Integer.valueOf throws NumberFormatException on empty or non-numeric text such as " 12" or
      // "12.0". Such text is skipped and the age is left unset.
      try
      {
        this.response.setAge(Integer.valueOf(new String(ch, start, length)));
      }
      catch (NumberFormatException e)
      {
      }
      this.readingCardHolderNumber = false;
    }
    if (this.readingBenefactorClientId)
    {
      this.response.setQuantity(Integer.valueOf(new String(ch, start, length)));
      this.readingBenefactorClientId = false;
    }
    if (this.readingRxNumber)
    {
      this.response.setNote(new String(ch, start, length));
      this.readingRxNumber = false;
    }
    if (this.readingRegistered)
    {
      // Boolean.valueOf gives true only for "true" in any letter case. "1", "yes" and empty text
      // all give false.
      this.response.setActive(Boolean.valueOf(new String(ch, start, length)));
      this.readingRegistered = false;
    }
    if (this.readingFirstName)
    {
      this.response.setCustomerId(new String(ch, start, length));
      this.readingFirstName = false;
    }
    if (this.readingLastName)
    {
      this.response.setReference(new String(ch, start, length));
      this.readingLastName = false;
    }
    if (this.readingGender)
    {
      try
      {
        this.response.setCount(Integer.valueOf(new String(ch, start, length)));
      }
      catch (NumberFormatException e)
      {
      }
      this.readingGender = false;
    }
    if (this.readingRelationShipCode)
    {
      this.response.setMaxCount(Integer.valueOf(new String(ch, start, length)));
      this.readingRelationShipCode = false;
    }
    if (this.readingGuestRefillOptedOut)
    {
      this.response.setExpired(Boolean.valueOf(new String(ch, start, length)));
      this.readingGuestRefillOptedOut = false;
    }
    if (this.readingRegistrationOptedOut)
    {
      this.response.setUrgent(Boolean.valueOf(new String(ch, start, length)));
      this.readingRegistrationOptedOut = false;
    }
    if (this.readingUnderAgeMinor)
    {
      this.response.setRecurring(Boolean.valueOf(new String(ch, start, length)));
      this.readingUnderAgeMinor = false;
    }
    if (this.readingPersonalizationId)
    {
      this.response.setDaysSupply(Integer.valueOf(new String(ch, start, length)));
      this.readingPersonalizationId = false;
    }
    if (this.readingEmailAddress)
    {
      this.response.setNotes(new String(ch, start, length));
      this.readingEmailAddress = false;
    }
  }

  /**
   * There is no end-tag handling. A flag whose element had no text stays set and captures the next
   * text node, even one that belongs to another element.
   */
  public void endElement(String uri, String localName, String qName)
    throws SAXException
  {
    super.endElement(uri, localName, qName);
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    // Names are matched against the qName, ignoring case, with no namespace check. Every check
    // runs, but at most one flag is set per tag because the names all differ.
    super.startElement(uri, localName, qName, attributes);
    if (qName.equalsIgnoreCase("response"))
      this.response = new PrescriptionInfo2();
    if (qName.equalsIgnoreCase("statusCode"))
      this.readingStatusCode = true;
    if (qName.equalsIgnoreCase("statusDesc"))
      this.readingStatusDesc = true;
    if (qName.equalsIgnoreCase("refId"))
      this.readingRefId = true;
    if (qName.equalsIgnoreCase("tokenId"))
      this.readingTokenId = true;
    if (qName.equalsIgnoreCase("deviceId"))
      this.readingDeviceId = true;
    if (qName.equalsIgnoreCase("identifier"))
      this.readingIdentifier = true;
    if (qName.equalsIgnoreCase("externalIdentifier"))
      this.readingExternalIdentifier = true;
    if (qName.equalsIgnoreCase("cardHolderNumber"))
      this.readingCardHolderNumber = true;
    if (qName.equalsIgnoreCase("benefactorClientId"))
      this.readingBenefactorClientId = true;
    if (qName.equalsIgnoreCase("rxNumber"))
      this.readingRxNumber = true;
    if (qName.equalsIgnoreCase("registered"))
      this.readingRegistered = true;
    if (qName.equalsIgnoreCase("firstName"))
      this.readingFirstName = true;
    if (qName.equalsIgnoreCase("lastName"))
      this.readingLastName = true;
    if (qName.equalsIgnoreCase("gender"))
      this.readingGender = true;
    if (qName.equalsIgnoreCase("relationShipCode"))
      this.readingRelationShipCode = true;
    if (qName.equalsIgnoreCase("guestRefillOptedOut"))
      this.readingGuestRefillOptedOut = true;
    if (qName.equalsIgnoreCase("registrationOptedOut"))
      this.readingRegistrationOptedOut = true;
    if (qName.equalsIgnoreCase("underAgeMinor"))
      this.readingUnderAgeMinor = true;
    if (qName.equalsIgnoreCase("personalizationId"))
      this.readingPersonalizationId = true;
    if (qName.equalsIgnoreCase("emailAddress"))
      this.readingEmailAddress = true;
  }
}
