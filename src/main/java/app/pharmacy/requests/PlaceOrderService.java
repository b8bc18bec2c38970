/*
 * Sends a place-order request built from a checkout order and delivers the parsed result, or an
 * error, to the caller's LiveData. placeOrder builds the XML payload once, starts a performance
 * trace and queues a POST. The success listener parses the reply with a SAX handler, and the error
 * listener hands off to the base class. While building the payload, prescriptions are split into a
 * refill group and a renewal group of expired or zero-refill items, and the order's confirmed flag
 * is written as each refill is sorted.
 */
package app.pharmacy.requests;

import app.pharmacy.CheckoutOrder;
import app.pharmacy.PlaceOrderResult;
import com.dortevia.dortevia.nativeeasyrefill.model.Refill;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;

import analytics2.MemberEventTracker;
import network.ApiRequest;
import xmlresponse.PlaceOrderParser;
import app.support.AddressValidator;
import exceptions.NetworkException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PlaceOrderService extends BaseService {

    public PlaceOrderService(Context context) {
        super(context);
    }

    /**
     * Builds the whole request as one string, escaping every value taken from the order through
     * escapeXml.
     */
    private String buildPlaceOrderXml(String tokenId, CheckoutOrder checkoutOrder, String email) {
        StringBuilder xmlBuilder = new StringBuilder();
        String deviceId = MemberEventTracker.getDeviceId(context);
        String deviceToken = DorteviaApp.getTokenServiceDeviceIdProd();
        // In the chained appends below, the usage type code is 4 for a new shipping address and 1
        // otherwise. A zero-cost order sends the fixed id -111 as its electronic payment id
        // instead of the order's delivery-date value.
        xmlBuilder.append("<placeOrderRequest>")
                .append("<header>")
                .append("<serviceContext>")
                .append("<appName>CMK_APP</appName>")
                .append("<channelName>MOBILE</channelName>")
                .append("<lineOfBusiness>PBM</lineOfBusiness>")
                .append("<deviceType>AND_MOBILE</deviceType>")
                .append("<deviceID>"+ deviceId + "</deviceID>")
                .append("<deviceToken>" + deviceToken + "</deviceToken>")
                .append("<tokenType>PBMMEM</tokenType>")
                .append("<tokenID>").append(tokenId).append("</tokenID>")
                .append("</serviceContext>")
                .append("<securityContext>")
                .append("<apiKey>").append(getApiKey()).append("</apiKey>")
                .append("</securityContext>")
                .append("</header>")
                .append("<details>")
                .append("<serviceCORS>true</serviceCORS>")
                .append("<componentID>FastVelriTec</componentID>")
                .append("<fastIndicator>YES</fastIndicator>")
                .append("<orderDetails>")
                .append("<shippingDetails>")
                .append("<address1>").append(escapeXml(checkoutOrder.getPatientId())).append("</address1>")
                .append("<address2>").append(escapeXml(checkoutOrder.getPrescriberName())).append("</address2>")
                .append("<city>").append(escapeXml(checkoutOrder.getPharmacyId())).append("</city>")
                .append("<state>").append(escapeXml(checkoutOrder.getPharmacyName())).append("</state>")
                .append("<zipCode>").append(escapeXml(checkoutOrder.getStoreId())).append("</zipCode>")
                .append("<zipSuffixCode>").append(escapeXml(checkoutOrder.getStoreName())).append("</zipSuffixCode>")
                .append("<shippingMethod>").append(escapeXml(checkoutOrder.getStoreNumber())).append("</shippingMethod>")
                .append("<shippingCost>").append(escapeXml(checkoutOrder.getAdditionalCost())).append("</shippingCost>")
                .append("<deliveryStartDate>").append(escapeXml(checkoutOrder.getTicketNumber())).append("</deliveryStartDate>")
                .append("<deliveryEndDate>").append(escapeXml(checkoutOrder.getOrderNumber())).append("</deliveryEndDate>")
                .append("<deliveryDateMessage>").append(escapeXml(checkoutOrder.getOrderDate())).append("</deliveryDateMessage>")
                .append("<usageTypeCode>").append(checkoutOrder.getShippingAddress().isNewAddress() ? "4" : "1").append("</usageTypeCode>")
                .append("</shippingDetails>")
                .append("<paymentDetails>")
                .append("<outstandingBalance>").append("0.0").append("</outstandingBalance>")
                .append("<electronicPaymentId>").append(escapeXml(checkoutOrder.isZeroCost() ? "-111" : checkoutOrder.getDeliveryDate())).append("</electronicPaymentId>");

        // Only zero-cost orders get an explicit payment type element; other orders send just the
        // payment id.
        if (checkoutOrder.isZeroCost()) {
            xmlBuilder.append("<electronicPaymentType>").append("No Payment").append("</electronicPaymentType>");
        }

        xmlBuilder.append("</paymentDetails>")
                .append("<prescriptionsDetails>");

        // Refills are visited in list order, so the rx numbers keep that order within each group.
        List<Refill> sortedRefills = checkoutOrder.getRefills();

        // One buffer per group; each opening tag is written now, but a buffer joins the payload
        // only if its flag shows at least one rx number, so an empty group leaves no element at
        // all.
        StringBuilder refillsXml = new StringBuilder();
        StringBuilder expiredXml = new StringBuilder();
        StringBuilder zeroBalanceXml = new StringBuilder();

        expiredXml.append("<expiredRx>");
        zeroBalanceXml.append("<zeroRefillRx>");
        refillsXml.append("<refillRx>");
        boolean isExpired, isZeroBalance;
        boolean expiredFlag = false, zeroFlag = false, refillFlag = false;

        for (Refill refill : sortedRefills) {
            isExpired = false;
            isZeroBalance = false;

            Date currentDate = new Date(System.currentTimeMillis());
            // A refill is expired when it is requestable and its expiration date is before now
            // with daysSince positive. Any refill with no refills left also enters this branch,
            // and it too is marked expired if its date has passed. For example, a requestable
            // refill that expired yesterday with 2 refills left is expired, and one that has not
            // expired with 0 left is zero-balance. A non-requestable refill with a past date and
            // refills left goes to the refill group. getExpirationDate must not be null when this
            // condition reads it.
            if ((refill.isRequestable() && refill.getExpirationDate().compareTo(currentDate) < 0 && (AddressValidator.daysSince(refill.getExpirationDate()) > 0)) || refill.getRefillsLeft() <= 0) {
                if (refill.getExpirationDate().compareTo(currentDate) < 0 && (AddressValidator.daysSince(refill.getExpirationDate()) > 0L)) {
                    isExpired = true;
                } else {
                    isZeroBalance = true;
                }
            }

            if (!isExpired && !isZeroBalance) {
                // Add to refillsXml
                checkoutOrder.setConfirmed(false);
                refillsXml.append("<rxNumber>").append(escapeXml(refill.getRxNumber())).append("</rxNumber>");
                refillFlag = true;
            } else {
                checkoutOrder.setConfirmed(true);
                if (isExpired) {
                    expiredXml.append("<rxNumber>").append(escapeXml(refill.getRxNumber())).append("</rxNumber>");
                    expiredFlag = true;
                }
                if (isZeroBalance) {
                    zeroBalanceXml.append("<rxNumber>").append(escapeXml(refill.getRxNumber())).append("</rxNumber>");
                    zeroFlag = true;
                }
            }
        }

        refillsXml.append("</refillRx>");
        expiredXml.append("</expiredRx>");
        zeroBalanceXml.append("</zeroRefillRx>");

        if (refillFlag) {
            xmlBuilder.append(refillsXml);
        }
        // Expired and zero-refill groups share one renewalRX wrapper, with expired numbers written
        // first.
        if (expiredFlag || zeroFlag) {
            xmlBuilder.append("<renewalRX>");
            if (expiredFlag) xmlBuilder.append(expiredXml);
            if (zeroFlag) xmlBuilder.append(zeroBalanceXml);
            xmlBuilder.append("</renewalRX>");
        }

        // If the email is null or empty, the order's phone number is sent in the emailAddress
        // element instead.
        if (TextUtils.isEmpty(email)) {
            email = checkoutOrder.getPhoneNumber();
        }

        xmlBuilder.append("</prescriptionsDetails>")
                .append("<memberDetails>")
                .append("<emailAddress>").append(escapeXml(email)).append("</emailAddress>")
                .append("</memberDetails>")
                .append("</orderDetails>")
                .append("<ECCRCustomParams>")
                .append("<additional_data>")
                .append("<key>HOST_ID</key>")
                .append("<value>16</value>")
                .append("</additional_data>")
                .append("<additional_data>")
                .append("<key>COMPONENT_ID</key>")
                .append("<value>FastVelriTec</value>")
                .append("</additional_data>")
                .append("<additional_data>")
                .append("<key>FAST_INDICATOR</key>")
                .append("<value>YES</value>")
                .append("</additional_data>")
                .append("<additional_data>")
                .append("<key>FAST_STYLE</key>")
                .append("<value>dortevia</value>")
                .append("</additional_data>")
                .append("</ECCRCustomParams>")
                .append("</details>")
                .append("</placeOrderRequest>");

        return xmlBuilder.toString();
    }

    /**
     * String.valueOf turns null into the text "null" before encoding, and htmlEncode escapes
     * ampersands, angle brackets and quotes so the value cannot break the element.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private String getPlaceOrderUrl() {
        return getBaseUrl() + "dortevia/multiplePlaceOrder/placeOrder/3.0";
    }

    /**
     * Returns at once; the result arrives later through data.postValue, so callers observe the
     * LiveData. The payload is built on the calling thread before the request is queued.
     */
    public void placeOrder(CheckoutOrder checkoutOrder, String tokenId, String email, MutableLiveData<ResponseWrapper<PlaceOrderResult>> data) {

        String url = getPlaceOrderUrl();

        String payload = buildPlaceOrderXml(tokenId, checkoutOrder, email);

        // This trace is stopped at the end of the success listener, after parsing or after a
        // caught exception.
        CvsPerformanceImpUtil.startFirebaseTrace("and_multiplePlaceOrder_service");
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                (Response.Listener<String>) response -> {
                    try {
                        // A null or empty body counts as a failure: an error with an empty code is
                        // posted and the exception jumps to the catch block.
                        if (response == null || TextUtils.isEmpty(response)) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_multiplePlaceOrder_service");
                            postError(data, "", "");
                            throw new NetworkException("Network problem");
                        } else {
                            // The status code is read from the raw response text and recorded on
                            // the trace before parsing starts.
                            CvsPerformanceImpUtil.onResponseFirebaseImp("and_multiplePlaceOrder_service",new HeaderParser(response, true).getStatusCode());
                            // A new SAX parser is made for each response; the handler builds the
                            // result, and if it builds none the else branch posts an error.
                            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                            SAXParser saxParser = saxParserFactory.newSAXParser();
                            InputSource inputSource = new InputSource(new StringReader(response));
                            PlaceOrderParser orderResultParser =
                                    new PlaceOrderParser();
                            saxParser.parse(inputSource, orderResultParser);
                            PlaceOrderResult portalCardResponse = orderResultParser.getResponse();

                            if (portalCardResponse != null) {
                                ResponseWrapper<PlaceOrderResult> wrapper = new ResponseWrapper<>(portalCardResponse, null);

                                data.postValue(wrapper);

                            } else {
                                UserProfileStore userProfileStore = UserProfileStore.getInstance();
                                postError(data, userProfileStore.getFullName(), userProfileStore.getDeviceToken());
                            }
                        }
                    } catch (NetworkException | IOException | ParserConfigurationException |
                             SAXException e) {
                        // Parser setup, read and parse failures are reported the same way as an
                        // empty body.
                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_multiplePlaceOrder_service");
                        postError(data, "", "");
                        Log.e("MultiplePlace", "MultiplePlace Exception", e);
                    }
                    CvsPerformanceImpUtil.stopFirebaseTrace("and_multiplePlaceOrder_service");
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_multiplePlaceOrder_service",error);
                        // Network and HTTP failures are formatted by the base class as the status
                        // code plus the raw body.
                        handleErrorResponse(data, error);
                    }
                }) {
            @Override
            public byte[] getBody() {
                // Returns the payload built before queueing, encoded with the platform default
                // charset, which is UTF-8 on Android.
                return payload.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }
        };

        queue.addToRequestQueue(request, "MultiplePlaceOrderNetworkMethod");

    }
}
