/*
 * Shows the confirmation screen after a refill order and reports it to analytics. onCreateView
 * works in sequence: it inflates the layout, raises a persisted success counter, decides signed-in
 * state from the SessionManager, and takes order data from the activity-scoped CheckoutViewModel.
 * It then fills the summary and one row per refill, wires two buttons, may schedule a rating
 * dialog and finally calls trackPageView. loggedIn, viewModel, rootView and summaryText are set in
 * that method and read by updateSummary and trackPageView, so both must run after them. For
 * guests, the name, phone number and drug names are partly masked by regular expressions before
 * display.
 */
package app.velritec;

import com.dortevia.dortevia.nativeeasyrefill.model.Refill;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;

import com.dortevia.dortevia.nativeeasyrefill.view.dialog.ScanTapFeedbackDialog;
import ui.checkout.CheckoutViewModel;
import app.analytics2.AnalyticsTracker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class OrderConfirmationFragment extends Fragment {

    private ConfirmationListener listener;
    private CheckoutViewModel viewModel;
    private View rootView, sectionView, divider;
    /**
     * Stays false unless onCreateView finds a valid session; false selects the masked guest texts
     * in updateSummary.
     */
    private boolean loggedIn = false;

    private CVSHelveticaTextView summaryText;

    /**
     * Fills summaryText with the customer text and date range, then appends one text view per
     * refill to details_layout in list order; nothing is removed first, so each call adds a full
     * new set of rows.
     */
    private void updateSummary() {
        String summaryString;
        String summaryParts = "";
        if (loggedIn) {
            summaryString = viewModel.getOrderSummary().getRefill().getPatientName();
        } else {
            String name = viewModel.getOrderSummary().getRefill().getPatientName();
            // Despite the variable name, this holds the order's phone number, which is masked
            // below.
            String email = viewModel.getOrderSummary().getPhoneNumber();
            if (name != null) {
                name = name.trim();
                // Splitting with limit 2 yields at most two parts, the first word and everything
                // after it, so "Abcdef Ghi Jk" gives "Abcdef" and "Ghi Jk"; a name with no space
                // is dropped entirely.
                if (name.split(" ", 2).length > 1) {
                    summaryParts = name.split(" ", 2)[0];
                    // Keeps the first two word characters of the first word and replaces the rest
                    // with two asterisks, so "Abcdef" becomes "Ab**" and the name "Ab** Ghi Jk"; a
                    // two-character word has nothing after its pair and stays unchanged.
                    summaryParts = summaryParts.replaceAll("\\b(\\w{2})\\S+", "$1**");
                    name = summaryParts + " " + name.split(" ", 2)[1];
                } else {
                    name = "";
                }
            } else {
                name = "";
            }

            // The greedy run backs off to leave the last three word characters, so "0123456789"
            // becomes " **789"; values under four characters do not match and keep their text.
            // Null gives "", and the leading space separates the phone number from the name.
            if (email != null)
                email = " " + email.replaceAll("\\b\\S+(\\w{3})", "**$1");
            else {
                email = "";
            }
            summaryString = name + email;
        }

        // The ticket and order number values are each read by formatDate as a dash-separated
        // year-month-day string and become the start and end of the shown range.
        String startDate = formatDate(viewModel.getOrderSummary().getTicketNumber());
        String endDate = formatDate(viewModel.getOrderSummary().getOrderNumber());

        String startEndDate = startDate + " - " + endDate;
        if (loggedIn) {
            // Both string resources take two arguments: the name text and the "start - end" range.
            summaryText.setText(String.format(getString(R.string.label_order_summary), summaryString, startEndDate));
        } else {
            summaryText.setText(String.format(getString(R.string.label_guest_user_order_summary), summaryString, startEndDate));
        }

        LinearLayout refillDetailsLayout = (LinearLayout)rootView.findViewById(R.id.details_layout);

        for (Refill eachRefill : viewModel.getOrderSummary().getRefills()) {
            CVSHelveticaTextView text = new CVSHelveticaTextView(getActivity());
            text.setTextColor(getResources().getColor(R.color.cvs_blue));
            if (loggedIn) {
                text.setText(eachRefill.getDrug().getDrugName() + " " + eachRefill.getDrug().getDrugStrength() + " " + eachRefill.getDrug().getDrugForm());
            } else {
                // The look-behind matches every character preceded by at least three others, so
                // only the first three survive: "Abcdefg" becomes "Abc****"; names of three
                // characters or fewer are unchanged.
                text.setText(eachRefill.getDrug().getDrugName().replaceAll("(?<=...).", "*") + " " + eachRefill.getDrug().getDrugStrength() + " " + eachRefill.getDrug().getDrugForm());
            }
            refillDetailsLayout.addView(text);
        }
    }

    /**
     * The argument bundle is empty; the fragment reads all order data from the activity's
     * CheckoutViewModel instead.
     */
    public static OrderConfirmationFragment newInstance() {
        OrderConfirmationFragment fragment = new OrderConfirmationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the page-view key/value map and sends it as the LEAN_REFILL_ORDER_CONFIRMATION event.
     * Any exception along the way is caught silently and no event is sent, for example from a null
     * expiration date, an out-of-range environment index or a billing address without a dash.
     */
    private void trackPageView() {

        try {
            //Analytics
            HashMap<String, String> analyticsData = new HashMap<>();
            analyticsData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_ORDER_CONFIRMATION_PAGE.getTrackingValue());
            analyticsData.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());
            SessionManager mSessionUtil = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
            DorteviaApp caremarkapp = (DorteviaApp) DorteviaApp.getAppContext();
            // Patient and client ids are added only with a valid session, the sensitive-data flag
            // on and a non-empty stored value.
            if (mSessionUtil.isSessionValid()) {
                if (caremarkapp.getAppInfoResponse().isSensitiveDataEnabled()) {
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        analyticsData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }
                    if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                        analyticsData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                    }
                }
                analyticsData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                analyticsData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            } else {
                analyticsData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_PARTIAL_LOGIN_STATE.getTrackingValue());
                analyticsData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
            }
            // The user-type key is set only for a valid session, so guest events carry no such
            // key.
            if (mSessionUtil.isSessionValid()) {
                if (caremarkapp.getIceUtil().isIceEnabledAfterLogin()) {
                    analyticsData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
                } else {
                    analyticsData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
                }
            }

            analyticsData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            analyticsData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            analyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
            analyticsData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_CONFIRMATION_PAGE_DETAIL.getTrackingValue());
            String[] environments = getResources().getStringArray(R.array.environments);
            // The stored environment position indexes the environments array resource; a position
            // outside it throws and drops the event.
            analyticsData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environments[PreferencesHelper.getInstance().getEnvPosition()]);
            analyticsData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
            analyticsData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
            if (mSessionUtil.isSessionValid()) {
                analyticsData.put(CvsAnalyticsKey.CVS_ORDER_TYPE.getAnalyticsName(), AnalyticsTag.CVS_ORDER_TYPE_GUEST.getTrackingValue());
            } else {
                analyticsData.put(CvsAnalyticsKey.CVS_ORDER_TYPE.getAnalyticsName(), AnalyticsTag.CVS_ORDER_TYPE_GUEST.getTrackingValue());
            }
            String products = "";
            // Each non-null refill adds one formatted entry and a null entry is skipped; because
            // the comma depends only on the index, a null last entry leaves the previous entry
            // ending in a comma.
            for (int i = 0; i < viewModel.getOrderSummary().getRefills().size(); i++) {
                Refill refillList = viewModel.getOrderSummary().getRefills().get(i);
                boolean isExpired = false;
                boolean isRefillable = false;
                if (refillList != null) {
                    if (refillList.getRefillsLeft() <= 0) {
                        // Expired means no refills left and an expiration date at least one whole
                        // day past; a future date, or one less than a day ago, counts as
                        // refillable instead.
                        if (refillList.getExpirationDate().compareTo(new Date()) < 0) {
                            long numberOfDaysExpired = 0;
                            long diffInMillies = new Date().getTime() - refillList.getExpirationDate().getTime();

                            // convert truncates toward zero, so 36 hours past gives 1 day
                            // (expired) and 20 hours gives 0 (refillable).
                            numberOfDaysExpired = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);

                            if (numberOfDaysExpired > 0) {
                                isExpired = true;
                            } else {
                                isRefillable = true;
                            }
                        } else {
                            isRefillable = true;
                        }
                    } else {
                        isRefillable = false;
                    }
                    // Only refills with refills left end up neither expired nor refillable, so
                    // "guest refill" marks those and every other refill gets "guest renew".
                    String refillGuestState;
                    if (!isExpired && !isRefillable)
                        refillGuestState = "guest refill";
                    else
                        refillGuestState = "guest renew";

                    // The tag's format string receives the NDC id, the display Rx number and the
                    // state, in that order.
                    products += String.format(AnalyticsTag.CVS_EASY_REFILL_PRODUCTS_CONFIRMATION.getTrackingValue(),
                            refillList.getDrug().getNdcId(),
                            refillList.getDisplayRxNumber(), refillGuestState);
                    if (i != viewModel.getOrderSummary().getRefills().size() - 1)
                        products += ",";
                }
            }
            analyticsData.put(CvsAnalyticsKey.CVS_PRODUCTS.getAnalyticsName(), products);
            // nextInt(1000000000) yields 0 to 999999999, and %09d pads to nine digits, so 4217
            // becomes "000004217"; Locale.US keeps the digits ASCII.
            String purchaseID = String.format(Locale.US, "%09d", new SecureRandom().nextInt(1000000000));
            analyticsData.put(CvsAnalyticsKey.CVS_PURCHASE_ID.getAnalyticsName(), purchaseID);
            analyticsData.put(CvsAnalyticsKey.CVS_PURCHASE.getAnalyticsName(), AnalyticsTag.CVS_ONE.getTrackingValue());
            analyticsData.put(CvsAnalyticsKey.CVS_ORDER_ID.getAnalyticsName(), "12345678");
            analyticsData.put(CvsAnalyticsKey.CVS_PAYMENT_METHOD.getAnalyticsName(), extractPaymentCode(viewModel.getOrderSummary().getBillingAddress()));
            // The previous page must be read before the next line stores this page as the last
            // visited one.
            analyticsData.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
            PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_ORDER_CONFIRMATION.getTrackingName());
            AnalyticsTracker.track(AnalyticsEvent.LEAN_REFILL_ORDER_CONFIRMATION.getTrackingName(), analyticsData, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the text before the first dash, so "ab-cd-ef" gives "ab". Without a dash, indexOf
     * returns -1 and substring throws StringIndexOutOfBoundsException; a null argument throws
     * NullPointerException.
     */
    private String extractPaymentCode(String selectedCard) {
        int pos = selectedCard.indexOf("-");
        return selectedCard.substring(0, pos);
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public OrderConfirmationFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false; the container adds the view after it is returned.
        rootView = inflater.inflate(R.layout.lean_refill_order_confirmation, container, false);

        sectionView = rootView.findViewById(R.id.sign_in_layout);
        divider = rootView.findViewById(R.id.divider);

        SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
        // The counter rises on every view creation, including re-creation after a configuration
        // change, and is read back below for the rating check.
        int refillSuccessCount = PreferencesHelper.getInstance().getRefillSuccessCount();
        refillSuccessCount = refillSuccessCount + 1;
        PreferencesHelper.getInstance().setRefillSuccessCount(refillSuccessCount);

        // A missing SessionManager is treated like an invalid session, so the screen shows the
        // guest form.
        if (sessionManager != null && sessionManager.isSessionValid())
            loggedIn = true;

        // Signed-in users lose the sign-in section and divider; for guests the divider keeps the
        // visibility set in the layout.
        if (loggedIn) {
            sectionView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else
            sectionView.setVisibility(View.VISIBLE);

        // The view model is scoped to the host activity, so this instance and its order summary
        // are shared with any fragment of that activity using the same provider.
        viewModel = new ViewModelProvider(getActivity()).get(CheckoutViewModel.class);
        viewModel.setReady(true);

        // The plan's customer id, or "" when the plan or id is null, is later passed to the
        // feedback dialog.
        String planName = "";
        if (viewModel.getSelectedPlan() != null && viewModel.getSelectedPlan().getCustomerId() != null)
            planName = viewModel.getSelectedPlan().getCustomerId();

        summaryText = (CVSHelveticaTextView) rootView.findViewById(R.id.summary_text);


        // updateSummary reads both viewModel and summaryText, so it has to follow their
        // assignments above.
        updateSummary();

        rootView.findViewById(R.id.back_to_store_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        rootView.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records this page as last visited before leaving, then opens MainActivity with
                // the switch_to_login extra and finishes this activity.
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                intent.putExtra("switch_to_login", true);
                PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_ORDER_CONFIRMATION.getTrackingName());
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Every third successful refill asks for a rating after a short delay
        if (PreferencesHelper.getInstance().getRefillSuccessCount() % 3 == 0) {
            // Counts of 3, 6, 9 and so on trigger. The flag is set now and cleared only after the
            // dialog shows, so it stays true if the activity is gone when the delay ends.
            PreferencesHelper.getInstance().setShowRatingDialog(true);
            final String dialogPlanName = planName;
            // The no-argument Handler posts to the looper of the calling thread, here the main
            // thread, and the runnable fires after 4000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the delay the fragment may be detached or the activity closing, so the
                    // dialog is shown only with a live activity.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Dialog dialog = new ScanTapFeedbackDialog(getActivity(), dialogPlanName);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        PreferencesHelper.getInstance().setShowRatingDialog(false);
                    }
                }
            }, 4 * 1000);
        }

        // Runs last so the analytics can read the order summary from the view model assigned
        // above.
        trackPageView();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface ConfirmationListener {
    }

    /**
     * Turns a "yyyy-MM-dd" string into "MMM. dd", so month 03 day 07 gives "Mar. 07" under an
     * English default locale; null or empty input gives "".
     */
    public String formatDate(String date) {
        String formattedDate = "";

        if (date != null && date.length() != 0) {
            date = date.replace("-", "/");
            // With dashes turned into slashes, the text from index 5 is "MM/dd" and the first four
            // characters are the year, giving "MM/dd/yyyy". Input shorter than five characters
            // makes substring throw here, outside the try.
            String reformattedString = date.substring(5, date.length()) + "/" + date.substring(0, 4);

            // Both formats use the default locale, so the month abbreviation follows the device
            // language.
            DateFormat timeFormat = new SimpleDateFormat("MMM. dd");
            SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy");
            try {
                formattedDate = timeFormat.format(myFormat.parse(reformattedString));
            } catch (Exception e) {
                // On a parse failure the reformatted MM/dd/yyyy text is returned unformatted.
                Log.e("MultiplePlaceOrder", "MultiplePlaceOrder Exception", e);
                return reformattedString;
            }
        }

        return formattedDate;
    }
}
