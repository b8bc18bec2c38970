/*
 * Builds and sends a multipart/form-data POST over one HttpURLConnection. The constructor opens
 * the connection and its output stream. addFormField and addFilePart then append
 * boundary-delimited parts in call order, and finish writes the closing boundary, reads the
 * response and disconnects, so no part can follow finish. Text goes through the PrintWriter while
 * file bytes go straight to the shared output stream, so the writer is flushed before and after
 * each raw write.
 */
package com.mitetia.sdk.common.network;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class MultipartUploader {

    private static final String CRLF = "\r\n";

    /**
     * Stays 0 until finish has read the server's status.
     */
    private int responseCode=0;

    private final String boundary;
    private final HttpURLConnection connection;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    /**
     * Reads the stream line by line and joins the lines without separators.
     */
    private String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder stringBuilder = new StringBuilder();
        String current;
        while ((current = reader.readLine()) != null) {
            stringBuilder.append(current);
        }
        reader.close();

        return stringBuilder.toString();
    }

    public void addFilePart(String fieldName, File uploadFile, String mimeType) throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--").append(boundary).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"")
                .append(fieldName)
                .append("\"; filename=\"")
                .append(fileName)
                .append("\"")
                .append(CRLF);
        writer.append("Content-Type: ").append(mimeType).append(CRLF);
        writer.append("Content-Transfer-Encoding: binary").append(CRLF);
        writer.append(CRLF);
        // Flushing here pushes the part headers out ahead of the file bytes written directly to
        // outputStream.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();

        writer.append(CRLF);
        writer.flush();
    }

    public MultipartUploader(String requestURL, String charset) throws IOException {
            // creates a unique boundary based on time stamp
            boundary = "===" + System.currentTimeMillis() + "===";

            URL url = new URL(requestURL);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate, br");
            // The boundary placed here must match the one written between parts. With a clock
            // value of 1000 ms it is ===1000===.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // Getting the output stream connects, so every request property must already be set.
            outputStream = connection.getOutputStream();
            // Autoflush only acts on println, which is why each method flushes explicitly.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<String>();
        // The two dashes after the boundary mark the end of the multipart body.
        writer.append("--").append(boundary).append("--").append(CRLF).flush();
        writer.flush();
        writer.close();

        // checks server's status code first
        outputStream.close();
        responseCode = connection.getResponseCode();
        // Codes below 400 have their body read, gunzipped when the server declares gzip, and each
        // line becomes one list entry.
        if (responseCode < 400) {
            InputStream in = connection.getInputStream();
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
            reader.close();
        } else if(connection.getErrorStream() != null) {
            // An error body is read and discarded, so an error response yields an empty list and
            // getResponseCode then tells the outcome.
            readStream(connection.getErrorStream());
        }
        connection.disconnect();
        return response;
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(CRLF);
        writer.append(CRLF);
        writer.append(value).append(CRLF);
        writer.flush();
    }

    /**
     * Writes a header-style line into the request body at the current position, not a connection
     * header, since the connection is already open.
     */
    public void addRequestHeader(String name, String value) {
        writer.append(name).append(": ").append(value).append(CRLF);
        writer.flush();
    }

    public int getResponseCode() {
        return responseCode;
    }
}
