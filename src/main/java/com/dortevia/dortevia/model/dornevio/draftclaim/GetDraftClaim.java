/*
 * Shared holder for a response Header and its draft list Data; getInstance builds one instance on
 * the first call and returns it afterwards, so stored values persist across callers.
 */
package com.dortevia.dortevia.model.dornevio.draftclaim;

import com.dortevia.dortevia.nativeeasyrefill.model.Header;

public class GetDraftClaim {
	private static GetDraftClaim getDraftClaim;
	private Header header;
	private Data data;

	public static GetDraftClaim getInstance() {
		if(getDraftClaim ==null){
			getDraftClaim =new GetDraftClaim();
		}
		return getDraftClaim;
	}
	public Data getData() {
		return data;
	}

	public Header getHeader() {
		return header;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

}
