/*
 * Writes a string as the body of a prepared HttpURLConnection, optionally gzip-compressed.
 * Subclasses call writeBody after configuring the connection and before reading the response.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public abstract class AbstractRequestSender implements HttpSender {

    /**
     * Wraps the connection's stream in gzip when requested, so every byte written later is
     * compressed on the way out.
     */
    private OutputStream openOutputStream(HttpURLConnection httpURLConnection, boolean sendCompressed) throws IOException {
        if (sendCompressed) {
            return new GZIPOutputStream(httpURLConnection.getOutputStream());
        } else {
            return httpURLConnection.getOutputStream();
        }
    }

    protected void writeBody(HttpURLConnection httpURLConnection, String body, HttpHeaders requestHeaders, boolean sendCompressed) {
        try {
            byte[] postData = body.getBytes();
            // The headers, chunked mode and Content-Encoding must be set before getOutputStream
            // connects, because HttpURLConnection rejects them afterwards.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setChunkedStreamingMode(0);

            if (requestHeaders != null) {
                for (String header : requestHeaders.keySet()) {
                    httpURLConnection.setRequestProperty(header, requestHeaders.get(header));
                }
            }
            if (sendCompressed) {
                httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream os = new BufferedOutputStream(openOutputStream(httpURLConnection, sendCompressed));
            os.write(postData);
            // Closing finishes the gzip trailer and flushes the buffer. An IOException anywhere is
            // only logged, so the caller is not told the write failed.
            os.close();

        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.NETWORK, e.toString(), e);
        }
    }
}
