/*
 * SAX handler that fills one PrescriptionInfo2 from a reply. startElement empties the shared text
 * buffer and raises the flag for a known tag; characters appends each chunk and calls the matching
 * setter again with all the text so far; endElement drops every flag. A response tag creates a new
 * result and replaces any earlier one. Tag names match ignoring case, and the setter each tag
 * feeds is fixed in characters, not by the tag's name.
 */
package xmlresponse;

import app.pharmacy.PrescriptionInfo2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BeneficiaryXmlHandler extends DefaultHandler
{
  /**
   * Package-private, so classes in xmlresponse can read it directly as well as through
   * getResponse; it stays null until a response tag is seen.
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
  /**
   * Text of the element being read, built from every characters chunk since the last start tag and
   * emptied by startElement.
   */
  private StringBuilder text = new StringBuilder();

  public PrescriptionInfo2 getResponse()
  {
    return this.response;
  }

  /**
   * Each flag stays set from its start tag to its end tag. The parser may split the text across
   * several calls, so each chunk is added to text and the value is stored again whole. Values are
   * stored untrimmed.
   */
  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    super.characters(ch, start, length);
    // Example: <emailAddress>a@b</emailAddress> delivered as "a@" then "b" calls setNotes("a@")
    // and then setNotes("a@b"), so the last call holds the full value. Whitespace between tags is
    // appended too, but no flag is set then, and the next start tag empties it.
    text.append(ch, start, length);
    // Flags are named after the XML tags, not the setters: statusCode text goes to setFirstName,
    // refId to setStreetAddress, and so on down the list, so the target of a tag can only be found
    // by reading this method.
    if (this.readingStatusCode)
    {
      this.response.setFirstName(text.toString());
    }
    if (this.readingStatusDesc)
    {
      this.response.setLastName(text.toString());
    }
    if (this.readingRefId)
    {
      this.response.setStreetAddress(text.toString());
    }
    if (this.readingTokenId)
    {
      this.response.setZipCode(text.toString());
    }
    if (this.readingDeviceId)
    {
      this.response.setDateOfBirth(text.toString());
    }
    if (this.readingIdentifier)
    {
      this.response.setGender(text.toString());
    }
    if (this.readingExternalIdentifier)
    {
      this.response.setEmail(text.toString());
    }
    if (this.readingCardHolderNumber)
    {
      // Integer.valueOf throws NumberFormatException on empty or non-numeric text such as " 12" or
      // "12.0". Such text is skipped and the age is left unset.
      try
      {
        this.response.setAge(Integer.valueOf(text.toString()));
      }
      catch (NumberFormatException e)
      {
      }
    }
    if (this.readingBenefactorClientId)
    {
      // Unlike the age and count branches, this parse has no catch, so empty or non-numeric text
      // lets NumberFormatException propagate out of characters and end the parse; relationShipCode
      // and personalizationId below behave the same way.
      this.response.setQuantity(Integer.valueOf(text.toString()));
    }
    if (this.readingRxNumber)
    {
      this.response.setNote(text.toString());
    }
    if (this.readingRegistered)
    {
      // Boolean.valueOf yields true only for "true" ignoring case; any other text, including "1"
      // or a padded " true", gives false.
      this.response.setActive(Boolean.valueOf(text.toString()));
    }
    if (this.readingFirstName)
    {
      this.response.setCustomerId(text.toString());
    }
    if (this.readingLastName)
    {
      this.response.setReference(text.toString());
    }
    if (this.readingGender)
    {
      // As with age, count is left unset when the text is not a plain integer.
      try
      {
        this.response.setCount(Integer.valueOf(text.toString()));
      }
      catch (NumberFormatException e)
      {
      }
    }
    if (this.readingRelationShipCode)
    {
      this.response.setMaxCount(Integer.valueOf(text.toString()));
    }
    if (this.readingGuestRefillOptedOut)
    {
      this.response.setExpired(Boolean.valueOf(text.toString()));
    }
    if (this.readingRegistrationOptedOut)
    {
      this.response.setUrgent(Boolean.valueOf(text.toString()));
    }
    if (this.readingUnderAgeMinor)
    {
      this.response.setRecurring(Boolean.valueOf(text.toString()));
    }
    if (this.readingPersonalizationId)
    {
      this.response.setDaysSupply(Integer.valueOf(text.toString()));
    }
    if (this.readingEmailAddress)
    {
      this.response.setNotes(text.toString());
    }
  }

  /**
   * Every flag is cleared on the end tag.
   */
  public void endElement(String uri, String localName, String qName)
    throws SAXException
  {
    super.endElement(uri, localName, qName);
    this.readingStatusCode = false;
    this.readingStatusDesc = false;
    this.readingRefId = false;
    this.readingTokenId = false;
    this.readingDeviceId = false;
    this.readingIdentifier = false;
    this.readingExternalIdentifier = false;
    this.readingCardHolderNumber = false;
    this.readingBenefactorClientId = false;
    this.readingRxNumber = false;
    this.readingRegistered = false;
    this.readingFirstName = false;
    this.readingLastName = false;
    this.readingGender = false;
    this.readingRelationShipCode = false;
    this.readingGuestRefillOptedOut = false;
    this.readingRegistrationOptedOut = false;
    this.readingUnderAgeMinor = false;
    this.readingPersonalizationId = false;
    this.readingEmailAddress = false;
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    super.startElement(uri, localName, qName, attributes);
    // Emptying the buffer here keeps each element's value separate; without it,
    // <firstName>Ann</firstName><lastName>Lee</lastName> would pass "AnnLee" for lastName.
    text.setLength(0);
    // A second response tag creates a fresh result and discards every field set so far.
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
