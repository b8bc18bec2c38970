/*
 * Holds one draft entry with member name, birth date and keys, and derives a Date from the update
 * timestamp text whenever that text is set. Both forms are kept side by side. Data's sort compares
 * only the Date, so an item whose text never parsed keeps a null Date and ends up after all dated
 * items.
 */
package com.dortevia.dortevia.model.dornevio.draftclaim;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DraftIDItem {
	private String draftID;
	private int draftKey;
	private String isRecentDraft;
	private String memberDOB;
	private String memberExtID;
	private String memberFirstNM;
	private int memberKey;
	private String memberLastNM;
	private String update_ts;
	private Date updateDate;

	public String getDraftID() {
		return draftID;
	}

	public int getDraftKey() {
		return draftKey;
	}

	public String getIsRecentDraft() {
		return isRecentDraft;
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

	public int getMemberKey() {
		return memberKey;
	}

	public String getMemberLastNM() {
		return memberLastNM;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public String getUpdate_ts() {
		return update_ts;
	}

	public void setDraftID(String draftID) {
		this.draftID = draftID;
	}

	public void setDraftKey(int draftKey) {
		this.draftKey = draftKey;
	}

	public void setIsRecentDraft(String isRecentDraft) {
		this.isRecentDraft = isRecentDraft;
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

	public void setMemberKey(int memberKey) {
		this.memberKey = memberKey;
	}

	public void setMemberLastNM(String memberLastNM) {
		this.memberLastNM = memberLastNM;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Stores the raw text before parsing, so it is kept even when parsing fails; a successful
	 * parse then replaces updateDate, while a failure leaves the earlier Date in place.
	 */
	public void setUpdate_ts(String update_ts) {
		this.update_ts = update_ts;
		try {
			// Locale.US fixes how the pattern is read regardless of device locale; parse reads
			// from the start and ignores trailing text, so seconds after the minutes do not cause
			// a failure.
			SimpleDateFormat sdfSource = new SimpleDateFormat(
					"MM/dd/yyyy HH:mm", Locale.US);
			Date date = sdfSource.parse(update_ts);
			this.setUpdateDate(date);
		} catch (ParseException e) {
			Log.e("ParseException", "ParseException: "+update_ts+" INFO "+e.getMessage());
		}
	}

}
