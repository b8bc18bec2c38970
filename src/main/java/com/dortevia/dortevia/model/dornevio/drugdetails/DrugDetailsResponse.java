/*
 * Holds a Header and a DrugDetails behind a lazily created shared instance, which callers reach
 * through getDrugDetailsInstance and reset with clearObject.
 */
package com.dortevia.dortevia.model.dornevio.drugdetails;

import com.dortevia.dortevia.nativeeasyrefill.model.Header;

public class DrugDetailsResponse {

    /**
     * The one shared instance; it stays null until the first getDrugDetailsInstance call.
     */
    private static DrugDetailsResponse drugDetailsResponse;
    private Header Header;
    private DrugDetails Details;

    /**
     * Creates the instance on the first call and returns that same object on every later call
     * until clearObject runs.
     */
    public static DrugDetailsResponse getDrugDetailsInstance(){
        if(drugDetailsResponse==null){
            drugDetailsResponse = new DrugDetailsResponse();
        }
        return drugDetailsResponse;
    }

    /**
     * Nulls only the static reference, so the next getDrugDetailsInstance call builds a new empty
     * object; references that callers already hold keep the old data.
     */
    public void clearObject(){
        drugDetailsResponse = null;
    }

    public DrugDetails getDetails() {
        return Details;
    }

    public Header getHeader() {
        return Header;
    }

    public void setDetails(DrugDetails details) {
        Details = details;
    }

    public void setHeader(Header header) {
        Header = header;
    }
}
