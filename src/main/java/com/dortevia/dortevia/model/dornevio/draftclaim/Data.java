package com.dortevia.dortevia.model.dornevio.draftclaim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Data {
	private ArrayList<DraftIDItem> draftIDList;

	public ArrayList<DraftIDItem> getDraftIDList() {
		return draftIDList;
	}

	/**
	 * Sorts the stored list in place by update date, then reverses it, so the newest draft comes
	 * first and getDraftIDList sees the same order afterwards. Throws if the list was never set.
	 */
	public ArrayList<DraftIDItem> getSortedtDraftIDList() {
		Collections.sort(draftIDList, new Comparator<DraftIDItem>() {

			@Override
			public int compare(DraftIDItem lhs, DraftIDItem rhs) {
				// Any item that is null or lacks a parsed date sorts before every dated item, so
				// after the reverse such items come last.
				boolean lhsDated = lhs != null && lhs.getUpdateDate() != null;
				boolean rhsDated = rhs != null && rhs.getUpdateDate() != null;
				if(lhsDated && rhsDated){
					return lhs.getUpdateDate().compareTo(rhs.getUpdateDate());
				}
				if(lhsDated != rhsDated){
					return lhsDated ? 1 : -1;
				}
				return 0;
			}
		});
		// Reversing after an ascending sort gives newest first; items that compared equal also
		// swap their relative order.
		Collections.reverse( draftIDList );
		return draftIDList;
	}

	public void setDraftIDList(ArrayList<DraftIDItem> draftIDList) {
		this.draftIDList = draftIDList;
	}

}
