/*
 * Checks the easy-refill checkout rules against the refill endpoints served by StubServer, going
 * through CheckoutViewModel and the LiveData results it exposes. The server starts once for the
 * class, and RefillEndpoints.reset runs before every test to restore the prescriptions, addresses
 * and cards and to clear orders and tokens. Each request is awaited by idling the main looper
 * until its LiveData holds a value. The cases are refused look-ups, address validation,
 * display-address formatting, a full order placed end to end, and SAX reading of a value that
 * holds an entity reference.
 */
package refill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.pharmacy.PlaceOrderResult;
import app.pharmacy.PrescriptionInfo2;
import app.pharmacy.requests.ResponseWrapper;
import com.dortevia.dortevia.nativeeasyrefill.model.Address;
import com.dortevia.dortevia.nativeeasyrefill.model.RefillDataMap;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingAndPayment;
import com.dortevia.dortevia.nativeeasyrefill.model.ValidateAddressResult;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RefillEndpoints;
import stubserver.StubServer;
import ui.checkout.CheckoutViewModel;

/** The rules the easy-refill checkout rests on, through CheckoutViewModel and its requests, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RefillServiceRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void reset() {
        // Running this before each test keeps one test's tokens and orders from leaking into the
        // next, and placedOrderLandsInTheServerState relies on ORDERS starting empty.
        RefillEndpoints.reset();
    }

    /**
     * Polls up to 1000 times, idling the main looper so posted values are delivered and then
     * sleeping 10 ms, which gives a reply roughly 10 seconds before the assertion fails with "no
     * reply".
     */
    static ResponseWrapper await(LiveData<?> data) throws InterruptedException {
        for (int i = 0; i < 1000 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply", data.getValue());
        return (ResponseWrapper) data.getValue();
    }

    /**
     * Fills in the Rx number, birth date and e-mail through the setters as named here and starts
     * the look-up; callers then await getScanResult for the reply.
     */
    private CheckoutViewModel lookup(String rx, String dob) throws InterruptedException {
        CheckoutViewModel vm = new CheckoutViewModel(RuntimeEnvironment.getApplication());
        vm.setSearchKeyword(rx);
        vm.setDeviceId(dob);
        vm.setSessionId("guest@mail.example");
        vm.startLookup();
        return vm;
    }

    @Test
    public void unknownRxNumberAndWrongBirthDateAreRefused() throws Exception {
        // 999999999 is not among the prescriptions that reset loads, so the look-up is refused;
        // the test expects the refusal's status code to come back in the firstName field.
        PrescriptionInfo2 unknown = (PrescriptionInfo2) await(lookup("999999999", "1985-03-07").getScanResult()).getData();
        assertEquals(RefillEndpoints.RX_NOT_FOUND, unknown.getFirstName());
        // 1985-03-08 is one day off the 1985-03-07 stored for 123456789, so this look-up is
        // refused with DOB_MISMATCH (2004) instead.
        PrescriptionInfo2 wrongDob = (PrescriptionInfo2) await(lookup("123456789", "1985-03-08").getScanResult()).getData();
        assertEquals(RefillEndpoints.DOB_MISMATCH, wrongDob.getFirstName());
    }

    @Test
    public void invalidAddressIsNotValidated() throws Exception {
        CheckoutViewModel vm = lookup("123456789", "1985-03-07");
        PrescriptionInfo2 info = (PrescriptionInfo2) await(vm.getScanResult()).getData();
        // validateAddress on the server does not check the token, so this test's outcome turns on
        // the address fields alone.
        vm.setUserToken(info.getZipCode());
        Address address = new Address();
        address.setLine1("12 MAIN ST");
        address.setLine2("");
        address.setCity("SPRINGFIELD");
        address.setState("IL");
        // "627" fails the five-digit zip check in validateAddress, so validationStatus comes back
        // false even though street, city and state are all acceptable.
        address.setZipCode("627");
        address.setZipCodeSuffix("");
        vm.submitOrder(address);
        assertFalse(((ValidateAddressResult) await(vm.getSubmitResult()).getData()).isValidationstatus());
    }

    @Test
    public void displayedAddressSeparatesItsLinesAndLeavesOutAMissingSecondLine() {
        Address address = new Address();
        address.setLine1("12 MAIN ST");
        address.setLine2("APT 4");
        address.setCity("SPRINGFIELD");
        address.setState("IL");
        address.setZipCode("62701");
        // Each part is followed by one space, which is why the expected text ends in a space after
        // 62701.
        assertEquals("12 MAIN ST APT 4 SPRINGFIELD IL 62701 ", address.getDisplayAddress());
        address.setLine2(null);
        // With the second line null, "APT 4" and its trailing space drop out, and the other parts
        // keep their order.
        assertEquals("12 MAIN ST SPRINGFIELD IL 62701 ", address.getDisplayAddress());
    }

    @Test
    public void placedOrderLandsInTheServerState() throws Exception {
        CheckoutViewModel vm = lookup("123456789", "1985-03-07");
        PrescriptionInfo2 info = (PrescriptionInfo2) await(vm.getScanResult()).getData();
        vm.setSelectedPlan(info);
        vm.setUserToken(info.getZipCode());
        vm.fetchCheckout();
        RefillDataMap refills = (RefillDataMap) await(vm.getCheckoutResult()).getData();
        vm.setProfile(refills);
        // Index 0 is Rx 123456789, because refillList walks the insertion-ordered prescriptions
        // and that one was added first for member M100234.
        vm.bindOfferDetail(refills.getRefills().get(0));
        vm.addSelectedOffer(refills.getRefills().get(0));
        vm.getOrderSummary().setRefills(vm.getSelectedOffers());
        vm.fetchCart();
        ShippingAndPayment cart = (ShippingAndPayment) await(vm.getCartResult()).getData();
        // Index 0 picks address 11, shipping code B and card 501 in the order shippingAndPayment
        // lists them; placeOrder then accepts 501 as a card on file and 62701 as a five-digit zip.
        vm.bindProductDetail(cart.getAdressList().get(0));
        vm.bindPaymentInfo(cart.getShippingMethodList().get(0));
        vm.bindSummary(cart.getElectronicPaymentAccountList().get(0));
        vm.fetchQuote();
        PlaceOrderResult placed = (PlaceOrderResult) await(vm.getQuoteResult()).getData();
        assertEquals("0000", placed.getStatusCode());
        // Exactly one order is expected because reset cleared ORDERS before this test ran.
        assertEquals(1, RefillEndpoints.ORDERS.size());
        assertEquals("123456789", RefillEndpoints.ORDERS.get(0).rxNumbers.get(0));
        // placeOrder sets orderInProgress and decrements refillsLeft, so a second order for this
        // Rx would be rejected.
        assertTrue(RefillEndpoints.PRESCRIPTIONS.get("123456789").orderInProgress);
    }

    /** A value the parser hands over in pieces, around an entity reference, is kept whole. */
    @Test
    public void beneficiaryValueWithAnEntityReferenceIsReadWhole() throws Exception {
        xmlresponse.BeneficiaryXmlHandler handler = new xmlresponse.BeneficiaryXmlHandler();
        javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(new org.xml.sax.InputSource(new java.io.StringReader(
                "<response><emailAddress>o&#39;neil@mail.example</emailAddress></response>")), handler);
        assertEquals("o'neil@mail.example", handler.getResponse().getNotes());
    }
}
