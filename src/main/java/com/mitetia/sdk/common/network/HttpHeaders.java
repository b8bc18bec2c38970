/*
 * A string-to-string header map whose setters return this, so calls chain. AbstractRequestSender
 * copies every entry onto the connection.
 */
package com.mitetia.sdk.common.network;

import java.util.HashMap;

public class HttpHeaders extends HashMap<String, String> {
    public HttpHeaders addHeader(String key, String value) {
        put(key, value);
        return this;
    }

    public HttpHeaders setContentType(String contentType) {
        put("Content-Type", contentType);
        return this;
    }
}
