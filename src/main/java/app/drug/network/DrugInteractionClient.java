package app.drug.network;

import android.text.TextUtils;
import android.util.Log;

import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.drugs.GtinClassifier;

import model.DrugProduct;

import ssl.SocketFactoryProvider;

import parsing.SoapResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class DrugInteractionClient {
    private static final String TAG = "b";

    /**
     * Build interaction request
     *
     * @param guid   device identifier placed in the request header
     * @param appKey API key placed in the request header
     * @return request template with the authentication key and products still to be filled in
     */
    private static String buildSearchRequest(String guid, String appKey) {
        // guid and appKey are joined in as-is, so they must not contain % or XML markup. Either
        // would break the later String.format call or the XML. %1$s receives the authentication
        // key and %2$s receives the product elements.
        return "<searchDrugIdentificationsRequest>\n" +

                "    <header>\n" +
                "        <serviceContext>\n" +
                "            <appName>APP_NAME_PLACEHOLDER</appName>\n" +
                "            <channelName>MOBILE</channelName>\n" +
                "            <lineOfBusiness>PBM</lineOfBusiness>\n" +
                "            <deviceID>" + guid + "</deviceID>\n" +
                "            <deviceType>AND_MOBILE</deviceType>\n" +
                "            <deviceToken>" + guid + "</deviceToken>\n" +
                "            <tokenType>PBMMEM</tokenType>\n" +
                "        </serviceContext>\n" +
                "        <securityContext>\n" +
                "            <securityType>apiKey</securityType>\n" +
                "            <apiKey>" + appKey + "</apiKey>\n" +
                "        </securityContext>\n" +
                "    </header>\n" +
                "    <details>\n" +
                "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ns=\"http://GSDI.Goldstandard.com/DataContract/ConsumerDrugInteraction/2011/3/1\" xmlns:ns1=\"http://GSDI.Goldstandard.com/DataContract/2011/3/1\"><soap:Header/><soap:Body><ns:GetConsumerInteractions><ns:AuthenticationKey>%1$s</ns:AuthenticationKey><ns:Products>%2$s</ns:Products><ns:SeverityLabel>All</ns:SeverityLabel><ns:IncludeCaffeine>1</ns:IncludeCaffeine><ns:IncludeEnteral>1</ns:IncludeEnteral><ns:IncludeEthanol>1</ns:IncludeEthanol><ns:IncludeFood>1</ns:IncludeFood><ns:IncludeGrapefruit>1</ns:IncludeGrapefruit><ns:IncludeTobacco>1</ns:IncludeTobacco></ns:GetConsumerInteractions></soap:Body></soap:Envelope>" +
                "</details> " +
                "\n</searchDrugIdentificationsRequest>";
    }


    /**
     * Build product detail request
     *
     * @param guid   device identifier placed in the request header
     * @param appKey API key placed in the request header
     * @return request template with the authentication key, product type and value still to be filled in
     */
    private static String buildProductDetailRequest(String guid, String appKey) {
        // Same header as the search request. %1$s is the authentication key, %2$s the product type
        // label and %3$s the product value.
        return "<getProductDetailRequest>\n" +
                "    <header>\n" +
                "        <serviceContext>\n" +
                "            <appName>APP_NAME_PLACEHOLDER</appName>\n" +
                "            <channelName>MOBILE</channelName>\n" +
                "            <lineOfBusiness>PBM</lineOfBusiness>\n" +
                "            <deviceID>" + guid + "</deviceID>\n" +
                "            <deviceType>AND_MOBILE</deviceType>\n" +
                "            <deviceToken>" + guid + "</deviceToken>\n" +
                "            <tokenType>PBMMEM</tokenType>\n" +
                "        </serviceContext>\n" +
                "        <securityContext>\n" +
                "            <securityType>apiKey</securityType>\n" +
                "            <apiKey>" + appKey + "</apiKey>\n" +
                "        </securityContext>\n" +
                "    </header>\n" +
                "    <details>\n" +
                "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ns=\"http://GSDI.Goldstandard.com/DataContract/DrugProductDetail/2011/3/1\"><soap:Header/><soap:Body><ns:GetProductDetail><ns:AuthenticationKey>%1$s</ns:AuthenticationKey><ns:Product><ns:ProductType>%2$s</ns:ProductType><ns:Value>%3$s</ns:Value></ns:Product><ns:StateCode>OR</ns:StateCode></ns:GetProductDetail></soap:Body></soap:Envelope>" +
                "</details> " +
                "\n</getProductDetailRequest>";
    }


    /**
     * Retrieve any possible interactions between a set of products.
     *
     * @param deviceId         Device identifier for the request header
     * @param guid             API key for the request header
     * @param appKey           Authentication key for the SOAP body
     * @param drugProducts     List of selectedProducts to get interactions
     * @param severityRankings Severity rankings passed to the response parser
     * @param tokenUrl         Service URL
     * @return List of possible interactions
     */
    public List getDrugInteractions(
            String deviceId, String guid, String appKey, List drugProducts, List severityRankings, String tokenUrl)
            throws DrugLookupException {

        // Appended with &, so tokenUrl must already contain a query string.
        String url = tokenUrl + "&operationName=getConsumerInteractions";

        StringBuilder productRequestBuffer = new StringBuilder();
        // Each product adds one ProductId identifier element. An empty list sends an empty
        // Products element.
        for (DrugProduct drugProduct : (List<DrugProduct>) drugProducts) {
            productRequestBuffer.append(
                    String.format("<ns:ProductIdentifierType><ns1:IdentifierType>ProductId</ns1:IdentifierType><ns1:Identifier>%1$s</ns1:Identifier></ns:ProductIdentifierType>", drugProduct.getProductId()));
        }

        // deviceId and guid fill the two header slots, and appKey fills the body's authentication
        // key.
        String requestData = String.format(
                buildSearchRequest(deviceId, guid),
                appKey, productRequestBuffer.toString());

        try {
            // A failed request returns an empty string rather than throwing, so the parser is what
            // sees the empty response.
            String xmlResponseStr = this.postSoapRequest(url, requestData, null);
            return SoapResponseParser.parseInteractions(xmlResponseStr, drugProducts, severityRankings);
        } catch (Exception exception) {
            // Any exception, including a parse failure, is wrapped so callers only need to handle
            // DrugLookupException.
            throw new DrugLookupException(exception);
        }
    }

    /**
     * Look up information about a given drug
     *
     * @param guid          Device identifier for the request header
     * @param deviceId      API key for the request header
     * @param appKey        Authentication key for the SOAP body
     * @param type          Barcode type
     * @param productNumber Product value to look up
     * @param tokenUrl      Service URL
     * @return DrugProduct, or null if none was found
     */
    public DrugProduct getProductDetail(
            String guid, String deviceId, String appKey, GtinClassifier.BarcodeType type,
            String productNumber, String tokenUrl) throws DrugLookupException {

        // type must not be null, because its label is read here.
        String soapRequest = String.format(buildProductDetailRequest(guid, deviceId),
                appKey, type.getLabel(), productNumber);

        List<DrugProduct> drugProducts = new ArrayList<>();
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("body=%1$s", URLEncoder.encode(soapRequest, "UTF8"));
            headers.put("&action=%1$s", URLEncoder.encode("http://gsdi.goldstandard.com/GSDIDRUGPRODUCTDETAILWS.asmx", "UTF8"));

            drugProducts = SoapResponseParser.parseProductDetails(
                    this.postSoapRequest(tokenUrl, soapRequest, null));
        } catch (Exception ex) {
            throw new DrugLookupException(ex);
        }
        // Only the first parsed product is returned. An empty result gives null.
        return drugProducts.size() > 0 ? drugProducts.get(0) : null;
    }

    /**
     * Get a list of the severity rankings
     *
     * @param deviceId Authentication key for the SOAP body
     * @param tokenUrl URL to utilize for connection
     * @return The list of possible severities
     */
    public List getSeverityRankings(String deviceId, String tokenUrl) throws DrugLookupException {
        String requestUrl = tokenUrl + "&operationName=getConsumerSeverityRankingDescriptions";
        // Here deviceId fills the authentication key slot in the body.
        String soapRequest = String.format(
                "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ns=\"http://GSDI.Goldstandard.com/DataContract/ConsumerDrugInteraction/2011/3/1\"><soap:Header/><soap:Body><ns:GetConsumerSeverityRankingDescriptions><ns:AuthenticationKey>%1$s</ns:AuthenticationKey></ns:GetConsumerSeverityRankingDescriptions></soap:Body></soap:Envelope>",
                deviceId);

        List severityRankings = new ArrayList<>();
        try {
            String response = postSoapRequest(requestUrl, soapRequest, null);
            return SoapResponseParser.parseSeverityRankings(response);
        } catch (Exception exception) {
            throw new DrugLookupException(exception);
        }

    }

    /**
     * Perform a SOAP request and turn the response into a string
     *
     * @param url         The location to hit
     * @param requestData The request to send
     * @param headers     Not used
     * @return The returned response as a string, or an empty string if the request failed
     */
    public String postSoapRequest(String url, String requestData, List headers) throws IOException {

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String responseData = "";

        try {
            URL tokenUrl = new URL(url);
            // The connection is wrapped for performance monitoring.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(tokenUrl.openConnection());
            // The socket factory is chosen per host (HTTPS hosts only).
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(SocketFactoryProvider.getInstance().getSocketFactory(tokenUrl.getHost()));
            }
            connection.setDoInput(true);
            // The SOAP body is written to the connection below.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml");
            connection.connect();
            // The trace starts only for product-detail URLs, and the finally block must stop it
            // for the same URLs.
            if (url.contains("getProductDetail")) {
                CvsPerformanceImpUtil.startFirebaseTrace("and_getProductDetail_service");
            }
            // A null or blank request body is never written.
            if (requestData != null && !requestData.trim().isEmpty()) {
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(requestData);
                writer.flush();
                writer.close();
            }
            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder stringBuilder = new StringBuilder();
            String nextLine;
            // readLine drops line breaks, so the response comes back as one joined line.
            while ((nextLine = reader.readLine()) != null) {
                stringBuilder.append(nextLine);
            }
            responseData = new String(stringBuilder.toString());
            // The response status is recorded only for non-empty product-detail responses.
            if (url.contains("getProductDetail")) {
                if (!TextUtils.isEmpty(responseData)) {
                    HeaderParser headerParser = new HeaderParser(responseData, true);
                    CvsPerformanceImpUtil.onResponseFirebaseImp("and_getProductDetail_service", headerParser.getStatusCode());
                } else {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getProductDetail_service");
                }

            }
        } catch (IOException exception) {

            // Errors are logged and swallowed, and the method then returns an empty string.
            Log.e(TAG, "error occurred at " + exception.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
        } finally {
            if (url.contains("getProductDetail")) {
                // getResponseCode may itself throw an IOException here; it is logged so the trace
                // is still stopped and the connection disconnected.
                try {
                    if (connection != null && connection.getResponseCode() > 299) {
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_getProductDetail_service", String.valueOf(connection.getResponseCode()));
                    }
                } catch (IOException e) {
                    Log.e(TAG, "error occurred at " + e.getMessage());
                }
                CvsPerformanceImpUtil.stopFirebaseTrace("and_getProductDetail_service");
            }

            // The reader is closed before disconnecting, and both are closed on every path.
            if (reader != null) {
                reader.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }


        return responseData;
    }
}
