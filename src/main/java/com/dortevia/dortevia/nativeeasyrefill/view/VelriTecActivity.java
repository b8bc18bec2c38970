/*
 * Hosts the refill flow: onCreate reads the prescription number and the summary flag from the
 * launching Intent and writes them into an activity-scoped CheckoutViewModel. It then adds either
 * a summary fragment or an entry fragment to the container, and later fragments are swapped in
 * through replaceFragment onto a back stack. onBackPressed unwinds that stack until the view model
 * reports ready, and then closes the activity. Each send*Event method builds a shared params map
 * and an event-specific details map from the session and the view model, then passes both to
 * MemberEventTracker. sessionManager and refillViewModel are assigned in onCreate, so the event
 * methods depend on onCreate having run.
 */
package com.dortevia.dortevia.nativeeasyrefill.view;

import com.dortevia.dortevia.nativeeasyrefill.model.Address;
import app.pharmacy.StatusHeader;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.FragmentTransaction;

import analytics2.EventName;
import analytics2.EventField;
import analytics2.MemberEventTracker;

import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.BaseActivity2;

import app.velritec.VelriTecFragment;
import app.velritec.VelriTecSummaryFragment;
import app.analytics2.AnalyticsTracker;
import ui.checkout.CheckoutViewModel;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Taps on the toolbar home button are routed to this activity's onClick; every other screen change
 * goes through the single fragment container.
 */
public class VelriTecActivity extends BaseActivity2 {

    private static final String TAG = "VelriTecActivity";
    /**
     * Holds the first fragment picked in onCreate; fragments added later by replaceFragment are
     * not stored here.
     */
    private Fragment contentFragment;
    /**
     * Obtained from the application object in onCreate and read by every event method to choose
     * the auth fields.
     */
    private SessionManager sessionManager;
    private ImageButton homeButton;
    /**
     * Reassigned for each transaction, so after any replaceFragment call it refers to the most
     * recent one.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The activity-scoped view model that the event methods read; onCreate writes the device id,
     * search keyword and flags into it.
     */
    private CheckoutViewModel refillViewModel;


    @Override
    protected int getContentViewId() {
        // Layout for this screen; the code looks up top_bar, home, display_name and
        // fragment_container by id in it.
        return R.layout.activity_velritec;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Null when the Intent carries no rx_number extra, which is not the same as an empty
        // string in the checks below.
        String rxNumber = getIntent().getStringExtra("rx_number");

        // Defaults to false, so an Intent without list_rx opens the entry fragment and not the
        // summary.
        boolean showSummaryPage = getIntent().getBooleanExtra("list_rx", false);

        // Has to be set before any send*Event call, because each of those dereferences
        // sessionManager with no null check.
        sessionManager = ((DorteviaApp) getApplication()).getSessionManager();

        // Created before storeRxInfo because that method writes straight into the view model. The
        // provider is scoped to this activity, so the same instance comes back after a
        // configuration change.
        refillViewModel = new ViewModelProvider(this).get(CheckoutViewModel.class);

        String deviceId = "";

        /*Storing the rx number received with the intent.*/
        storeRxInfo(deviceId, rxNumber);
        /*
         * Disabling the page if no device id is available.*/
        if (deviceId.isEmpty()) {
            refillViewModel.setPageEnabled(false);
        }

        /*Checking if rxNumber is empty.*/
        if (rxNumber != null && rxNumber.isEmpty()) {
            // Only an extra that is present but empty clears canSubmit; a null rx number leaves
            // the flag at whatever value the view model already holds.
            refillViewModel.setCanSubmit(false);
        }

        /*Creating fragments according to entry point.*/
        if (showSummaryPage) {
            // Summary entry point, created with the flag true; the other branch opens the entry
            // fragment.
            contentFragment = VelriTecSummaryFragment.newInstance(true);
        } else {
            contentFragment = VelriTecFragment.newInstance();
        }

        // When the activity is recreated, the FragmentManager restores the fragment it had before,
        // so adding another one here would stack a duplicate in the container.
        if (contentFragment != null && savedInstanceState == null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Uses add without addToBackStack, so this first fragment stays at the bottom and a
            // back press from it falls through to onBackPressed's default handling.
            fragmentTransaction.add(R.id.fragment_container, contentFragment).commit();
        }
        edgeToEdgeImplementation(findViewById(R.id.top_bar));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the activity becomes visible, so the header and home button
        // are set up again after returning from another screen.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /*Sets the header title and the home button of the toolbar*/
    private void initViews() {

        // fragment is not declared in this class, so it comes from BaseActivity2.
        fragment.setHeaderTitle(getString(R.string.easy_refill_title), true);

        /* Setting the Home Icon click listener */
        homeButton = findViewById(R.id.home);
        // The layout may not contain a view with id home, so the listener is attached only when
        // the lookup succeeds; setHomeButton still receives the possibly null reference.
        if (null != homeButton) {
            // Passing this routes the tap to onClick below, which opens MainActivity for the home
            // id.
            homeButton.setOnClickListener(this);
        }
        fragment.setHomeButton(homeButton);

        // The display-name view is passed to the inherited helper together with the session check.
        TextView userNameDisplay = findViewById(R.id.display_name);
        changeButtonVisibilityDependingOnSession(userNameDisplay);
    }

    @Override
    public void onBackPressed() {
        // Once the view model reports ready, the activity closes at once and skips any fragments
        // stacked by replaceFragment. Otherwise the default handling pops the back stack one
        // fragment at a time.
        if (refillViewModel != null && refillViewModel.getReady()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Logs the change-address event. Callers pass the service status code and description, a
     * reference id, the chosen address and the elapsed time, and that elapsed time is logged as
     * given.
     */
    public void sendChangeAddressEvent(String statusCode, String statusDesc, String IdValue, Address address, long elpsedTime) {


        // params carries the envelope shared by every event here (app, event name, channel, auth
        // and device data), and details carries the fields for this one event.
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> details = new HashMap<>();
        try {
            params.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            params.put(EventField.EVENT_NAME.getValue(), EventName.APP_EASY_REFILL_CHANGE_ADDRESS.getValue());
            params.put(EventField.CHANNEL_TYPE.getValue(),
                    EventName.CHANNEL_TYPE_VALUE.getValue());

            // TOKEN_ID is added only for a valid session, so unauthenticated events carry
            // AUTH_TYPE with no member id.
            if (sessionManager.isSessionValid()) {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.AUTH.getValue());
                params.put(EventField.TOKEN_ID.getValue(), UserProfileStore.getInstance().getMemberId());
            } else {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.UNAUTH.getValue());
            }

            // The same getIpAddress(true) result fills both CHANNEL_ID and IP_ADDRESS.
            params.put(EventField.CHANNEL_ID.getValue(), AnalyticsTracker.getIpAddress(true));
            params.put(EventField.DEVICE_TYPE.getValue(),
                    EventName.DEVICE_TYPE_VALUE.getValue());
            params.put(EventField.IP_ADDRESS.getValue(),
                    AnalyticsTracker.getIpAddress(true));
            params.put(EventField.TIME_ZONE.getValue(),
                    MemberEventTracker.getTimeZone());
            // TRACK_ID and DEVICE_ID both get the value from getDeviceId.
            params.put(EventField.TRACK_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.OS_VERSION.getValue(),
                    Build.VERSION.RELEASE);
            params.put(EventField.DEVICE_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.DEVICE_MODEL.getValue(),
                    Build.MANUFACTURER + " " + Build.MODEL);
            params.put(EventField.MEMBER_TYPE.getValue(),
                    refillViewModel.getRxNumber());
            params.put(EventField.MEMBER_ID.getValue(),
                    refillViewModel.getRxNumber());
            // The code "0000" maps to the default disposition pair, and any other code records the
            // caller's code and description. A null statusCode throws here, and the catch below
            // then drops the whole event.
            if (statusCode.equalsIgnoreCase("0000")) {
                details.put(EventField.DISPOSITION_CODE.getValue(),
                        EventName.DEFAULT_DISPOSITIONCODE.getValue());
                details.put(EventField.DISPOSITION_DESC.getValue(),
                        EventName.DEFAULT_DISPOSITIONDESC.getValue());
            } else {
                details.put(EventField.DISPOSITION_CODE.getValue(),
                        statusCode);
                details.put(EventField.DISPOSITION_DESC.getValue(),
                        statusDesc);
                // The reference id is recorded only on the non-"0000" path.
                details.put(EventField.REFID.getValue(),
                        IdValue);
            }
            details.put(EventField.APP_NAME.getValue(),
                    EventName.CMK_APP.getValue());
            details.put(EventField.OS.getValue(), EventName.ANDROID.getValue());
            details.put(EventField.RXNUMBER.getValue(),
                    refillViewModel.getRxNumber());
            details.put(EventField.DATEOFBIRTH.getValue(),
                    refillViewModel.getDateOfBirth());
            // Records "NoScanned" for manual input here, while the other event methods record
            // "Manual".
            details.put(EventField.RXINPUTTYPE.getValue(),
                    refillViewModel.isScanned() ? "Scanned" : "NoScanned");
            details.put(EventField.ELAPSEDTIME.getValue(),
                    elpsedTime);
            details.put(EventField.FLOW_NAME.getValue(),
                    EventName.NATIVE_FLOW.getValue());
            // A null address throws at this call and ends up in the catch below, so the event is
            // never sent.
            details.put(EventField.ADDRESS.getValue(),
                    address.getDisplayAddress());
            details.put(EventField.NETWORK_GENERATION.getValue(),
                    MemberEventTracker.getNetworkGeneration(getApplicationContext()));
            details.put(EventField.NETWORK_TYPE.getValue(),
                    MemberEventTracker.getNetworkType());
            // Reached only if every put above succeeded, because any exception skips this call.
            MemberEventTracker.getInstance().logEvent(getApplicationContext(), params,
                    details);
        } catch (Exception e) {
            // Logging errors are swallowed so that a failed analytics call cannot crash the
            // screen.
            Log.e(TAG, "VelriTecActivity Exception", e);
        }
    }

    /**
     * Logs the change-payment event with the same status handling as the address event. The
     * details carry the payment summary from the view model instead of an address, and the header
     * parameter is not read.
     */
    public void sendChangePaymentEvent(String statusCode, String statusDesc, String IdValue, StatusHeader header, long elpsedTime) {


        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> details = new HashMap<>();
        try {
            params.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            params.put(EventField.EVENT_NAME.getValue(), EventName.APP_EASY_REFILL_CHANGE_PAYMENT.getValue());
            params.put(EventField.CHANNEL_TYPE.getValue(),
                    EventName.CHANNEL_TYPE_VALUE.getValue());

            if (sessionManager.isSessionValid()) {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.AUTH.getValue());
                params.put(EventField.TOKEN_ID.getValue(), UserProfileStore.getInstance().getMemberId());
            } else {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.UNAUTH.getValue());
            }

            params.put(EventField.CHANNEL_ID.getValue(), AnalyticsTracker.getIpAddress(true));
            params.put(EventField.DEVICE_TYPE.getValue(),
                    EventName.DEVICE_TYPE_VALUE.getValue());
            params.put(EventField.IP_ADDRESS.getValue(),
                    AnalyticsTracker.getIpAddress(true));
            params.put(EventField.TIME_ZONE.getValue(),
                    MemberEventTracker.getTimeZone());
            params.put(EventField.TRACK_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.OS_VERSION.getValue(),
                    Build.VERSION.RELEASE);
            params.put(EventField.DEVICE_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.DEVICE_MODEL.getValue(),
                    Build.MANUFACTURER + " " + Build.MODEL);
            params.put(EventField.MEMBER_TYPE.getValue(),
                    refillViewModel.getRxNumber());
            params.put(EventField.MEMBER_ID.getValue(),
                    refillViewModel.getRxNumber());

            if (statusCode.equalsIgnoreCase("0000")) {
                details.put(EventField.DISPOSITION_CODE.getValue(),
                        EventName.DEFAULT_DISPOSITIONCODE.getValue());
                details.put(EventField.DISPOSITION_DESC.getValue(),
                        EventName.DEFAULT_DISPOSITIONDESC.getValue());
            } else {
                details.put(EventField.DISPOSITION_CODE.getValue(),
                        statusCode);
                details.put(EventField.DISPOSITION_DESC.getValue(),
                        statusDesc);
                details.put(EventField.REFID.getValue(),
                        IdValue);
            }
            details.put(EventField.APP_NAME.getValue(),
                    EventName.CMK_APP.getValue());
            details.put(EventField.OS.getValue(), EventName.ANDROID.getValue());
            details.put(EventField.RXNUMBER.getValue(),
                    refillViewModel.getRxNumber());
            details.put(EventField.DATEOFBIRTH.getValue(),
                    refillViewModel.getDateOfBirth());
            details.put(EventField.RXINPUTTYPE.getValue(),
                    refillViewModel.isScanned() ? "Scanned" : "Manual");
            details.put(EventField.ELAPSEDTIME.getValue(),
                    elpsedTime);
            details.put(EventField.FLOW_NAME.getValue(),
                    EventName.NATIVE_FLOW.getValue());
            details.put(EventField.NETWORK_GENERATION.getValue(),
                    MemberEventTracker.getNetworkGeneration(getApplicationContext()));
            details.put(EventField.NETWORK_TYPE.getValue(),
                    MemberEventTracker.getNetworkType());
            // Built as type_category_label, e.g. type "CARD", category "CREDIT" and label "Visa"
            // give "CARD_CREDIT_Visa". A null getPaymentInfo() throws here and the event is
            // dropped.
            details.put(EventField.PAYMENT.getValue(),
                    refillViewModel.getPaymentInfo().getType() + "_" + refillViewModel.getPaymentInfo().getCategory() + "_" + refillViewModel.getPaymentInfo().getLabel());

            MemberEventTracker.getInstance().logEvent(getApplicationContext(), params,
                    details);
        } catch (Exception e) {
            Log.e(TAG, "VelriTecActivity Exception", e);
        }
    }


    /**
     * Logs the start of the refill flow. It takes no status input, so the disposition is always
     * the default pair and no elapsed time is sent.
     */
    public void sendStartEvent() {


        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> details = new HashMap<>();
        try {
            params.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            params.put(EventField.EVENT_NAME.getValue(), EventName.APP_EASY_REFILL_START_EVENT.getValue());
            params.put(EventField.CHANNEL_TYPE.getValue(),
                    EventName.CHANNEL_TYPE_VALUE.getValue());

            if (sessionManager.isSessionValid()) {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.AUTH.getValue());
                params.put(EventField.TOKEN_ID.getValue(), UserProfileStore.getInstance().getMemberId());
            } else {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.UNAUTH.getValue());
            }

            params.put(EventField.CHANNEL_ID.getValue(), AnalyticsTracker.getIpAddress(true));
            params.put(EventField.DEVICE_TYPE.getValue(),
                    EventName.DEVICE_TYPE_VALUE.getValue());
            params.put(EventField.IP_ADDRESS.getValue(),
                    AnalyticsTracker.getIpAddress(true));
            params.put(EventField.TIME_ZONE.getValue(),
                    MemberEventTracker.getTimeZone());
            params.put(EventField.TRACK_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.OS_VERSION.getValue(),
                    Build.VERSION.RELEASE);
            params.put(EventField.DEVICE_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.DEVICE_MODEL.getValue(),
                    Build.MANUFACTURER + " " + Build.MODEL);
            params.put(EventField.MEMBER_TYPE.getValue(),
                    refillViewModel.getRxNumber());
            params.put(EventField.MEMBER_ID.getValue(),
                    refillViewModel.getRxNumber());

            // No status check is done here; the default code and description are written on every
            // call.
            details.put(EventField.DISPOSITION_CODE.getValue(),
                    EventName.DEFAULT_DISPOSITIONCODE.getValue());
            details.put(EventField.DISPOSITION_DESC.getValue(),
                    EventName.DEFAULT_DISPOSITIONDESC.getValue());

            details.put(EventField.APP_NAME.getValue(),
                    EventName.CMK_APP.getValue());
            details.put(EventField.OS.getValue(), EventName.ANDROID.getValue());
            details.put(EventField.RXNUMBER.getValue(),
                    refillViewModel.getRxNumber());
            details.put(EventField.DATEOFBIRTH.getValue(),
                    refillViewModel.getDateOfBirth());
            details.put(EventField.RXINPUTTYPE.getValue(),
                    refillViewModel.isScanned() ? "Scanned" : "Manual");
            details.put(EventField.FLOW_NAME.getValue(),
                    EventName.NATIVE_FLOW.getValue());
            details.put(EventField.NETWORK_GENERATION.getValue(),
                    MemberEventTracker.getNetworkGeneration(getApplicationContext()));
            details.put(EventField.NETWORK_TYPE.getValue(),
                    MemberEventTracker.getNetworkType());
            MemberEventTracker.getInstance().logEvent(getApplicationContext(), params,
                    details);
        } catch (Exception e) {
            Log.e(TAG, "VelriTecActivity Exception", e);
        }
    }

    /**
     * Logs the place-order result together with the shipping address and payment shown in the
     * order summary.
     */
    public void sendPlaceOrderEvent(String statusCode, String statusDesc, String IdValue) {


        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> details = new HashMap<>();
        try {
            params.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            params.put(EventField.EVENT_NAME.getValue(), EventName.APP_EASY_REFILL_PLACE_ORDER.getValue());
            params.put(EventField.CHANNEL_TYPE.getValue(),
                    EventName.CHANNEL_TYPE_VALUE.getValue());

            if (sessionManager.isSessionValid()) {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.AUTH.getValue());
                params.put(EventField.TOKEN_ID.getValue(), UserProfileStore.getInstance().getMemberId());
            } else {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.UNAUTH.getValue());
            }

            params.put(EventField.CHANNEL_ID.getValue(), AnalyticsTracker.getIpAddress(true));
            params.put(EventField.DEVICE_TYPE.getValue(),
                    EventName.DEVICE_TYPE_VALUE.getValue());
            params.put(EventField.IP_ADDRESS.getValue(),
                    AnalyticsTracker.getIpAddress(true));
            params.put(EventField.TIME_ZONE.getValue(),
                    MemberEventTracker.getTimeZone());
            params.put(EventField.TRACK_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.OS_VERSION.getValue(),
                    Build.VERSION.RELEASE);
            params.put(EventField.DEVICE_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.DEVICE_MODEL.getValue(),
                    Build.MANUFACTURER + " " + Build.MODEL);
            params.put(EventField.MEMBER_TYPE.getValue(),
                    refillViewModel.getRxNumber());
            params.put(EventField.MEMBER_ID.getValue(),
                    refillViewModel.getRxNumber());

            if (statusCode.equalsIgnoreCase("0000")) {
                details.put(EventField.DISPOSITION_CODE.getValue(),
                        EventName.DEFAULT_DISPOSITIONCODE.getValue());
                details.put(EventField.DISPOSITION_DESC.getValue(),
                        EventName.DEFAULT_DISPOSITIONDESC.getValue());
            } else {
                details.put(EventField.DISPOSITION_CODE.getValue(),
                        statusCode);
                details.put(EventField.DISPOSITION_DESC.getValue(),
                        statusDesc);
                // Unlike the address and payment events, the reference id goes under
                // DISPOSITION_REFID and not REFID.
                details.put(EventField.DISPOSITION_REFID.getValue(),
                        IdValue);
            }
            details.put(EventField.APP_NAME.getValue(),
                    EventName.CMK_APP.getValue());
            details.put(EventField.OS.getValue(), EventName.ANDROID.getValue());
            details.put(EventField.RXNUMBER.getValue(),
                    refillViewModel.getRxNumber());
            details.put(EventField.DATEOFBIRTH.getValue(),
                    refillViewModel.getDateOfBirth());
            details.put(EventField.RXINPUTTYPE.getValue(),
                    refillViewModel.isScanned() ? "Scanned" : "Manual");
            details.put(EventField.FLOW_NAME.getValue(),
                    EventName.NATIVE_FLOW.getValue());
            details.put(EventField.NETWORK_GENERATION.getValue(),
                    MemberEventTracker.getNetworkGeneration(getApplicationContext()));
            details.put(EventField.NETWORK_TYPE.getValue(),
                    MemberEventTracker.getNetworkType());
            // Walks getOrderSummary().getShippingAddress(), and a null anywhere in that chain
            // cancels the whole event through the outer catch.
            details.put(EventField.ADDRESS_DETAILS.getValue(),
                    refillViewModel.getOrderSummary().getShippingAddress().getDisplayAddress());
            // Payment is type_label here with no category, e.g. "CARD_Visa", which is shorter than
            // the three-part form in the payment event.
            details.put(EventField.PAYMENT_DETAILS.getValue(),
                    refillViewModel.getPaymentInfo().getType() + "_" + refillViewModel.getPaymentInfo().getLabel());
            MemberEventTracker.getInstance().logEvent(getApplicationContext(), params,
                    details);
        } catch (Exception e) {
            Log.e(TAG, "VelriTecActivity Exception", e);
        }
    }

    /**
     * Logs the loading of the review-order page, taking its disposition, timing and drug data from
     * the view model and not from parameters.
     */
    public void sendLoadReviewOrderEvent() {


        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> details = new HashMap<>();
        try {
            params.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            params.put(EventField.EVENT_NAME.getValue(), EventName.APP_EASY_REFILL_LOAD_REVIEWORDER.getValue());
            params.put(EventField.CHANNEL_TYPE.getValue(),
                    EventName.CHANNEL_TYPE_VALUE.getValue());

            if (sessionManager.isSessionValid()) {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.AUTH.getValue());
                params.put(EventField.TOKEN_ID.getValue(), UserProfileStore.getInstance().getMemberId());
            } else {
                params.put(EventField.AUTH_TYPE.getValue(),
                        EventName.UNAUTH.getValue());
            }

            params.put(EventField.CHANNEL_ID.getValue(), AnalyticsTracker.getIpAddress(true));
            params.put(EventField.DEVICE_TYPE.getValue(),
                    EventName.DEVICE_TYPE_VALUE.getValue());
            params.put(EventField.IP_ADDRESS.getValue(),
                    AnalyticsTracker.getIpAddress(true));
            params.put(EventField.TIME_ZONE.getValue(),
                    MemberEventTracker.getTimeZone());
            params.put(EventField.TRACK_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.OS_VERSION.getValue(),
                    Build.VERSION.RELEASE);
            params.put(EventField.DEVICE_ID.getValue(),
                    MemberEventTracker.getDeviceId(getApplicationContext()));
            params.put(EventField.DEVICE_MODEL.getValue(),
                    Build.MANUFACTURER + " " + Build.MODEL);
            params.put(EventField.MEMBER_TYPE.getValue(),
                    refillViewModel.getRxNumber());
            params.put(EventField.MEMBER_ID.getValue(),
                    refillViewModel.getRxNumber());

            // The disposition comes from the view model's search keyword: "0000" gives the
            // defaults, and any other value records the keyword, the report title and the error
            // message. A null keyword throws and drops the event.
            if (refillViewModel.getSearchKeyword().equalsIgnoreCase("0000")) {
                details.put(EventField.DISPOSITION_CODE.getValue(),
                        EventName.DEFAULT_DISPOSITIONCODE.getValue());
                details.put(EventField.DISPOSITION_DESC.getValue(),
                        EventName.DEFAULT_DISPOSITIONDESC.getValue());
            } else {
                details.put(EventField.DISPOSITION_CODE.getValue(),
                        refillViewModel.getSearchKeyword());
                details.put(EventField.DISPOSITION_DESC.getValue(),
                        refillViewModel.getReportTitle());
                details.put(EventField.REFID.getValue(),
                        refillViewModel.getErrorMessage());
            }
            details.put(EventField.APP_NAME.getValue(),
                    EventName.CMK_APP.getValue());
            details.put(EventField.OS.getValue(), EventName.ANDROID.getValue());
            details.put(EventField.RXNUMBER.getValue(),
                    refillViewModel.getRxNumber());
            details.put(EventField.DATEOFBIRTH.getValue(),
                    refillViewModel.getDateOfBirth());
            details.put(EventField.RXINPUTTYPE.getValue(),
                    refillViewModel.isScanned() ? "Scanned" : "Manual");
            // In details, the TOKEN_ID key holds the zip code of the selected plan, not the member
            // id used in params.
            details.put(EventField.TOKEN_ID.getValue(), refillViewModel.getSelectedPlan().getZipCode());
            // Stored as the strings "true" or "false" and not as a boolean.
            details.put(EventField.IS_COLDPACK.getValue(), refillViewModel.getExpressMode() ? "true" : "false");
            // Elapsed time between the two timestamps, in seconds
            long timediff = Math.abs(refillViewModel.getDurationMillis() - refillViewModel.getScanStartedAt());
            // TimeUnit.convert truncates toward zero, so 120000 ms becomes 120 seconds and 1999 ms
            // becomes 1 second.
            long seconds = TimeUnit.SECONDS.convert(timediff, TimeUnit.MILLISECONDS);
            details.put(EventField.ELAPSEDTIME.getValue(), seconds);
            // A separate try so that a missing order summary, refill or drug logs an empty NDC id
            // and the rest of the event is still sent.
            try {
                details.put(EventField.NDCID.getValue(), refillViewModel.getOrderSummary().getRefill().getDrug().getNdcId());
            } catch (Exception e) {
                Log.e(TAG, "VelriTecActivity Exception", e);
                details.put(EventField.NDCID.getValue(), "");
            }

            details.put(EventField.FLOW_NAME.getValue(),
                    EventName.NATIVE_FLOW.getValue());
            details.put(EventField.NETWORK_GENERATION.getValue(),
                    MemberEventTracker.getNetworkGeneration(getApplicationContext()));
            details.put(EventField.NETWORK_TYPE.getValue(),
                    MemberEventTracker.getNetworkType());
            MemberEventTracker.getInstance().logEvent(getApplicationContext(), params,
                    details);
        } catch (Exception e) {
            // Unlike the other catches, this one logs only the message and not the stack trace.
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }


    @Override
    public void onClick(View view) {

        // Home opens MainActivity, and every other id is left to the base class.
        int id = view.getId();
        if (id == R.id.home) {

            Intent i = new Intent(this,
                    MainActivity.class);
            // CLEAR_TOP removes the activities above an existing MainActivity in the task, this
            // one included, and SINGLE_TOP delivers the Intent to that instance instead of
            // creating a new one when it is on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);

        } else {
            super.onClick(view);
        }
    }

    /**
     * Writes the device id and the keyword into the view model as given, null included. The
     * discount flag is only ever turned on here and never turned off.
     */
    public void storeRxInfo(String deviceId, String searchKeyword) {
        refillViewModel.setDeviceId(deviceId);
        refillViewModel.setSearchKeyword(searchKeyword);
        // The flag is set only for a non-null, non-empty keyword: "12345" sets it, while null or
        // "" leave it unchanged.
        if (!(searchKeyword == null || searchKeyword.isEmpty())) {
            refillViewModel.setHasDiscount(true);
        }
    }

    /**
     * Use this method for fragment replacement
     */
    public void replaceFragment(Fragment fragment) {

        // A new transaction is needed for each call, because a committed FragmentTransaction
        // cannot be reused.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // Adding to the back stack lets onBackPressed return to the previous fragment while the
        // view model is not yet ready.
        fragmentTransaction.addToBackStack(null).commit();

    }

}
