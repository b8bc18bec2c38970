/*
 * Holds the latest prescriber-search reply, its Header and PrescriberDetails, in one static
 * instance that getPrescriberInstance creates on first use. Callers fill it through the setters
 * and read it back anywhere in the process.
 */
package com.dortevia.dortevia.model.dornevio.prescribersearch;

import com.dortevia.dortevia.nativeeasyrefill.model.Header;

/** The last prescriber-search response, held as a process-wide lazy singleton like the other claim responses. */
public class PrescriberResponse {
    private static PrescriberResponse prescriberInstance;
    private Header header;
    private PrescriberDetails details;

    public static PrescriberResponse getPrescriberInstance() {
        if (prescriberInstance == null) {
            prescriberInstance = new PrescriberResponse();
        }
        return prescriberInstance;
    }

    /** Drops the shared instance; the next getPrescriberInstance returns an empty one. */
    public void clearObject() {
        // Only the static slot is cleared. Anyone still holding the old instance keeps its header
        // and details.
        prescriberInstance = null;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public PrescriberDetails getDetails() {
        return details;
    }

    public void setDetails(PrescriberDetails details) {
        this.details = details;
    }
}
