/*
 * clearObject only drops the static reference. Code still holding the old object keeps its header,
 * while the next lookup gets a fresh instance whose header is null.
 */
package com.dortevia.dortevia.model.dornevio.memberpreference;

import com.dortevia.dortevia.nativeeasyrefill.model.Header;

/** The last member-preference response, held as a process-wide lazy singleton like the other claim responses. */
public class MemberPrefernceResponse {
    private static MemberPrefernceResponse memberPrefernceResponseInstance;
    /**
     * Null until setHeader is called, including on every instance created after clearObject.
     */
    private Header header;

    public static MemberPrefernceResponse getMemberPrefernceResponseInstance() {
        if (memberPrefernceResponseInstance == null) {
            memberPrefernceResponseInstance = new MemberPrefernceResponse();
        }
        return memberPrefernceResponseInstance;
    }

    /** Drops the shared instance; the next call returns an empty one. */
    public void clearObject() {
        memberPrefernceResponseInstance = null;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
