/*
 * Shows the order confirmation screen of the refill flow and reports it as one analytics event.
 * onCreateView inflates the layout, raises a stored open counter, reads the login state and takes
 * the activity-scoped VelriTecViewModel, whose order data feeds both fillSummaryText and the
 * tracking method. For guests, the address, zip code and drug names are partly masked with
 * asterisks before they are displayed. The buttons either finish the activity or open MainActivity
 * to sign in, and on every third counted creation a feedback dialog appears after a delay.
 */
package com.dortevia.dortevia.nativeeasyrefill.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.nativeeasyrefill.model.Refill;
import com.dortevia.dortevia.nativeeasyrefill.view.dialog.ScanTapFeedbackDialog;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import d8.AnalyticsTracker;
import e8.AdobeKey;
import e8.AdobeEvent;
import e8.AdobeValue;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import p6.PrefKey;
import p6.PreferencesHelper;
import p6.SessionManager;

import w7.VelriTecViewModel;

/**
 * Keeps no order state of its own; all order data is read from the view model each time it is
 * needed.
 */
public class VelriTecSuccessFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private CVSHelveticaTextView summaryText;
    private VelriTecViewModel velriTecViewmodel;
    /**
     * Starts false and is only ever set to true, in onCreateView, so it has to be settled before
     * fillSummaryText runs.
     */
    private boolean isLoggedIn = false;
    /**
     * Inflated view kept so fillSummaryText can look up the prescription list container.
     */
    private View root;
    private View signInLayout, signInShadow;

    /**
     * Builds the summary sentence and one text row per refill; it needs root, summaryText and
     * velriTecViewmodel already assigned, which is why onCreateView calls it only after those.
     */
    private void fillSummaryText() {
        String address="";
        if(isLoggedIn) {
           address=velriTecViewmodel.getOrderData().getAddress();
        } else {
            String add = velriTecViewmodel.getOrderData().getAddress1();
            String zipCode = velriTecViewmodel.getOrderData().getZipCode();

            if (add != null) {
                // Splits into the first token and the rest; a line with a single token leaves
                // address empty, so only the zip code can appear.
                String[] addStr = add.trim().split(" ", 2);
                if (addStr.length > 1) {
                    // Keeps the first two characters of the first token and replaces the remainder
                    // with two asterisks, so a first token of 1234 becomes 12**; tokens of two
                    // characters or fewer stay unchanged.
                    addStr[0] = addStr[0].replaceAll("\\b(\\w{2})\\S+", "$1**");
                    address = addStr[0] + " " + addStr[1];
                }
            }

            // Keeps only the last three characters, so 02134 becomes **134; a code of three
            // characters or fewer is left as it is.
            if(zipCode != null)
                address=address+" "+zipCode.replaceAll("\\b\\S+(\\w{3})","**$1");

        }

        // Delivery window as two formatted dates joined by a dash; a null or empty date yields an
        // empty side.
        String Dates = format(velriTecViewmodel.getOrderData().getDeliveryStartDate()) +" - "+format(velriTecViewmodel.getOrderData().getDeliverEndDate());

       if(isLoggedIn) {
           // Address and date range fill the two format slots, with a different string resource
           // for logged-in and guest users.
           summaryText.setText(String.format(getString(R.string.success_message_loggedin),address,Dates));
       } else {
           summaryText.setText(String.format(getString(R.string.success_message),address,Dates));
       }

       LinearLayout rx_list=root.findViewById(R.id.rx_list);

        // One row is appended to rx_list per refill, in the order the order data lists them.
        for(Refill refill:velriTecViewmodel.getOrderData().getTotalRefills()) {
            CVSHelveticaTextView tv=new CVSHelveticaTextView(getActivity());
            tv.setTextColor(getResources().getColor(R.color.black));
            if(isLoggedIn) {
                tv.setText(refill.getDrug().getActualDrugName() + " " + refill.getDrug().getDrugStrength() + " " + refill.getDrug().getDrugForm());
            } else {
                // Guests see only the first three characters of the drug name and every later
                // character becomes an asterisk, so Lisinopril shows as Lis*******.
                tv.setText(refill.getDrug().getActualDrugName().replaceAll("(?<=...).", "*") + " " + refill.getDrug().getDrugStrength() + " " + refill.getDrug().getDrugForm());
            }
            rx_list.addView(tv);
        }
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment VelriTecSuccessFragment.
     */
    public static VelriTecSuccessFragment newInstance() {
        // The arguments bundle is empty; the fragment takes its data from the activity's view
        // model instead.
        VelriTecSuccessFragment fragment = new VelriTecSuccessFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Collects page, user, environment and product values into a map and sends them as one
     * confirmation event; any exception while building it lands in the catch below and nothing is
     * sent.
     */
    private void sendAdobeEventTrackStateForOrderConfirmation() {
        try {
        SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
        HashMap<String, Object> data = new HashMap<>();
        data.put(AdobeKey.CVS_PAGE.getValue(), AdobeValue.CVS_LEAN_REFILL_ORDER_CONFIRMATION_PAGE.getValue());
        data.put(AdobeKey.CVS_PAGE_CATEGORY.getValue(), AdobeValue.CVS_EASY_REFILL_PAGE_CATEGORY.getValue());

        // Logged-in users add their stored username, and, when the app's response data enables
        // sensitive data, the patient and benefit client IDs, each only when non-empty.
        if (sessionManager.isLoggedIn()) {
            data.put(AdobeKey.CC_ENCRYPTION_EMAIL.getValue(), PreferencesHelper.getInstance().getString(PrefKey.CURRENT_USERNAME));

            if (dorteviaApp.getResponseData().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase(""))
                    data.put(AdobeKey.CVS_PATIENT_ID.getValue(), PreferencesHelper.getInstance().getPatientId());
                if (!PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID).equalsIgnoreCase(""))
                    data.put(AdobeKey.CVS_CLIENT_ID.getValue(), PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID));
            }
            data.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_LOGIN_STATE.getValue());
            data.put(AdobeKey.CVS_REGISTRATION_STATE.getValue(), AdobeValue.CVS_REGISTRATION_STATE.getValue());
        } else {
            data.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_PARTIAL_LOGIN_STATE.getValue());
            data.put(AdobeKey.CVS_REGISTRATION_STATE.getValue(), AdobeValue.CVS_UN_REGISTRATION_STATE.getValue());
        }
        // User type is set only for logged-in users, from whether ICE is enabled after login.
        if (sessionManager.isLoggedIn()) {
            if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
                data.put(AdobeKey.CVS_USER_TYPE.getValue(), AdobeValue.ICE_USER.getValue());
            } else {
                data.put(AdobeKey.CVS_USER_TYPE.getValue(), AdobeValue.NON_ICE_USER.getValue());
            }
        }

        data.put(AdobeKey.CVS_MCID.getValue(), AdobeValue.CVS_MID.getValue());
        data.put(AdobeKey.CVS_PLATFORM.getValue(), AdobeValue.CVS_PLATFORM.getValue());
        data.put(AdobeKey.CVS_SUBSECTION1.getValue(), AdobeValue.CVS_LEAN_REFILL_PAGE_SECTION.getValue());
        data.put(AdobeKey.CVS_PAGE_DETAIL.getValue(), AdobeValue.CVS_LEAN_REFILL_CONFIRMATION_PAGE_DETAIL.getValue());
        String[] arrEnv = getResources().getStringArray(R.array.env_list);
        // The stored environment index selects the label from the env_list resource array.
        data.put(AdobeKey.CVS_ENVIRONMENT.getValue(), arrEnv[PreferencesHelper.getInstance().getEnvironmentIndex()]);
        data.put(AdobeKey.CC_ENCRYPTION_TEST.getValue(), AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());
        data.put(AdobeKey.CVS_DEVICE_VERSION.getValue(), android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        if (sessionManager.isLoggedIn()) {
            data.put(AdobeKey.CVS_ORDER_TYPE.getValue(), AdobeValue.CVS_ORDER_TYPE_GUEST.getValue());
        } else {
            data.put(AdobeKey.CVS_ORDER_TYPE.getValue(), AdobeValue.CVS_ORDER_TYPE_GUEST.getValue());
        }

        String products = "";
        // Builds a comma-separated product list; a comma follows every item except the one at the
        // last index, and null items are skipped.
        for (int i = 0; i < velriTecViewmodel.getOrderData().getTotalRefills().size(); i++) {
            Refill refillItem = velriTecViewmodel.getOrderData().getTotalRefills().get(i);
            if (refillItem != null) {
                boolean isExpired = false;
                boolean isRenew = false;
                // With no refills left, a date past expiration by at least one whole day sets
                // isRenew, while less than a day or a future date sets isExpired; both give guest
                // renew below. For example, zero refills and an expiry two days ago give
                // daysSinceExpire 2, then renew.
                if (refillItem.getRefillsLeft() <= 0) {
                    if (refillItem.getExpirationDate().compareTo(new Date()) < 0) {
                        long daysSinceExpire = TimeUnit.DAYS.convert(new Date().getTime() - refillItem.getExpirationDate().getTime(), TimeUnit.MILLISECONDS);
                        if (daysSinceExpire > 0) {
                            isExpired = false;
                            isRenew = true;
                        } else {
                            isExpired = true;
                            isRenew = false;
                        }
                    } else {
                        isExpired = true;
                        isRenew = false;
                    }
                }
                String renewStatus = "";
                if (isRenew == false && isExpired == false)
                    renewStatus = "guest refill";
                else renewStatus = "guest renew";

                products += String.format(AdobeValue.CVS_EASY_REFILL_PRODUCTS_CONFIRMATION.getValue(), refillItem.getDrug().getNdcId(), refillItem.getDisplayRxNumber(), renewStatus);
                if (i != velriTecViewmodel.getOrderData().getTotalRefills().size() - 1) {
                    products += ",";
                }
            }
        }
        data.put(AdobeKey.CVS_PRODUCTS.getValue(), products);

        // Draws a number from 0 to 999999999 and pads it to nine digits, so 42 becomes 000000042.
        SecureRandom random = new SecureRandom();
        int num = random.nextInt(1000000000);

        String formatted = String.format("%09d", num);

        data.put(AdobeKey.CVS_PURCHASE_ID.getValue(), formatted);
        data.put(AdobeKey.CVS_PURCHASE.getValue(), AdobeValue.CVS_ONE.getValue());
        data.put(AdobeKey.CVS_ORDER_ID.getValue(), "12345678");
        data.put(AdobeKey.CVS_PAYMENT_METHOD.getValue(), stripCCNumber(velriTecViewmodel.getOrderData().getElectronicPaymentName()));
        data.put(AdobeKey.CVS_PREVIOUS_PAGE.getValue(), PreferencesHelper.getInstance().getPreviousPage());
        // Runs after the previous page was read into the map, so the stored value is replaced only
        // once it has been reported.
        PreferencesHelper.getInstance().saveLastPage(AdobeEvent.LEAN_REFILL_ORDER_CONFIRMATION.getValue());

        AnalyticsTracker.trackEvent(AdobeEvent.LEAN_REFILL_ORDER_CONFIRMATION.getValue(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    } catch (Exception ex) {

        }
    }

    /**
     * Returns the text before the first hyphen, so Card-1234 gives Card; with no hyphen indexOf
     * returns -1 and substring throws, which ends the tracking method in its catch.
     */
    private String stripCCNumber(String name) {
        int index = name.indexOf("-");
        String temp = name.substring(0, index);
        return temp;
    }

    /**
     * Turns yyyy-MM-dd text into MMM. dd: hyphens become slashes and the year moves to the end to
     * give MM/dd/yyyy, which is parsed and reformatted in the default locale. If parsing fails,
     * the MM/dd/yyyy text is returned, and null or empty input gives an empty string.
     */
    public String format(String date) {
        if(date!=null && date.length()!=0) {
            String newDate = date.replace("-", "/");
            String formatDate = newDate.substring(5, newDate.length()) + "/" + newDate.substring(0, 4);

            SimpleDateFormat oldDF = new SimpleDateFormat("MMM. dd");
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            try {

                Date formatDate1 = df.parse(formatDate);
                formatDate = oldDF.format(formatDate1);
                return formatDate;

            } catch (Exception e) {

            }
            return formatDate;
        } else {
            return "";
        }
    }

    /**
     * Forwards the URI only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onInteraction(uri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root= inflater.inflate(R.layout.fragment_velritec_success, container, false);
        signInLayout = root.findViewById(R.id.signin_layout);
        signInShadow = root.findViewById(R.id.siginlayout_shadow);
        SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
        // The counter grows by one each time this view is created, and its new value decides
        // whether the feedback dialog below is shown.
        int count = PreferencesHelper.getInstance().getAppOpenCount() + 1;
        PreferencesHelper.getInstance().setAppOpenCount(count);
        if(sessionManager != null && sessionManager.isLoggedIn()){
            isLoggedIn = true;
        }
        if(isLoggedIn) {
            signInLayout.setVisibility(View.GONE);
            signInShadow.setVisibility(View.GONE);
            
        } else {
            signInLayout.setVisibility(View.VISIBLE);
        }

        // Scoped to the activity, so every fragment of that activity shares the same instance and
        // its order data.
        velriTecViewmodel = ViewModelProviders.of(getActivity()).get(VelriTecViewModel.class);
        velriTecViewmodel.setFromSuccessScreen(true);
        // First name passed to the feedback dialog, left empty when the profile or its first name
        // is missing.
        String name = "";
        if (velriTecViewmodel.getUserProfile() != null && velriTecViewmodel.getUserProfile().getFirstName() != null)
            name = velriTecViewmodel.getUserProfile().getFirstName();
        summaryText=root.findViewById(R.id.refillsummary);
        fillSummaryText();
        root.findViewById(R.id.refillanotherRx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        root.findViewById(R.id.signinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                intent.putExtra("switch_to_login", true);
                // Saved before leaving, so the stored last page is this confirmation screen.
                PreferencesHelper.getInstance().saveLastPage(AdobeEvent.LEAN_REFILL_ORDER_CONFIRMATION.getValue());
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Show the feedback dialog on every third visit
        if (PreferencesHelper.getInstance().getAppOpenCount() % 3 == 0) {
            // The flag is raised at once and cleared only after the dialog actually shows; if the
            // activity is gone when the delay ends, it stays set.
            PreferencesHelper.getInstance().setShowingFeedback(true);
            final String finalName = name;
            // Waits 4000 ms on a handler created here, then checks that the activity still exists
            // and is not finishing before it shows the dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Dialog dialog = new ScanTapFeedbackDialog(getActivity(), finalName);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        PreferencesHelper.getInstance().setShowingFeedback(false);
                    }
                }
            }, 4000);
        }
        // Runs last, once the view model and login state are in place.
        sendAdobeEventTrackStateForOrderConfirmation();

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference so the detached fragment keeps no link to its host.
        mListener = null;
    }

    /**
     * Listener for interactions coming from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onInteraction(Uri uri);
    }
}
