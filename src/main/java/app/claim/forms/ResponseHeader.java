/*
 * Holds StatusCode and StatusDescription as strings; Gson accepts a numeric StatusCode into the
 * String field too.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class ResponseHeader {

    //Header
    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("StatusDescription")
    private String statusDescription;
}
