/*
 * Holds the state of a refill checkout screen and assembles one CheckoutOrder from a chosen
 * refill, address, shipping method and payment account. Each bind method copies fields of its
 * argument into that same order and republishes it through stateLiveData, so observers always
 * receive the one shared, mutated instance. The fetch, lookup, pre-order, quote, price and submit
 * methods each build a request helper from the Application and pass it stored values plus one
 * ObservableData field that a matching getter exposes. Setter values must come first:
 * bindOfferDetail reads profile, applyTypeConfig reads pricingConfig and fetchQuote reads
 * selectedPlan, all null until set.
 */
package ui.checkout;

import livedata.ObservableData;

import com.dortevia.dortevia.nativeeasyrefill.model.Address;
import app.pharmacy.CheckoutOrder;
import com.dortevia.dortevia.nativeeasyrefill.model.ElectronicPaymentAccount;
import app.pharmacy.PrescriptionInfo2;
import com.dortevia.dortevia.nativeeasyrefill.model.Refill;
import com.dortevia.dortevia.nativeeasyrefill.model.RefillDataMap;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingMethod;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingResponse;
import app.pharmacy.StatusHeader;

import app.pharmacy.requests.AddCreditCardRequest;
import app.pharmacy.requests.BeneficiaryByRxRequest;
import app.pharmacy.requests.DeliveryDateRangeRequest;
import app.pharmacy.requests.PlaceOrderService;
import app.pharmacy.requests.PznPersonalizationRequest;
import app.pharmacy.requests.RefillsRequest;
import app.pharmacy.requests.ShippingPaymentService;
import app.pharmacy.requests.ValidateAddressService;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CheckoutViewModel extends AndroidViewModel {
    /**
     * Receives orderSummary after each bind, refresh or applyTypeConfig; MutableLiveData.setValue
     * is the main-thread setter, so those methods must run on the main thread.
     */
    private MutableLiveData stateLiveData;
    private boolean ready;
    private String exportName;
    private String reportTitle;
    /**
     * Boxed so it stays null until startLookup stamps the current epoch milliseconds or
     * setScanStartedAt assigns it.
     */
    private Long scanStartedAt;
    private long durationMillis;
    /**
     * Sent with the beneficiary lookup, copied into the order as the cardholder name, and also
     * returned by getDateOfBirth.
     */
    private String deviceId;
    /**
     * Sent with the beneficiary lookup and copied into the order as its phone number by
     * bindOfferDetail.
     */
    private String sessionId;
    private PrescriptionInfo2 selectedPlan;
    /**
     * Passed to every request helper except the beneficiary lookup; null until setUserToken runs.
     */
    private String userToken;
    /**
     * Supplies the member id that bindOfferDetail writes as the order's delivery method, which
     * placePreOrder later sends.
     */
    private RefillDataMap profile;
    private String storeCode;
    /**
     * Holds the shipping date ranges and response message that applyTypeConfig copies into the
     * order; must be set before that call.
     */
    private ShippingResponse pricingConfig;
    private Address selectedItem;
    private StatusHeader selectedBranch;
    /**
     * scanResult through quoteResult are each handed to exactly one request method, while
     * progressState is written only by setProgressState; since getters return them as
     * MutableLiveData, ObservableData is a MutableLiveData subtype.
     */
    private ObservableData scanResult = new ObservableData();
    private ObservableData storeListResult = new ObservableData();
    private ObservableData checkoutResult = new ObservableData();
    private ObservableData cartResult = new ObservableData();
    private ObservableData submitResult = new ObservableData();
    private ObservableData orderResult = new ObservableData();
    private ObservableData priceResult = new ObservableData();
    private ObservableData quoteResult = new ObservableData();
    private ObservableData progressState = new ObservableData();
    /**
     * Starts empty rather than null; sent with the refills fetch and the beneficiary lookup,
     * copied as the order's card number, and returned by getRxNumber.
     */
    private String searchKeyword = "";
    private List categories = new ArrayList();
    /**
     * Created once and never reassigned, so every bind method and every publish works on this same
     * instance.
     */
    private CheckoutOrder orderSummary = new CheckoutOrder();
    private List recentItems = new ArrayList();
    private List storeOptions = new ArrayList();
    private boolean pageEnabled = true;
    private boolean canSubmit = true;
    private boolean hasDiscount = false;
    private boolean expressMode = false;
    private boolean completed = false;
    private String errorMessage = "";
    /**
     * Appended to by addCartOffer with no duplicate check, unlike selectedOffers.
     */
    private List cartOffers = new ArrayList();
    /**
     * Kept free of duplicates by addSelectedOffer, but getSelectedOffers hands out this live list,
     * so changes made by callers bypass that check.
     */
    private List<Refill> selectedOffers = new ArrayList<>();

    public CheckoutViewModel(@NonNull Application application) {
        super(application);
        this.stateLiveData = new MutableLiveData();
    }

    public MutableLiveData getStateLiveData() {
        return this.stateLiveData;
    }

    public boolean getReady() {
        return this.ready;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public RefillDataMap getProfile() {
        return this.profile;
    }

    public void fetchCheckout() {
        new RefillsRequest(getApplication()).fetchRefills(this.userToken, this.searchKeyword, this.checkoutResult);
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }

    public List<Refill> getSelectedOffers() {
        return this.selectedOffers;
    }

    public List getRecentItems() {
        return this.recentItems;
    }

    public void fetchCart() {
        new ShippingPaymentService(getApplication()).fetchShippingAndPayment(this.userToken, this.cartResult);
    }

    public ObservableData getProgressState() {
        return this.progressState;
    }

    public StatusHeader getSelectedBranch() {
        return this.selectedBranch;
    }

    public Address getSelectedItem() {
        return this.selectedItem;
    }

    public boolean getCompleted() {
        return this.completed;
    }

    /**
     * The start time is stamped before the request is built, so scanStartedAt marks when the
     * lookup was sent; the literal "noscan" is passed as the fourth argument whatever isScanned
     * returns.
     */
    public void startLookup() {
        this.scanStartedAt = Long.valueOf(System.currentTimeMillis());
        new BeneficiaryByRxRequest(getApplication()).fetchBeneficiaryByRx(this.deviceId, this.sessionId, this.searchKeyword, "noscan", this.scanResult);
    }

    /**
     * The delivery method argument is read from the order, which bindOfferDetail sets to the
     * profile's member id; if that bind has not run, whatever the order currently holds is sent.
     */
    public void placePreOrder(String addressLine1, String addressLine2, String city, String state, String zipCode, String zipCodeSuffix, String orderReference) {
        String deliveryMethod = this.orderSummary.getDeliveryMethod();
        new DeliveryDateRangeRequest(getApplication()).fetchDeliveryDateRange(this.userToken, "preOrder", orderReference, "1", "19", deliveryMethod, addressLine1, addressLine2, "", "", city, state, zipCode, zipCodeSuffix, this.orderResult);
    }

    public void fetchStoreList() {
        // A fresh list of five fixed id strings is built on every call and sent with the store
        // code and token.
        List ids = new ArrayList();
        ids.add("6162");
        ids.add("50060");
        ids.add("6163");
        ids.add("81401");
        ids.add("2664");
        new PznPersonalizationRequest(getApplication()).fetchPznByIdAndResourceTag(this.storeCode, this.userToken, ids, this.storeListResult);
    }

    public void fetchQuote() {
        // Sends the whole shared order plus the selected plan's notes; selectedPlan must be set
        // first or getNotes is called on null and throws a NullPointerException.
        new PlaceOrderService(getApplication()).placeOrder(this.orderSummary, this.userToken, this.selectedPlan.getNotes(), this.quoteResult);
    }

    /**
     * List.remove drops only the first element equal to refill and does nothing if none matches.
     */
    public void removeSelectedOffer(Refill refill) {
        this.selectedOffers.remove(refill);
    }

    public void addCartOffer(Refill refill) {
        this.cartOffers.add(refill);
    }

    public void setCategories(List categories) {
        this.categories = categories;
    }

    public void setSelectedPlan(PrescriptionInfo2 prescriptionInfo2) {
        this.selectedPlan = prescriptionInfo2;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPricingConfig(ShippingResponse shippingResponse) {
        this.pricingConfig = shippingResponse;
    }

    /**
     * Copies one shipping date range and the response message into the order, picked by the bound
     * shipping code: "B" takes second-day when expressMode is set and standard otherwise, "D"
     * takes next-day and "J" second-day. For example, code "B" with expressMode false puts
     * standard shipping's end date in the order number and its begin date in the ticket number.
     */
    public void applyTypeConfig() {
        CheckoutOrder checkoutOrder = this.orderSummary;
        // With no shipping option bound yet, as before bindPaymentInfo, it returns without
        // recomputing or publishing anything.
        if (checkoutOrder == null || checkoutOrder.getShippingOption() == null) {
            return;
        }
        String methodCode = this.orderSummary.getShippingOption().getShippingCode();
        // A null shipping code makes the String switch throw NullPointerException; an unmatched
        // code skips every case but still reaches the recompute and publish below.
        switch (methodCode) {
            case "B":
                if (this.expressMode) {
                    this.orderSummary.setOrderNumber(this.pricingConfig.getSecondDayShipping().getEndDate());
                    this.orderSummary.setTicketNumber(this.pricingConfig.getSecondDayShipping().getBeginDate());
                    this.orderSummary.setOrderDate(this.pricingConfig.getResponseMessage().getMessage());
                    break;
                } else {
                    this.orderSummary.setOrderNumber(this.pricingConfig.getStandardShipping().getEndDate());
                    this.orderSummary.setTicketNumber(this.pricingConfig.getStandardShipping().getBeginDate());
                    this.orderSummary.setOrderDate(this.pricingConfig.getResponseMessage().getMessage());
                    break;
                }
            case "D":
                this.orderSummary.setOrderNumber(this.pricingConfig.getNextDayShipping().getEndDate());
                this.orderSummary.setTicketNumber(this.pricingConfig.getNextDayShipping().getBeginDate());
                this.orderSummary.setOrderDate(this.pricingConfig.getResponseMessage().getMessage());
                break;
            case "J":
                this.orderSummary.setOrderNumber(this.pricingConfig.getSecondDayShipping().getEndDate());
                this.orderSummary.setTicketNumber(this.pricingConfig.getSecondDayShipping().getBeginDate());
                this.orderSummary.setOrderDate(this.pricingConfig.getResponseMessage().getMessage());
                break;
        }
        // Totals are recomputed after the dates change, and the order is republished even when no
        // case matched.
        this.orderSummary.updateTotalCost();
        this.stateLiveData.setValue(this.orderSummary);
    }

    public void setStoreOptions(List storeOptions) {
        this.storeOptions = storeOptions;
    }

    /**
     * Stores the account, which getPaymentInfo later reads back, and writes its id as text via
     * String.valueOf, its name and its expiration date into three order fields before publishing.
     */
    public void bindSummary(ElectronicPaymentAccount electronicPaymentAccount) {
        this.orderSummary.setPaymentAccount(electronicPaymentAccount);
        this.orderSummary.setDeliveryDate(String.valueOf(electronicPaymentAccount.getElectronicPaymentAccountID()));
        this.orderSummary.setBillingAddress(electronicPaymentAccount.getAccountName());
        this.orderSummary.setBillingName(electronicPaymentAccount.getExpirationDate());
        this.stateLiveData.setValue(this.orderSummary);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Sends the given header's status code, description and reference id with the token into
     * priceResult; the header must not be null.
     */
    public void fetchPrice(StatusHeader statusHeader) {
        new AddCreditCardRequest(getApplication()).requestAddCreditCard(this.userToken, statusHeader.getStatusCode(), statusHeader.getStatusDesc(), statusHeader.getRefId(), this.priceResult);
    }

    public void setPageEnabled(boolean pageEnabled) {
        this.pageEnabled = pageEnabled;
    }

    /**
     * contains uses Refill.equals, so a refill equal to one already in the list is not added a
     * second time.
     */
    public void addSelectedOffer(Refill refill) {
        if (this.selectedOffers.contains(refill)) {
            return;
        }
        this.selectedOffers.add(refill);
    }

    public void setCanSubmit(boolean canSubmit) {
        this.canSubmit = canSubmit;
    }

    public MutableLiveData getPriceResult() {
        return this.priceResult;
    }

    public void setExpressMode(boolean expressMode) {
        this.expressMode = expressMode;
    }

    public List getCartOffers() {
        return this.cartOffers;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public List getCategories() {
        return this.categories;
    }

    public void setExportName(String exportName) {
        this.exportName = exportName;
    }

    public PrescriptionInfo2 getSelectedPlan() {
        return this.selectedPlan;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setScanStartedAt(Long scanStartedAt) {
        this.scanStartedAt = scanStartedAt;
    }

    public ShippingResponse getPricingConfig() {
        return this.pricingConfig;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public List getStoreOptions() {
        return this.storeOptions;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public MutableLiveData getScanResult() {
        return this.scanResult;
    }

    /**
     * Writes straight into the order's handling fee without publishing; observers see it at the
     * next bind or refreshSummary.
     */
    public void setRemarkText(String remarkText) {
        this.orderSummary.setHandlingFee(remarkText);
    }

    public MutableLiveData getOrderResult() {
        return this.orderResult;
    }

    public void bindProductDetail(Address address2) {
        this.orderSummary.setShippingAddress(address2);
        this.orderSummary.setBillingState(address2.getDisplayAddress());
        this.orderSummary.setPatientId(address2.getLine1());
        this.orderSummary.setPrescriberName(address2.getLine2().trim());
        this.orderSummary.setPharmacyId(address2.getCity());
        this.orderSummary.setPharmacyName(address2.getState());
        this.orderSummary.setStoreId(address2.getZipCode());
        // A suffix that is empty or only whitespace becomes "0000"; for example " 1234 " is stored
        // as "1234" and "  " as "0000".
        if (!address2.getZipCodeSuffix().trim().isEmpty()) {
            this.orderSummary.setStoreName(address2.getZipCodeSuffix().trim());
        } else {
            this.orderSummary.setStoreName("0000");
        }
        this.stateLiveData.setValue(this.orderSummary);
    }

    public MutableLiveData getStoreListResult() {
        return this.storeListResult;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public MutableLiveData getCheckoutResult() {
        return this.checkoutResult;
    }

    public MutableLiveData getCartResult() {
        return this.cartResult;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public MutableLiveData getSubmitResult() {
        return this.submitResult;
    }

    /**
     * Copies drug strength, form, name, estimated cost, quantities and Rx number from the refill,
     * plus the keyword, session id and device id held here and then the profile's member id;
     * refill.getDrug() and profile must be non-null.
     */
    public void bindOfferDetail(Refill refill) {
        this.orderSummary.setRefill(refill);
        this.orderSummary.setShippingSpeed(refill.getDrug().getDrugStrength());
        this.orderSummary.setCarrier(refill.getDrug().getDrugForm());
        this.orderSummary.setSubtotal(refill.getEstimatedCost());
        this.orderSummary.setPaymentMethod(refill.getDrug().getDrugName());
        // String.valueOf converts the dispensed and days-supply quantities to text before they are
        // stored.
        this.orderSummary.setBillingCity(String.valueOf(refill.getDispensedQuantitiy()));
        this.orderSummary.setPromoCode(String.valueOf(refill.getDaysSupplyQuantity()));
        this.orderSummary.setComments(refill.getRxNumber());
        this.orderSummary.setCardNumber(this.searchKeyword);
        this.orderSummary.setPhoneNumber(this.sessionId);
        this.orderSummary.setCardholderName(this.deviceId);
        this.orderSummary.setDeliveryMethod(this.profile.getMemberID());
        this.orderSummary.calculateTotal();
        this.stateLiveData.setValue(this.orderSummary);
    }

    public boolean getPageEnabled() {
        return this.pageEnabled;
    }

    public void setProfile(RefillDataMap refillDataMap) {
        this.profile = refillDataMap;
    }

    public boolean getCanSubmit() {
        return this.canSubmit;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public boolean getExpressMode() {
        return this.expressMode;
    }

    /**
     * Binding a shipping method is what lets applyTypeConfig proceed past its early return; cost
     * and code are copied too, but totals are not recomputed until refreshSummary or
     * applyTypeConfig runs.
     */
    public void bindPaymentInfo(ShippingMethod shippingMethod) {
        this.orderSummary.setShippingOption(shippingMethod);
        this.orderSummary.setAdditionalCost(shippingMethod.getShippingCost());
        this.orderSummary.setStoreNumber(shippingMethod.getShippingCode());
        this.stateLiveData.setValue(this.orderSummary);
    }

    public void setRecentItems(List recentItems) {
        this.recentItems = recentItems;
    }

    public boolean getHasDiscount() {
        return this.hasDiscount;
    }

    public String getExportName() {
        return this.exportName;
    }

    public void setProgressState(boolean inProgress) {
        this.progressState.setValue(Boolean.valueOf(inProgress));
    }

    public void setSelectedBranch(StatusHeader statusHeader) {
        this.selectedBranch = statusHeader;
    }

    public long getDurationMillis() {
        return this.durationMillis;
    }

    public Long getScanStartedAt() {
        return this.scanStartedAt;
    }

    public void setSelectedItem(Address address2) {
        this.selectedItem = address2;
    }

    public String getReportTitle() {
        return this.reportTitle;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Recomputes totals with updateTotalCost and republishes the order without changing its
     * fields, which surfaces edits such as setRemarkText that do not publish on their own.
     */
    public void refreshSummary() {
        this.orderSummary.updateTotalCost();
        this.stateLiveData.setValue(this.orderSummary);
    }

    public MutableLiveData getQuoteResult() {
        return this.quoteResult;
    }

    public CheckoutOrder getOrderSummary() {
        return this.orderSummary;
    }

    /**
     * Sends the given address, not the one bound to the order, with the token and submitResult;
     * the order itself is left untouched.
     */
    public void submitOrder(Address address2) {
        new ValidateAddressService(getApplication()).validateAddress(this.userToken, address2.getLine1(), address2.getLine2(), address2.getCity(), address2.getState(), address2.getZipCode(), address2.getZipCodeSuffix(), this.submitResult);
    }
    /** The Rx number being refilled (kept as the search keyword). */
    public String getRxNumber() {
        return this.searchKeyword;
    }

    /** The birth date typed or scanned, yyyy-MM-dd (kept as the device id). */
    public String getDateOfBirth() {
        return this.deviceId;
    }

    /** True when the Rx number came from a scan (kept as the discount flag). */
    public boolean isScanned() {
        return this.hasDiscount;
    }

    /** The chosen payment as type, category and label, for the member events. */
    public PaymentInfo getPaymentInfo() {
        // With no payment account bound through bindSummary it returns a holder of three empty
        // strings, so this method never returns a null PaymentInfo.
        ElectronicPaymentAccount account = this.orderSummary.getPaymentAccount();
        if (account == null) {
            return new PaymentInfo("", "", "");
        }
        return new PaymentInfo(account.getElectronicPaymentAccountType(), account.getPaymentTypeCode(), account.getAccountName());
    }

    /**
     * Immutable holder of three strings; the package-private constructor means only code in
     * ui.checkout can create one.
     */
    public static class PaymentInfo {
        private final String type;
        private final String category;
        private final String label;

        PaymentInfo(String type, String category, String label) {
            this.type = type;
            this.category = category;
            this.label = label;
        }

        public String getType() {
            return type;
        }

        public String getCategory() {
            return category;
        }

        public String getLabel() {
            return label;
        }
    }
}
