/*
 * Builds SOAP requests for a product search, a product detail lookup and a consumer interaction
 * check, then posts them through a shared Volley request queue. Each body is a SOAP envelope
 * placed inside a header wrapper from wrapSoapEnvelope and then filled by String.format with the
 * authentication key and the search values. Both public methods show a dialog, clear the stored
 * result and start a named trace. They store a non-empty XML reply in PreferencesHelper and report
 * TRUE or FALSE through ResponseCallback. Product results and interaction results use separate
 * preference slots.
 */
package app.mfa;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.drug.interactions.DrugResultsActivity;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;

import app.drugs.GtinClassifier;
import app.drugs.GtinClassifier.BarcodeType;
import app.drugs.SeveritiesDatabase;
import app.listener.ResponseCallback;
import model.DrugProduct;
import requestqueue.RequestQueueManager;
import network.ApiRequest;
import com.dortevia.dortevia.core.exceptions.DataException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DrugInteractionApi {
    private static final String logTag = "a";
    /**
     * Context used for the string resource lookup and, through its application context, for the
     * request queue.
     */
    private Context context;

    public DrugInteractionApi(Context context) {
        this.context = context;
    }

    /**
     * Puts rootElement around a header made of fixed app, channel, line-of-business, device-type
     * and token-type values, with deviceId used as both device ID and device token and apiKey in
     * the security context, followed by details. Arguments are appended exactly as given. The
     * %1$s-style placeholders in details survive so that the callers can fill them afterwards with
     * String.format.
     */
    private static String wrapSoapEnvelope(String rootElement, String details, String deviceId, String apiKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        sb.append(rootElement);
        sb.append(">\n    <header>\n        <serviceContext>\n            <appName>");
        sb.append("CMK_APP");
        sb.append("</appName>\n            <channelName>");
        sb.append("MOBILE");
        sb.append("</channelName>\n            <lineOfBusiness>");
        sb.append("PBM");
        sb.append("</lineOfBusiness>\n            <deviceID>");
        sb.append(deviceId);
        sb.append("</deviceID>\n            <deviceType>");
        sb.append("AND_MOBILE");
        sb.append("</deviceType>\n            <deviceToken>");
        sb.append(deviceId);
        sb.append("</deviceToken>\n            <tokenType>");
        sb.append("PBMMEM");
        sb.append("</tokenType>\n        </serviceContext>\n        <securityContext>\n            <securityType>");
        sb.append("apiKey");
        sb.append("</securityType>\n            <apiKey>");
        sb.append(apiKey);
        sb.append("</apiKey>\n        </securityContext>\n    </header>\n    <details>\n");
        sb.append(details);
        sb.append("</details> \n</");
        sb.append(rootElement);
        sb.append(">");
        return sb.toString();
    }

    /**
     * The consumer interaction URL comes from a string resource, while the two product calls take
     * baseUrl as a parameter.
     */
    private String getUrlPrefix() {
        return "" + this.context.getString(R.string.gsdi_reserve_api_url);
    }

    /**
     * Picks the call by classifying searchTerm. Anything GtinClassifier does not treat as a GTIN
     * becomes a free-text searchForProducts request, and a GTIN becomes a getProductDetail request
     * for that product type and value. The callback gets TRUE only for a non-empty reply, which is
     * then stored as the drug interaction result.
     */
    public void fetchProductDetails(Activity activity, int dialogId, String authenticationKey, String searchTerm, String baseUrl, String deviceId, String apiKey, final ResponseCallback responseCallback) {
        String traceName;
        String requestBody;
        String requestUrl;
        BarcodeType barcodeType;
        activity.showDialog(dialogId);
        // Clearing first means an empty or failed reply leaves null rather than the previous
        // search's result.
        PreferencesHelper.getInstance().setDrugInteractionResults(null);
        BarcodeType barcodeTypeClassify = GtinClassifier.classify(searchTerm);
        if (!GtinClassifier.isGtin(barcodeTypeClassify)) {
            String searchUrl = baseUrl + "/searchForProducts/1.0";
            // Ampersands are removed, not escaped, so a term such as A&B is searched as AB.
            if (searchTerm.contains("&")) {
                searchTerm = searchTerm.replace("&", "");
            }
            // Keep the search term from adding markup to the SOAP document
            searchTerm = searchTerm.replace("<", "&lt;").replace(">", "&gt;");
            // After wrapping, %1$s receives the authentication key and %2$s the cleaned search
            // term.
            requestBody = String.format(wrapSoapEnvelope("searchForProductsRequest", "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ns=\"http://GSDI.Goldstandard.com/DataContract/DrugProductDetail/2011/3/1\"><soap:Header/><soap:Body><ns:SearchForProducts><ns:AuthenticationKey>%1$s</ns:AuthenticationKey><ns:SearchTerm>%2$s</ns:SearchTerm></ns:SearchForProducts></soap:Body></soap:Envelope>", deviceId, apiKey), authenticationKey, searchTerm);
            traceName = "and_searchForProducts_service";
            requestUrl = searchUrl;
        } else {
            // A UPC-E code loses its first and last characters and is classified again, so the
            // product type label fits the shortened value; for example 01234565 becomes 123456.
            if (barcodeTypeClassify == BarcodeType.UPC_E) {
                searchTerm = searchTerm.substring(1, searchTerm.length() - 1);
                barcodeType = GtinClassifier.classify(searchTerm);
            } else {
                barcodeType = barcodeTypeClassify;
            }
            String detailUrl = baseUrl + "/getProductDetail/1.0";
            HashMap map = new HashMap();
            // The detail body sends barcodeType's label as the product type and the possibly
            // shortened code as the value, along with a fixed state code.
            String detailBody = String.format(wrapSoapEnvelope("getProductDetailRequest", "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ns=\"http://GSDI.Goldstandard.com/DataContract/DrugProductDetail/2011/3/1\"><soap:Header/><soap:Body><ns:GetProductDetail><ns:AuthenticationKey>%1$s</ns:AuthenticationKey><ns:Product><ns:ProductType>%2$s</ns:ProductType><ns:Value>%3$s</ns:Value></ns:Product><ns:StateCode>OR</ns:StateCode></ns:GetProductDetail></soap:Body></soap:Envelope>", deviceId, apiKey), authenticationKey, barcodeType.getLabel(), searchTerm);
            try {
                map.put("body=%1$s", URLEncoder.encode(detailBody, "UTF8"));
                map.put("&action=%1$s", URLEncoder.encode("http://gsdi.goldstandard.com/GSDIDRUGPRODUCTDETAILWS.asmx", "UTF8"));
            } catch (Exception exception) {
                Log.e(logTag, "error occurred at " + exception.getMessage());
            }
            traceName = "and_getProductDetail_service";
            requestBody = detailBody;
            requestUrl = detailUrl;
        }
        // The trace name chosen in the branch above is used for starting, reporting and stopping.
        CvsPerformanceImpUtil.startFirebaseTrace(traceName);
        ApiRequest apiRequest = new ApiRequest(1, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty reply counts as a failure. Only a non-empty reply has its status
                // taken from HeaderParser and is stored before TRUE is reported.
                if (!TextUtils.isEmpty(response)) {
                    CvsPerformanceImpUtil.onResponseFirebaseImp(traceName, new HeaderParser(response, true).getStatusCode());
                    PreferencesHelper.getInstance().setDrugInteractionResults(response);
                    responseCallback.onResponse(Boolean.TRUE);
                } else {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(traceName);
                    responseCallback.onResponse(Boolean.FALSE);
                }
                // Stops the trace after either the empty or the non-empty branch.
                CvsPerformanceImpUtil.stopFirebaseTrace(traceName);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CvsPerformanceImpUtil.onFailureFirebaseImp(traceName, error);
                // A Volley error reports FALSE, and the stored result stays null from the clear
                // done before sending.
                responseCallback.onResponse(Boolean.FALSE);
            }
        }) {
            @Override
            public byte[] getBody() {
                // The XML string itself is the body, with no form encoding, sent under the
                // application/xml type below.
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            @Override
            public Map getHeaders() {
                return super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            protected Response parseNetworkResponse(com.android.volley.NetworkResponse networkResponse) {
                return super.parseNetworkResponse(networkResponse);
            }
        };
        RequestQueueManager.getInstance(this.context.getApplicationContext()).addToRequestQueue(apiRequest, "getDrugInterationsProducts");
    }

    /**
     * Requests interactions for the product ids in interactionProducts, with all severity labels
     * and every include flag set to 1. The reply goes to the results page slot, not the product
     * result slot used by fetchProductDetails.
     */
    public void fetchConsumerInteractions(final DrugResultsActivity drugResultsActivity, List<DrugProduct> allProducts, final List<DrugProduct> interactionProducts, int dialogId, String authenticationKey, String deviceId, String apiKey, final ResponseCallback responseCallback) {
        drugResultsActivity.showDialog(dialogId);
        // When the activity reports a sync today, the severity table is loaded first; a
        // DataException is only logged, and the request still goes ahead.
        if (drugResultsActivity.isSyncedToday()) {
            try {
                SeveritiesDatabase.getInstance().loadAll();
            } catch (DataException exception) {
                AppLogger.error(logTag, exception.getMessage(), exception);
            }
        }
        String requestUrl = getUrlPrefix() + "/getConsumerInteractions/1.0";
        StringBuilder sb = new StringBuilder();
        // Each product adds one ProductIdentifierType element with its integer product id, so two
        // products give two elements and an empty list sends an empty Products element.
        Iterator<DrugProduct> it = interactionProducts.iterator();
        while (it.hasNext()) {
            sb.append(String.format("<ns:ProductIdentifierType><ns1:IdentifierType>ProductId</ns1:IdentifierType><ns1:Identifier>%1$s</ns1:Identifier></ns:ProductIdentifierType>", Integer.valueOf(it.next().getProductId())));
        }
        // %1$s receives the authentication key and %2$s the identifier elements built above.
        final String requestBody = String.format(wrapSoapEnvelope("GetConsumerInteractions", "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ns=\"http://GSDI.Goldstandard.com/DataContract/ConsumerDrugInteraction/2011/3/1\" xmlns:ns1=\"http://GSDI.Goldstandard.com/DataContract/2011/3/1\"><soap:Header/><soap:Body><ns:GetConsumerInteractions><ns:AuthenticationKey>%1$s</ns:AuthenticationKey><ns:Products>%2$s</ns:Products><ns:SeverityLabel>All</ns:SeverityLabel><ns:IncludeCaffeine>1</ns:IncludeCaffeine><ns:IncludeEnteral>1</ns:IncludeEnteral><ns:IncludeEthanol>1</ns:IncludeEthanol><ns:IncludeFood>1</ns:IncludeFood><ns:IncludeGrapefruit>1</ns:IncludeGrapefruit><ns:IncludeTobacco>1</ns:IncludeTobacco></ns:GetConsumerInteractions></soap:Body></soap:Envelope>", deviceId, apiKey), authenticationKey, sb.toString());
        // The page slot is cleared here and again in the error listener, so after a failure it
        // holds null.
        PreferencesHelper.getInstance().setDrugInteractionResultsPage(null);
        CvsPerformanceImpUtil.startFirebaseTrace("and_getConsumerInteractions_service");
        ApiRequest apiRequest = new ApiRequest(1, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    CvsPerformanceImpUtil.onResponseFirebaseImp("and_getConsumerInteractions_service", new HeaderParser(response, true).getStatusCode());
                    PreferencesHelper.getInstance().setDrugInteractionResultsPage(response);
                    responseCallback.onResponse(Boolean.TRUE);
                } else {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getConsumerInteractions_service");
                    responseCallback.onResponse(Boolean.FALSE);
                }
                CvsPerformanceImpUtil.stopFirebaseTrace("and_getConsumerInteractions_service");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_getConsumerInteractions_service", error);
                PreferencesHelper.getInstance().setDrugInteractionResultsPage(null);
                responseCallback.onResponse(Boolean.FALSE);
            }
        }) {
            @Override
            public byte[] getBody() {
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            @Override
            public Map getHeaders() {
                return super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            protected Response parseNetworkResponse(com.android.volley.NetworkResponse networkResponse) {
                return super.parseNetworkResponse(networkResponse);
            }
        };
        RequestQueueManager.getInstance(this.context.getApplicationContext()).addToRequestQueue(apiRequest, "getDrugInterationsResults");
    }
}
