/*
 * Gson fills the begin and end dates of the standard shipping window from JSON. There are no
 * setters, so the values stay as parsed.
 */
package app.pharmacy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StandardShipping {

    @SerializedName ( "beginDate" )
    @Expose
    private String beginDate;

    @SerializedName ( "endDate" )
    @Expose
    private String endDate;

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * An unset date prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "StandardShipping{" +
                "beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
