/*
 * Binds twenty-one strings plus one nested object of the same type from JSON through Gson,
 * exposing twelve strings via getters. Absent keys leave fields null, and getters return them
 * unchanged.
 */
package app.claim.forms;

import com.google.gson.annotations.SerializedName;

public class DraftDetailsStrings {

    /**
     * Typed as this class, so Gson parses any object under this key with the same mapping, nesting
     * as deep as the JSON does; without the key the field is null and parsing stops there. It has
     * no getter.
     */
    @SerializedName("EvnoRoDraftDetailsActivity")
    private DraftDetailsStrings draftDetailsScreen;


    @SerializedName("pageTitle")
    private String pageTitle;

    @SerializedName("pageTitleDescription")
    private String pageTitleDescription;

    @SerializedName("showFilter")
    private String showFilter;

    @SerializedName("hideFilter")
    private String hideFilter;

    @SerializedName("enterFilterInfo")
    private String enterFilterInfo;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("filterRequiredFields")
    private String filterRequiredFields;

    @SerializedName("submitButton")
    private String submitButton;

    @SerializedName("zeroResultsTitle")
    private String zeroResultsTitle;

    @SerializedName("itemTitle")
    private String itemTitle;

    @SerializedName("draftNumber")
    private String draftNumber;

    @SerializedName("lastUpdate")
    private String lastUpdate;

    @SerializedName("filterButton")
    private String filterButton;

    @SerializedName("view")
    private String view;

    @SerializedName("delete")
    private String delete;

    /**
     * for is a Java keyword, so the key is bound to forLabel.
     */
    @SerializedName("for")
    private String forLabel;

    @SerializedName("startDateError")
    private String startDateError;

    /**
     * startDateError and startEndError are separate keys, each with its own getter.
     */
    @SerializedName("startEndError")
    private String startEndError;

    @SerializedName("dateHint")
    private String dateHint;

    @SerializedName("zeroResultsDesc")
    private String zeroResultsDesc;

    public String getDateHint() {
        return dateHint;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFilterButton() {
        return filterButton;
    }

    /**
     * hideFilter and showFilter are read from independent keys; nothing here ties one to the
     * other.
     */
    public String getHideFilter() {
        return hideFilter;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageTitleDescription() {
        return pageTitleDescription;
    }

    public String getShowFilter() {
        return showFilter;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartDateError() {
        return startDateError;
    }

    public String getStartEndError() {
        return startEndError;
    }

    public String getZeroResultsDesc() {
        return zeroResultsDesc;
    }

    public String getZeroResultsTitle() {
        return zeroResultsTitle;
    }

}
