/*
 * Holds one member-details reply: a Details body, a Header, a request ID and the MemberInfo a
 * caller marks as selected. A single shared instance lives in a static field; getInstance creates
 * it on first use and clearObject drops it.
 */
package com.dortevia.dortevia.model.dornevio;

import com.dortevia.dortevia.nativeeasyrefill.model.Header;
public class GetMemberDetailsResponse {
    /**
     * Null at start and after clearObject; getInstance fills it lazily.
     */
    private static GetMemberDetailsResponse getMemberDetailsResponse;
    private com.dortevia.dortevia.model.dornevio.Details Details;
    private Header header;
    private String RequestId;
    private MemberInfo selectedMemberInfo;

    public static GetMemberDetailsResponse getInstance() {
        if (null == getMemberDetailsResponse)
            getMemberDetailsResponse = new GetMemberDetailsResponse();
        return getMemberDetailsResponse;
    }

    /**
     * Clears only the static reference. Objects that callers already hold keep their fields, and
     * the next getInstance builds a new object with every field null.
     */
    public void clearObject() {
        getMemberDetailsResponse = null;
    }


    public com.dortevia.dortevia.model.dornevio.Details getDetails() {
        return Details;
    }

    public Header getHeader() {
        return header;
    }

    public String getRequestId() {
        return RequestId;
    }

    public MemberInfo getSelectedMemberInfo() {
        return selectedMemberInfo;
    }

    public void setDetails(final com.dortevia.dortevia.model.dornevio.Details details) {
        Details = details;
    }

    public void setHeader(final Header header) {
        this.header = header;
    }

    public void setRequestId(final String requestId) {
        RequestId = requestId;
    }

    /**
     * This setter is the only write to selectedMemberInfo, so it stays null until a caller picks
     * one.
     */
    public void setSelectedMemberInfo(final MemberInfo selectedMemberInfo) {
        this.selectedMemberInfo = selectedMemberInfo;
    }
}
