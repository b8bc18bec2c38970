/*
 * Holds the header and detail sections of a parsed response; HeaderParser reads the status fields
 * through getHeader.
 */
package com.dortevia.dortevia.util.firebasePerformance.responseData;

public class Response {

        private Header header;
        private Detail detail;

        public Detail getDetail() {
            return detail;
        }

    public Header getHeader() {
        return header;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
