/*
 * Pairs a Header with FindMemberDetails in one shared instance. The private constructor means this
 * instance is the only way to get the object.
 */
package com.dortevia.dortevia.model.dornevio.findMember;

import com.dortevia.dortevia.nativeeasyrefill.model.Header;

public class FindMembersResponse {

    /**
     * Null until the first getFindMemberResponseInstance call, and null again after clearObject.
     */
    private static FindMembersResponse findMemberResponseInstance;
    private FindMemberDetails findMemberDetails;
    private Header header;

    /**
     * Being private, this constructor blocks outside code from calling new.
     */
    private FindMembersResponse(){

    }

    /**
     * Builds the instance when none exists, so every caller after that shares the same fields.
     */
    public static FindMembersResponse getFindMemberResponseInstance(){
        if( findMemberResponseInstance == null ){
            findMemberResponseInstance = new FindMembersResponse();
        }
        return findMemberResponseInstance;
    }

    /**
     * Drops the shared reference so the next get call returns a fresh object with null fields.
     */
    public void clearObject(){
        findMemberResponseInstance = null;
    }

    public FindMemberDetails getFindMemberDetails() {
        return findMemberDetails;
    }

    public Header getHeader() {
        return header;
    }

    public void setFindMemberDetails(FindMemberDetails findMemberDetails) {
        this.findMemberDetails = findMemberDetails;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
