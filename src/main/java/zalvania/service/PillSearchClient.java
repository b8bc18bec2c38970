package zalvania.service;

import android.text.TextUtils;
import android.util.Log;

import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import pillresponse.ResponseParser;
import pillresponse.SearchCallback;
import ssl.SocketFactoryProvider;

/**
 * Utility to handle communication with Drug Identification service.
 */
public class PillSearchClient {

    private static final String TAG = "b";

    /**
     * Builds the request template. Device id and api key are inserted directly; the
     * returned string still holds the format placeholders of the SOAP body.
     */
    private static String buildRequestXml(String deviceId, String apiKey) {
        // Placeholders are %1$s auth key, %2$s colorId element, %3$s shapeId element and %4$s
        // markingSide1 element. The result is used as a format string, so deviceId and apiKey must
        // not contain '%'.
        return "<searchDrugIdentificationsRequest>\n" +
                "    <header>\n" +
                "        <serviceContext>\n" +
                "            <appName>CMK_APP</appName>\n" +
                "            <channelName>MOBILE</channelName>\n" +
                "            <lineOfBusiness>PBM</lineOfBusiness>\n" +
                "            <deviceID>" + deviceId + "</deviceID>\n" +
                "            <deviceType>AND_MOBILE</deviceType>\n" +
                "            <deviceToken>" + deviceId + "</deviceToken>\n" +
                "            <tokenType>PBMMEM</tokenType>\n" +
                "        </serviceContext>\n" +
                "        <securityContext>\n" +
                "            <securityType>apiKey</securityType>\n" +
                "            <apiKey>" + apiKey + "</apiKey>\n" +
                "        </securityContext>\n" +
                "    </header>\n" +
                "    <details>\n" +
                "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ns=\"http://GSDI.Goldstandard.com/DataContract/DrugIdentifier/2011/3/1\"><soap:Header/><soap:Body><ns:SearchDrugIdentifications><ns:AuthenticationKey>%1$s</ns:AuthenticationKey>%2$s%3$s%4$s<ns:markingSide2></ns:markingSide2><ns:scoringId>0</ns:scoringId><ns:includePrivateLabels>0</ns:includePrivateLabels><ns:excludeTablets>0</ns:excludeTablets><ns:excludeCapsules>0</ns:excludeCapsules><ns:includeRepackaged>0</ns:includeRepackaged></ns:SearchDrugIdentifications></soap:Body></soap:Envelope></details> " +
                "\n</searchDrugIdentificationsRequest>";
    }

    /**
     * Queries the service for pills matching the given characteristics and hands the
     * response to the callback.
     *
     * @param authenticationKey Authentication key for the service.
     * @param deviceId          Unique id of device.
     * @param apiKey Security key for this request.
     * @param url               Service endpoint.
     * @param colorId           Color identifier, 0 if unspecified.
     * @param shapeId           Shape identifier, 0 if unspecified.
     * @param markingSide1      Text appearing on the pill.
     * @param callback          Callback to invoke after processing the response.
     * @param requestId         Request identifier passed on with the response.
     */
    public void searchPills(String authenticationKey, String deviceId, String apiKey,
                             String url, int colorId, int shapeId, String markingSide1,
                             SearchCallback callback, int requestId) throws Exception {
        // Both branches yield the same shape of element. For example, 12 gives
        // <ns:colorId>12</ns:colorId> and 0 gives the fixed literal.
        String colorIdXml = colorId != 0
                ? String.format("<ns:colorId>%1$s</ns:colorId>", colorId)
                : "<ns:colorId>0</ns:colorId>";
        String shapeIdXml = shapeId != 0
                ? String.format("<ns:shapeId>%1$s</ns:shapeId>", shapeId)
                : "<ns:shapeId>0</ns:shapeId>";
        // Null or empty text omits the element entirely. Other text is escaped, so "A&B" is sent
        // as "A&amp;B".
        String markingSide1Xml = markingSide1 != null && markingSide1.length() > 0
                ? String.format("<ns:markingSide1>%1$s</ns:markingSide1>", TextUtils.htmlEncode(markingSide1))
                : "";

        // The argument order must match the placeholder numbers in buildRequestXml.
        String requestBody = String.format(buildRequestXml(deviceId, apiKey), authenticationKey,
                colorIdXml, shapeIdXml, markingSide1Xml);

        // Most failures inside postRequest are logged there and return an empty string, and that
        // empty string still reaches the parser.
        try {
            String response = postRequest(url, requestBody, null);
            ResponseParser.parse(response, callback, requestId);
        } catch (ResponseParseException e) {
            // Parse failures keep their cause; every other failure becomes a bare
            // PillSearchException.
            throw new Exception(e);
        } catch (Exception e) {
            throw new PillSearchException();
        }
    }

    /**
     * Invokes pillidentification service request. Caller is required to send the Soap request body.
     *
     * @param uri service endpoint
     * @param requestBody body of Soap request
     * @param headers not used
     * @return response body, empty if the request failed
     * @throws IOException
     */
    public String postRequest(String uri, String requestBody, List headers) throws IOException{
        String httpresponse = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(uri);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection
                    .instrument(url.openConnection());
            // The trace started here is always stopped in the finally block below.
            CvsPerformanceImpUtil.startFirebaseTrace("and_callZalvaNiaService_service");
            // The socket factory is chosen per host (HTTPS hosts only).
            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(
                        SocketFactoryProvider.getInstance().getSocketFactory(url.getHost()));
            }
            urlConnection.setDoInput(true);
            // The SOAP body is written to the connection below.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "text/xml");

            urlConnection.connect();
            // The body is written only when it contains non-whitespace text, using the platform
            // default charset.
            if (requestBody != null && !requestBody.trim().isEmpty()) {
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(requestBody);
                writer.flush();
                writer.close();
            }
            InputStream rd = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(rd));
            String temp;
            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators, so "a\nb" is returned as "ab".
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }

            httpresponse = new String(sb.toString());
            if (!TextUtils.isEmpty(httpresponse)) {
                // The status sent to the trace comes from HeaderParser run over the body, not from
                // the HTTP status line.
                HeaderParser headerParser = new HeaderParser(httpresponse, true);
                CvsPerformanceImpUtil.onResponseFirebaseImp("and_callZalvaNiaService_service",
                        headerParser.getStatusCode());
            } else {

                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_callZalvaNiaService_service");
            }
        } catch (IOException e) {
            // Errors are only logged, and httpresponse stays "" unless the whole body was read.
            Log.e(TAG, "error occurred at " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        } finally {
            // Status codes above 299, such as 404, are reported as failures.
            if (urlConnection != null) {
                try {
                    if (urlConnection.getResponseCode() > 299)
                    CvsPerformanceImpUtil.onFailureFirebaseImp("and_callZalvaNiaService_service", String.valueOf(urlConnection.getResponseCode()));
                } catch (IOException e) {
                    Log.e(TAG, "error occurred at " + e.getMessage());
                }
                CvsPerformanceImpUtil.stopFirebaseTrace("and_callZalvaNiaService_service");
                urlConnection.disconnect();
            }
        }

        return httpresponse;
    }
}
