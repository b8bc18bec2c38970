/*
 * Carries a saved draft's ID and the member identity fields as plain strings that start null; the
 * accessors store and return references without checks.
 */
package com.dortevia.dortevia.model.dornevio.draftclaim;

public class SaveDraftResponse {
	/**
	 * No access modifier, so classes in this package can set these directly, bypassing the
	 * setters.
	 */
	String draftId;
	String memberDOB;
	String memberExtID;
	String memberLastNM;
	String memberFirstNM;

	public String getDraftId() {
		return draftId;
	}

	public String getMemberDOB() {
		return memberDOB;
	}

	public String getMemberExtID() {
		return memberExtID;
	}

	public String getMemberFirstNM() {
		return memberFirstNM;
	}

	public String getMemberLastNM() {
		return memberLastNM;
	}

	public void setDraftId(String draftId) {
		this.draftId = draftId;
	}

	public void setMemberDOB(String memberDOB) {
		this.memberDOB = memberDOB;
	}

	public void setMemberExtID(String memberExtID) {
		this.memberExtID = memberExtID;
	}

	public void setMemberFirstNM(String memberFirstNM) {
		this.memberFirstNM = memberFirstNM;
	}

	public void setMemberLastNM(String memberLastNM) {
		this.memberLastNM = memberLastNM;
	}

}
