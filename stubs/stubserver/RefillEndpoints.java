// Stand-in for the refill XML services the easy-refill screens call (beneficiary by Rx number, refills,
// shipping and payment, delivery date range, validate address, add card, place order). State: the
// prescriptions with their members, the session tokens handed out at the Rx look-up (a member signed in
// through the sign-in services uses its member id as token), each member's
// addresses and cards, and the orders placed. Card numbers arrive RSA-OAEP (SHA-256) encrypted with
// the public key this server hands out (encryptionPublicKey()) and are decrypted here; the older typed
// path's come AES/CBC encrypted with a key and IV the app derives from its key text (decryptTyped()).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.MGF1ParameterSpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public final class RefillEndpoints {
    public static final String OK = "0000";
    /** No prescription has this Rx number. */
    public static final String RX_NOT_FOUND = "2003";
    /** The birth date given does not match the prescription's patient. */
    public static final String DOB_MISMATCH = "2004";
    public static final String BAD_TOKEN = "1001";
    public static final String CARD_DECLINED = "3005";
    public static final String ORDER_REJECTED = "4001";

    public static final class Prescription {
        public final String rxNumber, memberId, dateOfBirth, firstName, lastName, email;
        public final String drugName, strength, form, ndcId;
        public final int daysSupply;
        public final float quantity, cost;
        public int refillsLeft;
        public boolean orderInProgress;

        Prescription(String rxNumber, String memberId, String dateOfBirth, String firstName, String lastName, String email,
                     String drugName, String strength, String form, String ndcId, int daysSupply, float quantity, float cost, int refillsLeft) {
            this.rxNumber = rxNumber; this.memberId = memberId; this.dateOfBirth = dateOfBirth; this.firstName = firstName;
            this.lastName = lastName; this.email = email; this.drugName = drugName; this.strength = strength; this.form = form;
            this.ndcId = ndcId; this.daysSupply = daysSupply; this.quantity = quantity; this.cost = cost; this.refillsLeft = refillsLeft;
        }
    }

    public static final class Card {
        public final int id;
        public final String last4, expMonth, expYear;
        Card(int id, String last4, String expMonth, String expYear) { this.id = id; this.last4 = last4; this.expMonth = expMonth; this.expYear = expYear; }
    }

    public static final class Order {
        public final String orderNumber, memberId, shippingMethod, line1, city, state, zipCode, paymentId;
        public final List<String> rxNumbers;
        Order(String orderNumber, String memberId, List<String> rxNumbers, String shippingMethod, String line1, String city, String state, String zipCode, String paymentId) {
            this.orderNumber = orderNumber; this.memberId = memberId; this.rxNumbers = rxNumbers; this.shippingMethod = shippingMethod;
            this.line1 = line1; this.city = city; this.state = state; this.zipCode = zipCode; this.paymentId = paymentId;
        }
    }

    public static final Map<String, Prescription> PRESCRIPTIONS = new LinkedHashMap<>();
    public static final Map<String, String> TOKENS = new LinkedHashMap<>();          // token -> member id
    public static final Map<String, List<String[]>> ADDRESSES = new LinkedHashMap<>(); // member -> {id,line1,line2,city,state,zip,suffix}
    public static final Map<String, List<Card>> CARDS = new LinkedHashMap<>();
    public static final List<Order> ORDERS = new ArrayList<>();
    private static final KeyPair KEYS = newKeyPair();
    /** The key text the app's typed path encrypts card numbers with (its ccnum_encode_key). */
    static final String TYPED_KEY_TEXT = "velritec-card-key";
    private static int nextId = 100;

    static {
        reset();
    }

    private RefillEndpoints() {}

    /** Puts the prescriptions, addresses and cards back to their first state and forgets orders and tokens. */
    public static synchronized void reset() {
        PRESCRIPTIONS.clear(); TOKENS.clear(); ADDRESSES.clear(); CARDS.clear(); ORDERS.clear();
        add(new Prescription("123456789", "M100234", "1985-03-07", "JANE", "DOE", "jane.doe@mail.example",
                "ATORVASTATIN", "20 MG", "TABLET", "00093505698", 90, 90f, 12.5f, 3));
        add(new Prescription("234567891", "M100234", "1985-03-07", "JANE", "DOE", "jane.doe@mail.example",
                "LISINOPRIL", "10 MG", "TABLET", "00172375810", 90, 90f, 0f, 2));
        add(new Prescription("345678912", "M2002", "1970-11-21", "JOHN", "ROE", "",
                "METFORMIN", "500 MG", "TABLET", "00093104801", 30, 60f, 4f, 0));
        List<String[]> a = new ArrayList<>();
        a.add(new String[]{"11", "12 MAIN ST", "APT 4", "SPRINGFIELD", "IL", "62701", "1234"});
        ADDRESSES.put("M100234", a);
        List<String[]> b = new ArrayList<>();
        b.add(new String[]{"21", "9 OAK AVE", "", "PEORIA", "IL", "61602", ""});
        ADDRESSES.put("M2002", b);
        List<Card> cards = new ArrayList<>();
        cards.add(new Card(501, "1111", "12", "2030"));
        CARDS.put("M100234", cards);
        CARDS.put("M2002", new ArrayList<>());
    }

    private static void add(Prescription p) {
        PRESCRIPTIONS.put(p.rxNumber, p);
    }

    /** The public key (X.509 SubjectPublicKeyInfo, base64) that the app gets as its card encryption key. */
    public static String encryptionPublicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    /** The refill server setting (DORTEVIA_SERVER_URL) points under this path. */
    static final String BASE = "/refill";

    public static void register(StubServer s) {
        s.register(BASE + "/rxapi/getBeneficiarybyRxNumber/getBeneficiarybyRxNumber/2.0", RefillEndpoints::beneficiary);
        s.register(BASE + "/rxapi/refill/getRefills/V2", RefillEndpoints::refills);
        s.register(BASE + "/dortevia/getShippingAndPayment/getShippingAndPayment/1.0", RefillEndpoints::shippingAndPayment);
        s.register(BASE + "/rxapi/orderDelivery/getDeliveryDateRange/V1", RefillEndpoints::deliveryDateRange);
        s.register(BASE + "/dortevia/validateAddress/validateAddress/1.0", RefillEndpoints::validateAddress);
        s.register(BASE + "/rxapi/addCreditCardPaymentAccount/addCreditCardPaymentAccount/2.0", RefillEndpoints::addCard);
        s.register(BASE + "/dortevia/multiplePlaceOrder/placeOrder/3.0", RefillEndpoints::placeOrder);
        // The older refill flow (VelriTecStartActivity -> VelriTecVerifyActivity), form posts.
        s.register(BASE + "/velritec/start", RefillEndpoints::oldStart);
        s.register(BASE + "/velritec/verify", r -> oldAccount(r, "verify"));
        s.register(BASE + "/velritec/items", RefillEndpoints::oldItems);
        s.register(BASE + "/velritec/paymentAccount", RefillEndpoints::oldPaymentAccount);
        s.register(BASE + "/velritec/details", r -> oldAccount(r, "details"));
        s.register(BASE + "/velritec/submitOrder", RefillEndpoints::oldSubmitOrder);
    }

    // --- handlers ---

    static synchronized StubServer.Reply beneficiary(StubServer.Request r) {
        String rx = tag(r.body, "rxNumber");
        String dob = tag(r.body, "dateOfBirth");
        Prescription p = PRESCRIPTIONS.get(rx);
        String ref = "REF" + (nextId++);
        if (p == null) return StubServer.Reply.xml(header("response", RX_NOT_FOUND, "Prescription not found", ref, "") + "</response>");
        if (!p.dateOfBirth.equals(dob)) return StubServer.Reply.xml(header("response", DOB_MISMATCH, "Date of birth does not match", ref, "") + "</response>");
        String token = "TK" + Long.toHexString(System.nanoTime()) + (nextId++);
        TOKENS.put(token, p.memberId);
        return StubServer.Reply.xml(header("response", OK, "Success", ref, "<tokenId>" + token + "</tokenId><deviceId>" + StubServer.xmlEscape(tag(r.body, "deviceID")) + "</deviceId>")
                + "<details><identifier>" + p.memberId + "</identifier><externalIdentifier>X" + p.memberId + "</externalIdentifier>"
                + "<cardHolderNumber>" + p.memberId.substring(1) + "</cardHolderNumber><benefactorClientId>6162</benefactorClientId>"
                + "<rxNumber>" + p.rxNumber + "</rxNumber><registered>false</registered><firstName>" + p.firstName + "</firstName>"
                + "<lastName>" + p.lastName + "</lastName><gender>2</gender><relationShipCode>1</relationShipCode>"
                + "<guestRefillOptedOut>false</guestRefillOptedOut><registrationOptedOut>false</registrationOptedOut>"
                + "<underAgeMinor>false</underAgeMinor><personalizationId>6162</personalizationId>"
                + "<emailAddress>" + StubServer.xmlEscape(p.email) + "</emailAddress></details></response>");
    }

    static synchronized StubServer.Reply refills(StubServer.Request r) {
        String member = member(tag(r.body, "tokenID"));
        if (member == null) return StubServer.Reply.xml(header("response", BAD_TOKEN, "Session not valid", "R" + (nextId++), "") + "</response>");
        StringBuilder sb = new StringBuilder(header("response", OK, "Success", "R" + (nextId++), "<operationName>getRefills</operationName>"));
        sb.append("<details><memberID>").append(member).append("</memberID>");
        sb.append(refillList(member));
        sb.append("</details></response>");
        return StubServer.Reply.xml(sb.toString());
    }

    static synchronized StubServer.Reply shippingAndPayment(StubServer.Request r) {
        String member = member(tag(r.body, "tokenID"));
        if (member == null) return StubServer.Reply.xml(header("response", BAD_TOKEN, "Session not valid", "S" + (nextId++), "") + "</response>");
        StringBuilder sb = new StringBuilder(header("response", OK, "Success", "S" + (nextId++), "<operationName>getShippingAndPayment</operationName>"));
        sb.append("<details><accountBalance>0.00</accountBalance><hasPendingOrder>").append(hasPendingOrder(member)).append("</hasPendingOrder>");
        for (String[] a : ADDRESSES.get(member)) {
            sb.append("<address><addressID>").append(a[0]).append("</addressID><Line1>").append(StubServer.xmlEscape(a[1])).append("</Line1><Line2>")
              .append(StubServer.xmlEscape(a[2].isEmpty() ? " " : a[2])).append("</Line2><City>").append(StubServer.xmlEscape(a[3])).append("</City><State>").append(a[4])
              .append("</State><ZipCode>").append(a[5]).append("</ZipCode><ZipCodeSuffix>").append(a[6].isEmpty() ? " " : a[6])
              .append("</ZipCodeSuffix><UsageTypeCode>1</UsageTypeCode></address>");
        }
        sb.append(method("B", "BEST METHOD", "0.00")).append(method("D", "OVERNIGHT", "20.00")).append(method("J", "2 DAY DELIVERY", "12.00"));
        for (Card c : CARDS.get(member)) {
            sb.append("<electronicPaymentAccount><electronicPaymentAccountID>").append(c.id)
              .append("</electronicPaymentAccountID><electronicPaymentAccountType>CC</electronicPaymentAccountType><creditCardNumber>************")
              .append(c.last4).append("</creditCardNumber><expirationDate>").append(c.expMonth).append('/').append(c.expYear)
              .append("</expirationDate><preferredAccount>true</preferredAccount><accountName>VISA ").append(c.last4)
              .append("</accountName><paymentTypeCode>VI</paymentTypeCode>")
              .append("<exclusivityIndicatorCode>N</exclusivityIndicatorCode><preferredIndicatorCode>PREF</preferredIndicatorCode>")
              .append("<fsaIndicatorCode>N</fsaIndicatorCode><fsaCodeTwo>false</fsaCodeTwo></electronicPaymentAccount>");
        }
        sb.append("</details></response>");
        return StubServer.Reply.xml(sb.toString());
    }

    static synchronized StubServer.Reply deliveryDateRange(StubServer.Request r) {
        String token = jsonValue(r.body, "tokenID");
        String member = member(token);
        if (member == null) {
            return StubServer.Reply.json("{\"getDeliveryDateRangeResponse\":{\"header\":{\"statusCode\":\"" + BAD_TOKEN
                    + "\",\"statusDesc\":\"Session not valid\",\"refId\":\"D" + (nextId++) + "\"},\"details\":{\"status\":\"FAILURE\"}}}");
        }
        String zip = jsonValue(r.body, "zipCode");
        String order = jsonValue(r.body, "orderNumber");
        String method = jsonValue(r.body, "shippingMethod");
        // Farther zip codes (by first digit) take a day longer by standard shipping.
        int extra = zip == null || zip.isEmpty() ? 0 : (Character.getNumericValue(zip.charAt(0)) >= 5 ? 1 : 0);
        return StubServer.Reply.json("{\"getDeliveryDateRangeResponse\":{\"header\":{\"statusCode\":\"0000\",\"statusDesc\":\"Success\",\"refId\":\"D"
                + (nextId++) + "\"},\"details\":{\"status\":\"SUCCESS\",\"responseCount\":1,\"responseCode\":0,\"shippingResponse\":[{"
                + "\"beneficiaryId\":\"" + member + "\",\"orderNumber\":\"" + (order == null ? "" : order) + "\",\"responseId\":1,"
                + "\"shippingMethod\":\"" + (method == null ? "" : method) + "\","
                + "\"shipBeginDate\":\"" + day(1) + "\",\"shipEndDate\":\"" + day(5 + extra) + "\","
                + "\"standardShipping\":{\"beginDate\":\"" + day(3 + extra) + "\",\"endDate\":\"" + day(5 + extra) + "\"},"
                + "\"secondDayShipping\":{\"beginDate\":\"" + day(2) + "\",\"endDate\":\"" + day(2) + "\"},"
                + "\"nextDayShipping\":{\"beginDate\":\"" + day(1) + "\",\"endDate\":\"" + day(1) + "\"},"
                + "\"responseMessage\":{\"message\":\"Arrives in " + (3 + extra) + "-" + (5 + extra) + " days\",\"messageCode\":\"0\",\"messageId\":\"1\"}}]}}}");
    }

    static synchronized StubServer.Reply validateAddress(StubServer.Request r) {
        String line1 = tag(r.body, "address1");
        String city = tag(r.body, "city"), state = tag(r.body, "state"), zip = tag(r.body, "zipCode");
        boolean valid = line1 != null && !line1.trim().isEmpty() && city != null && !city.trim().isEmpty()
                && state != null && state.matches("[A-Za-z]{2}") && zip != null && zip.matches("\\d{5}");
        return StubServer.Reply.xml("<response><header><statusCode>0000</statusCode><statusDescription>Success</statusDescription><refId>V"
                + (nextId++) + "</refId><tokenId>" + StubServer.xmlEscape(tag(r.body, "tokenID")) + "</tokenId></header><details><validationStatus>"
                + valid + "</validationStatus></details></response>");
    }

    static synchronized StubServer.Reply addCard(StubServer.Request r) throws Exception {
        String member = member(tag(r.body, "tokenID"));
        String ref = "C" + (nextId++);
        if (member == null) return StubServer.Reply.xml(header("response", BAD_TOKEN, "Session not valid", ref, "") + "</response>");
        String number;
        try {
            number = decrypt(tag(r.body, "creditCardNumber"));
        } catch (Exception e) {
            return StubServer.Reply.xml(header("response", CARD_DECLINED, "Card number could not be read", ref, "") + "</response>");
        }
        String month = tag(r.body, "creditCardExpiryMonth"), year = tag(r.body, "creditCardExpiryYear");
        if (!luhn(number) || !notExpired(month, year)) {
            return StubServer.Reply.xml(header("response", CARD_DECLINED, "Card declined", ref, "<operationName>addCreditCardPaymentAccount</operationName>") + "</response>");
        }
        Card card = new Card(nextId++, number.substring(number.length() - 4), month, "20" + year);
        CARDS.get(member).add(card);
        return StubServer.Reply.xml(header("response", OK, "Success", ref, "<operationName>addCreditCardPaymentAccount</operationName>")
                + "<details><electronicPaymentAccountID>" + card.id + "</electronicPaymentAccountID></details></response>");
    }

    static synchronized StubServer.Reply placeOrder(StubServer.Request r) {
        String member = member(tag(r.body, "tokenID"));
        String ref = "O" + (nextId++);
        if (member == null) return StubServer.Reply.xml(header("response", BAD_TOKEN, "Session not valid", ref, "") + "</response>");
        List<String> rxs = new ArrayList<>();
        String refillRx = tag(r.body, "refillRx");
        Matcher m = Pattern.compile("<rxNumber>([^<]*)</rxNumber>").matcher(refillRx == null ? "" : refillRx);
        while (m.find()) rxs.add(m.group(1));
        String paymentId = tag(r.body, "electronicPaymentId");
        String why = null;
        if (rxs.isEmpty()) why = "No prescription to refill";
        for (String rx : rxs) {
            Prescription p = PRESCRIPTIONS.get(rx);
            if (p == null || !p.memberId.equals(member)) why = "Prescription not found";
            else if (p.refillsLeft <= 0 || p.orderInProgress) why = "Prescription cannot be refilled";
        }
        if (why == null && !"-111".equals(paymentId) && !hasCard(member, paymentId)) why = "Payment method not on file";
        if (why == null && (tag(r.body, "zipCode") == null || !tag(r.body, "zipCode").matches("\\d{5}"))) why = "Shipping address not valid";
        if (why != null) return StubServer.Reply.xml(header("response", ORDER_REJECTED, why, ref, "<operationName>placeOrder</operationName>") + "</response>");
        for (String rx : rxs) {
            Prescription p = PRESCRIPTIONS.get(rx);
            p.refillsLeft--;
            p.orderInProgress = true;
        }
        Order order = new Order("W" + (nextId++), member, rxs, tag(r.body, "shippingMethod"), tag(r.body, "address1"),
                tag(r.body, "city"), tag(r.body, "state"), tag(r.body, "zipCode"), paymentId);
        ORDERS.add(order);
        return StubServer.Reply.xml(header("response", OK, "Success", order.orderNumber, "<operationName>placeOrder</operationName>") + "</response>");
    }

    private static String status(String code, String desc, String additional) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header><statusCode>" + code + "</statusCode><statusDesc>" + StubServer.xmlEscape(desc)
                + "</statusDesc>" + (additional == null ? "" : "<statusAdditionalDesc>" + StubServer.xmlEscape(additional) + "</statusAdditionalDesc>") + "</header>";
    }

    /** Older flow: Rx number and birth date (or "-1" to keep the current order's) open a session. */
    static synchronized StubServer.Reply oldStart(StubServer.Request r) {
        String rx = r.param("rxNumber");
        String dob = r.param("dateOfBirth");
        Prescription p = PRESCRIPTIONS.get(rx);
        if (p == null) return StubServer.Reply.xml(status(RX_NOT_FOUND, "Prescription not found", null) + "</response>");
        String session = r.param("tokenID");
        if ("-1".equals(dob)) {
            if (session == null || !p.memberId.equals(TOKENS.get(session))) return StubServer.Reply.xml(status(DOB_MISMATCH, "Date of birth does not match", null) + "</response>");
        } else if (!p.dateOfBirth.equals(dob)) {
            return StubServer.Reply.xml(status(DOB_MISMATCH, "Date of birth does not match", null) + "</response>");
        } else {
            session = "TK" + Long.toHexString(System.nanoTime()) + (nextId++);
            TOKENS.put(session, p.memberId);
        }
        return StubServer.Reply.xml(status(OK, "Success", null) + "<detail><tokenID>" + session + "</tokenID><rxNumber>" + p.rxNumber
                + "</rxNumber><identifier>" + p.memberId + "</identifier><externalIdentifier>X" + p.memberId + "</externalIdentifier><cardHolderNumber>"
                + p.memberId.substring(1) + "</cardHolderNumber><benefactorClientId>6162</benefactorClientId></detail></response>");
    }

    /** Older flow: the member's addresses, shipping methods and cards. */
    static synchronized StubServer.Reply oldAccount(StubServer.Request r, String what) {
        String member = TOKENS.get(r.param("tokenID"));
        if (member == null) return StubServer.Reply.xml(status(BAD_TOKEN, "Session not valid", null) + "</response>");
        StringBuilder sb = new StringBuilder(status(OK, "Success", null)).append("<detail><AddressList>");
        for (String[] a : ADDRESSES.get(member)) {
            sb.append("<Address><AddressID>").append(a[0]).append("</AddressID><Line1>").append(StubServer.xmlEscape(a[1])).append("</Line1><Line2>").append(StubServer.xmlEscape(a[2]))
              .append("</Line2><City>").append(StubServer.xmlEscape(a[3])).append("</City><State>").append(a[4]).append("</State><ZipCode>").append(a[5])
              .append("</ZipCode><ZipCodeSuffix>").append(a[6]).append("</ZipCodeSuffix><UsageTypeCode>1</UsageTypeCode></Address>");
        }
        sb.append("</AddressList><ShippingMethodList>");
        // The older screens offer only the methods with an empty code (standard delivery, no charge code).
        sb.append(method("", "Standard shipping", "0.00").replace("shippingMethod>", "ShippingMethod>"));
        sb.append(method("J", "2nd day shipping", "12.00").replace("shippingMethod>", "ShippingMethod>"));
        sb.append(method("D", "Next day shipping", "20.00").replace("shippingMethod>", "ShippingMethod>"));
        sb.append("</ShippingMethodList><ElectronicPaymentAccountList>");
        for (Card c : CARDS.get(member)) {
            sb.append("<ElectronicPaymentAccount><ElectronicPaymentAccountID>").append(c.id).append("</ElectronicPaymentAccountID><CreditCardNumber>************")
              .append(c.last4).append("</CreditCardNumber><ExpirationDate>").append(c.expMonth).append('/').append(c.expYear)
              .append("</ExpirationDate><PreferredAccount>true</PreferredAccount><AccountName>VISA - ").append(c.last4)
              .append("</AccountName><ElectronicPaymentAccountType>CC</ElectronicPaymentAccountType></ElectronicPaymentAccount>");
        }
        return StubServer.Reply.xml(sb.append("</ElectronicPaymentAccountList></detail></response>").toString());
    }

    /** Older flow: the member's refillable prescriptions. */
    static synchronized StubServer.Reply oldItems(StubServer.Request r) {
        String member = TOKENS.get(r.param("tokenID"));
        if (member == null) return StubServer.Reply.xml(status(BAD_TOKEN, "Session not valid", null) + "</response>");
        return StubServer.Reply.xml(status(OK, "Success", null) + "<detail>" + refillList(member) + "</detail></response>");
    }

    /** Older flow: adds a card; the number comes AES encrypted as the typed path's payment editor sends it. */
    static synchronized StubServer.Reply oldPaymentAccount(StubServer.Request r) {
        String member = TOKENS.get(r.param("tokenID"));
        if (member == null) return StubServer.Reply.xml(status(BAD_TOKEN, "Session not valid", null) + "</response>");
        String number;
        try {
            number = decryptTyped(r.param("creditCardNumber"));
        } catch (Exception e) {
            return StubServer.Reply.xml(status("2005", "Card number could not be read", null) + "</response>");
        }
        String exp = r.param("expirationDate");
        String[] parts = exp == null ? new String[0] : exp.split("/");
        String year = parts.length == 2 ? parts[1].substring(Math.max(0, parts[1].length() - 2)) : "";
        if (!luhn(number) || parts.length != 2 || !notExpired(parts[0], year)) {
            return StubServer.Reply.xml(status("2008", "Card declined", "Check the card number and expiry date.") + "</response>");
        }
        CARDS.get(member).add(new Card(nextId++, number.substring(number.length() - 4), parts[0], "20" + year));
        return StubServer.Reply.xml(status(OK, "Success", null) + "</response>");
    }

    /** Older flow: places the order for the listed Rx numbers. */
    static synchronized StubServer.Reply oldSubmitOrder(StubServer.Request r) {
        String member = TOKENS.get(r.param("tokenID"));
        if (member == null) return StubServer.Reply.xml(status(BAD_TOKEN, "Session not valid", null) + "</response>");
        List<String> rxs = new ArrayList<>();
        for (String rx : (r.param("rxNumbers") == null ? "" : r.param("rxNumbers")).split(",")) if (!rx.isEmpty()) rxs.add(rx);
        String zip = r.param("zipCode");
        String why = rxs.isEmpty() ? "No prescription to refill" : null;
        for (String rx : rxs) {
            Prescription p = PRESCRIPTIONS.get(rx);
            if (p == null || !p.memberId.equals(member)) why = "Prescription not found";
            else if (p.refillsLeft <= 0 || p.orderInProgress) why = "Prescription cannot be refilled";
        }
        if (why == null && (zip == null || !zip.matches("\\d{5}"))) why = "Shipping address not valid";
        if (why != null) return StubServer.Reply.xml(status("3014", why, null) + "</response>");
        for (String rx : rxs) {
            PRESCRIPTIONS.get(rx).refillsLeft--;
            PRESCRIPTIONS.get(rx).orderInProgress = true;
        }
        ORDERS.add(new Order("W" + (nextId++), member, rxs, r.param("shippingCode"), r.param("address1"), r.param("city"), r.param("state"), zip, r.param("paymentId")));
        return StubServer.Reply.xml(status(OK, "Success", null) + "</response>");
    }

    // --- helpers ---

    /** The member a token stands for: a session handed out at the Rx look-up, or the id of a member signed in to the app. */
    private static String member(String token) {
        if (token == null) return null;
        if (TOKENS.containsKey(token)) return TOKENS.get(token);
        synchronized (SignInEndpoints.class) {
            for (String user : SignInEndpoints.SESSIONS.values()) {
                if (token.equals(SignInEndpoints.ACCOUNTS.get(user).memberId) && ADDRESSES.containsKey(token)) return token;
            }
        }
        return null;
    }

    /** The member's prescriptions as a refillList element. */
    private static String refillList(String member) {
        StringBuilder sb = new StringBuilder("<refillList>");
        for (Prescription p : PRESCRIPTIONS.values()) {
            if (!p.memberId.equals(member)) continue;
            sb.append("<refill><rxNumber>").append(p.rxNumber).append("</rxNumber><displayRxNumber>").append(p.rxNumber)
              .append("</displayRxNumber><patientName>").append(p.firstName).append(' ').append(p.lastName)
              .append("</patientName><daysSupplyQuantity>").append(p.daysSupply).append("</daysSupplyQuantity><dispensedQuantitiy>")
              .append(p.quantity).append("</dispensedQuantitiy><estimatedCost>").append(p.cost).append("</estimatedCost><payAmount>")
              .append(p.cost).append("</payAmount><refillsLeft>").append(p.refillsLeft).append("</refillsLeft><refillable>")
              .append(p.refillsLeft > 0 && !p.orderInProgress).append("</refillable><requestable>true</requestable><orderInProgress>")
              .append(p.orderInProgress).append("</orderInProgress><tooSoonToRefill>false</tooSoonToRefill><expirationDate>")
              .append(stamp(365)).append("</expirationDate><lastFillDate>").append(stamp(-80)).append("</lastFillDate><nextFillDate>")
              .append(stamp(-1)).append("</nextFillDate><status>Active</status><shippingType>1</shippingType><drugName>").append(p.drugName)
              .append("</drugName><actualDrugName>").append(p.drugName).append("</actualDrugName><drugStrength>").append(p.strength)
              .append("</drugStrength><drugForm>").append(p.form).append("</drugForm><ndcId>").append(p.ndcId)
              .append("</ndcId><coldPack>false</coldPack><controlledSubstance>false</controlledSubstance></refill>");
        }
        return sb.append("</refillList>").toString();
    }

    private static boolean hasPendingOrder(String member) {
        for (Order o : ORDERS) if (o.memberId.equals(member)) return true;
        return false;
    }

    private static boolean hasCard(String member, String id) {
        for (Card c : CARDS.get(member)) if (String.valueOf(c.id).equals(id)) return true;
        return false;
    }

    private static String method(String code, String description, String cost) {
        return "<shippingMethod><ShippingCode>" + code + "</ShippingCode><Description>" + description + "</Description><ShippingCost>" + cost + "</ShippingCost></shippingMethod>";
    }

    private static String header(String root, String code, String desc, String ref, String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + "><header><statusCode>" + code + "</statusCode><statusDesc>" + StubServer.xmlEscape(desc)
                + "</statusDesc><refId>" + ref + "</refId>" + extra + "</header>";
    }

    static String tag(String xml, String name) {
        if (xml == null) return null;
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return null;
        String v = m.group(1);
        if (v.startsWith("<![CDATA[") && v.endsWith("]]>")) return v.substring(9, v.length() - 3);
        return StubServer.xmlUnescape(v);
    }

    private static String jsonValue(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json == null ? "" : json);
        return m.find() ? m.group(1) : null;
    }

    private static String stamp(int offset) {
        return day(offset) + "T00:00:00";
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    static boolean luhn(String number) {
        if (number == null || !number.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static boolean notExpired(String month, String year) {
        try {
            int m = Integer.parseInt(month), y = 2000 + Integer.parseInt(year);
            if (m < 1 || m > 12) return false;
            Calendar now = Calendar.getInstance();
            return y > now.get(Calendar.YEAR) || (y == now.get(Calendar.YEAR) && m >= now.get(Calendar.MONTH) + 1);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate(),
                new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    /**
     * The typed path's number: the key is SHA-512 of the app's key text (ccnum_encode_key), the IV
     * SHA-512 of the user name last signed in on the device followed by that text. The server does
     * not know the device, so it tries no name and each member's, keeping the one that reads as digits.
     */
    private static String decryptTyped(String base64) throws Exception {
        byte[] data = Base64.getDecoder().decode(base64.trim());
        MessageDigest md = MessageDigest.getInstance("SHA-512");
        byte[] text = TYPED_KEY_TEXT.getBytes(StandardCharsets.UTF_8);
        byte[] key = Arrays.copyOf(md.digest(text), 32);
        List<String> names = new ArrayList<>(SignInEndpoints.ACCOUNTS.keySet());
        names.add(0, "");
        for (String name : names) {
            md.update(name.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(md.digest(text), 16)));
            try {
                String number = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
                if (number.matches("\\d+")) return number;
            } catch (GeneralSecurityException e) {
                // encrypted for another name
            }
        }
        throw new GeneralSecurityException("Card number could not be read");
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
