/*
 * Holds one entry of ClaimSubmittedStatus's list: identifiers, status, requested amount,
 * timestamps, member identity and paging values, all kept as text. Every field starts as an empty
 * string, so an unset field reads as empty rather than null, though any setter can still store
 * null. Nothing here parses the amount, timestamps or row numbers.
 */
package com.dortevia.dortevia.model.dornevio.draftclaim;

public class WfrId {

    /**
     * Package-private, so classes in this package can assign these directly without the setters.
     */
    String wfrid = "";
    String staticNo = "";
    String status = "";
    /**
     * Kept as text; any arithmetic on the amount needs the caller to parse it first.
     */
    String requestedAmt = "";
    /**
     * Raw timestamp text; unlike DraftIDItem, no Date is derived here.
     */
    String create_ts = "";
    String update_ts = "";
    String memberExtId = "";
    String memberFName = "";
    String memberLName = "";
    String memberDOB = "";
    /**
     * Paging values repeated on each entry; totalRow and startRow are strings, so comparing them
     * as text misorders numbers, for example "10" sorts before "9".
     */
    String pageState = "";
    String totalRow="";
    String startRow="";

    public String getCreate_ts() {
        return create_ts;
    }

    public String getMemberDOB() {
        return memberDOB;
    }

    public String getMemberExtId() {
        return memberExtId;
    }

    public String getMemberFName() {
        return memberFName;
    }

    public String getMemberLName() {
        return memberLName;
    }

    public String getPageState() {
        return pageState;
    }

    public String getRequestedAmt() {
        return requestedAmt;
    }

    public String getStartRow() {
        return startRow;
    }

    public String getStaticNo() {
        return staticNo;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalRow() {
        return totalRow;
    }

    public String getUpdate_ts() {
        return update_ts;
    }

    public String getWfrid() {
        return wfrid;
    }

    public void setCreate_ts(String create_ts) {
        this.create_ts = create_ts;
    }

    public void setMemberDOB(String memberDOB) {
        this.memberDOB = memberDOB;
    }

    public void setMemberExtId(String memberExtId) {
        this.memberExtId = memberExtId;
    }

    public void setMemberFName(String memberFName) {
        this.memberFName = memberFName;
    }

    public void setMemberLName(String memberLName) {
        this.memberLName = memberLName;
    }

    public void setPageState(String pageState) {
        this.pageState = pageState;
    }

    public void setRequestedAmt(String requestedAmt) {
        this.requestedAmt = requestedAmt;
    }

    public void setStartRow(String startRow) {
        this.startRow = startRow;
    }

    public void setStaticNo(String staticNo) {
        this.staticNo = staticNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalRow(String totalRow) {
        this.totalRow = totalRow;
    }

    public void setUpdate_ts(String update_ts) {
        this.update_ts = update_ts;
    }

    public void setWfrid(String wfrid) {
        this.wfrid = wfrid;
    }
}
