/*
 * Holds the outcome of an address validation: a status code, its description, a reference id, a
 * token id and a pass or fail flag. Every field has a setter, but tokenId has no getter.
 */
package app.pharmacy;

public class ValidateAddressResult {

    public String getRefId ( ) {

		return refId;

	}

	public String getStatusCode ( ) {

		return statusCode;

	}

	public String getStatusDescription ( ) {

		return statusDescription;

	}

	public boolean isValidationStatus ( ) {

		return validationStatus;

	}

	public void setRefId ( String refId ) {

		this.refId = refId;

	}

	public void setStatusCode ( String statusCode ) {

		this.statusCode = statusCode;

	}

	public void setStatusDescription ( String statusDescription ) {

		this.statusDescription = statusDescription;

	}

	/**
	 * tokenId can be written but never read back except in the toString text.
	 */
	public void setTokenId ( String tokenId ) {

		this.tokenId = tokenId;

	}

	public void setValidationstatus ( boolean validationStatus ) {

		this.validationStatus = validationStatus;

	}

	@Override
	public String toString ( ) {

        return "ValidateAddressResult{" + "statusCode='" + statusCode + '\'' + ", statusDescription='" + statusDescription + '\'' + ", refId='" + refId + '\'' + ", tokenID='" + tokenId + '\'' + ", validationstatus=" + validationStatus + '}';

	}

	private String refId;

	private String statusCode;

	private String statusDescription;

	private String tokenId;

	/**
	 * A primitive, so it reads false until setValidationstatus is called.
	 */
	private boolean validationStatus;
}
