/*
 * Pairs a Header with PharmacyDetails in one lazily created shared instance that getInstance
 * returns and clearObjects resets.
 */
package com.dortevia.dortevia.model.dornevio.findpharmacies;

import com.dortevia.dortevia.nativeeasyrefill.model.Header;
import com.dortevia.dortevia.model.dornevio.PharmacyDetails;

public class FindPharmaciesEvnoroResponse
{
    /**
     * Stays null until the first getInstance call.
     */
    private static FindPharmaciesEvnoroResponse findPharmaciesEvnoroResponse;
    private PharmacyDetails details;
    private Header header;

    /**
     * Creates the instance only while the static reference is null, so repeated calls return the
     * same object and see each other's setter calls.
     */
    public static FindPharmaciesEvnoroResponse getInstance()
    {
        if(findPharmaciesEvnoroResponse==null)
            findPharmaciesEvnoroResponse = new FindPharmaciesEvnoroResponse();
        return findPharmaciesEvnoroResponse;
    }

    /**
     * Nulls only the static reference; the next getInstance returns a fresh object, while
     * references already held keep the old one.
     */
    public void clearObjects()
    {
        findPharmaciesEvnoroResponse = null;
    }

    public PharmacyDetails getDetails() {
        return details;
    }

    public Header getHeader() {
        return header;
    }

    public void setDetails(PharmacyDetails details) {
        this.details = details;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
