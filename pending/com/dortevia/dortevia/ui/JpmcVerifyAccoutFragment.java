/*
 * Runs the screen where a user types the verification PIN they received, then finishes
 * registration through the hosting activity. Each time the fragment resumes, it reloads the
 * contact details, token, PIN-request count, timestamp and banner from UserPreferences and picks
 * one of two layouts based on the verify type from its arguments. Pressing the sign button calls
 * MfaService.verifyPin and then validateRegistrationToken. After that, control passes to either
 * MainActivity or WebBasedActivity. Failed verifications are parsed into status codes that decide
 * which error panel appears. Localytics and Adobe analytics are sent when the screen starts, on
 * success, on errors and when the customer-care number is tapped.
 */
package com.dortevia.dortevia.ui;

import a9.ErrorMessageHelper;
import a9.FontLoader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.WebBasedActivity;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.util.ApiUtils;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import d8.AnalyticsTracker;

import e8.AdobeEvent;
import e8.AdobeKey;
import e8.AdobeValue;

import g8.AnalyticsEvent;
import g8.AnalyticsKey;
import g8.AnalyticsValue;

import m6.MfaService;

import p6.PreferencesHelper;
import p6.UserPreferences;

import zc.ResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener for its own buttons. It is also passed as the CustomerCareListener to
 * ErrorMessageHelper when the footer and verification-error text are built, so taps inside that
 * text come back here.
 */
public class JpmcVerifyAccoutFragment extends Fragment implements View.OnClickListener, ErrorMessageHelper.CustomerCareListener {

    /**
     * Set in onCreateView; every view lookup in this class goes through it, so none of them can
     * run before the view is inflated.
     */
    public View root;


    public CardView bannerCard;

    public TextView textViewTimeStamp;

    public RelativeLayout contentSection;

    public LinearLayout layout_authentication;

    public RelativeLayout layout_email_phone;

    public TextView textViewcount, textViewBanner;
    /**
     * All of these except verifyType are refilled from UserPreferences on every resume; verifyType
     * comes only from the fragment arguments, and timeStamp is later replaced by its formatted
     * form.
     */
    public String email, phone, mfaToken, timeStamp, verifyType, pinCount, digitalFingerPrint;
    /**
     * Read from preferences; the email/phone branch calls isEmpty on it, so that branch needs a
     * non-null value.
     */
    public String banner;
    public TextView textViewGoToRequestPin;
    private TextView verifyPinError;
    private Activity mActivity;
    /**
     * Handed to MainActivity.onPostLogin after a successful or failed token validation.
     */
    public final int dialogId = R.id.lttloading;


    private CVSHelveticaEditText editVerifyPin;
    /**
     * Created on first use and reused for later requests.
     */
    public ProgressDialog progressDialog;


    /**
     * Sets no arguments, so unless the caller adds them, verifyType stays null and the email/phone
     * layout is used.
     */
    public static JpmcVerifyAccoutFragment newInstance() {
        JpmcVerifyAccoutFragment fragment = new JpmcVerifyAccoutFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        root = inflater.inflate(R.layout.verify_account_fragment, container, false);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to an empty string when the key is absent, which also selects the
            // email/phone layout.
            verifyType = bundle.getString("verify_type", "");
        }
        // Kept for loading the bold font in initializesView.
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Building the view here rather than once means preference values are re-read whenever the
        // fragment comes back to the foreground.
        initializesView();
    }

    private void initializesView() {
        Button verifySignBtn = (Button) root.findViewById(R.id.verify_sign_bt);
        verifySignBtn.setOnClickListener(this);
        // Must run before the layout branch below, which reads banner, pinCount and timeStamp.
        getDetailsFromPreference();
        editVerifyPin = root.findViewById(R.id.edit_pin);

        layout_authentication = root.findViewById(R.id.have_authentication_section);
        layout_email_phone = root.findViewById(R.id.email_phone_section);
        textViewTimeStamp = (TextView) root.findViewById(R.id.text_time_value);
        textViewcount = (TextView) root.findViewById(R.id.pin_request_value);
        textViewGoToRequestPin = (TextView) root.findViewById(R.id.text_go_to_request_pin);
        textViewGoToRequestPin.setOnClickListener(this);
        contentSection = root.findViewById(R.id.content_section);
        bannerCard = root.findViewById(R.id.verification_banner);
        textViewBanner = (CVSHelveticaTextView) root.findViewById(R.id.text_banner);


        // Only the exact value "authentication" selects this section; null, empty, "mail", "phone"
        // or anything else falls to the email/phone section.
        if (!TextUtils.isEmpty(verifyType) && verifyType.equals("authentication")) {
            layout_authentication.setVisibility(View.VISIBLE);
            layout_email_phone.setVisibility(View.GONE);
            textViewBanner.setText(banner);

            ((RelativeLayout) root.findViewById(R.id.info_view)).setVisibility(View.GONE);


        } else {
            layout_authentication.setVisibility(View.GONE);
            layout_email_phone.setVisibility(View.VISIBLE);
            // An empty banner hides the whole card instead of showing an empty one.
            if (banner.isEmpty()) {
                bannerCard.setVisibility(View.GONE);
            } else {
                textViewBanner.setText(banner);

            }

            String mCount = pinCount;
            String s1 = getResources().getString(R.string.verification_codes_requested);
            // Appends the count to the resource prefix, so a pinCount of "2" produces the prefix
            // followed by "2 out of 3 allowed".
            s1 += mCount + " out of 3 allowed";
            SpannableString ss1 = new SpannableString(s1);
            Typeface bolditalicFont = FontLoader.loadFont("fonts/HelveticaNeueBold.ttf", mActivity);
            // The bold span covers only the resource prefix: it starts where that prefix is found
            // (index 0, since s1 begins with it) and ends after the prefix length. The span style
            // is taken from the loaded typeface's getStyle().
            ss1.setSpan(new StyleSpan(bolditalicFont.getStyle()), s1.indexOf(getResources().getString(R.string.verification_codes_requested)), s1.indexOf(getResources().getString(R.string.verification_codes_requested)) + getResources().getString(R.string.verification_codes_requested).length(), 0);
            textViewcount.setText(ss1);

            // Any exception, such as a pattern mismatch or a null timestamp, is swallowed, and the
            // stored string is then shown unformatted.
            try {
                timeStamp = convertTimeToLocale(timeStamp);
            } catch (Exception ex) {
            }

            textViewTimeStamp.setText(timeStamp);
            try {
                // With a count of "3" the link to request another PIN is hidden. A non-numeric
                // count throws before the info-view check below, so that check is skipped as well.
                if (!TextUtils.isEmpty(pinCount) && Integer.parseInt(pinCount) > 2) {
                    textViewGoToRequestPin.setVisibility(View.GONE);
                }
                // The info view is shown only for the exact string "3"; a value such as "4" hides
                // the request link but leaves the info view unchanged.
                if (!TextUtils.isEmpty(pinCount) && pinCount.equalsIgnoreCase("3")) {
                    ((RelativeLayout) root.findViewById(R.id.info_view)).setVisibility(View.VISIBLE);

                }
            } catch (NumberFormatException ex) {
            }

        }

        // Looked up again here together with verifyPinError, which the TextWatcher and the error
        // handlers rely on.
        editVerifyPin = root.findViewById(R.id.edit_pin);
        verifyPinError = root.findViewById(R.id.pin_error);


        TextView txt = ((TextView) root.findViewById(R.id.footer_txt));
        // LinkMovementMethod makes the clickable spans from ErrorMessageHelper respond to taps;
        // the footer content depends on the stored verification method.
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) root.findViewById(R.id.footer_txt)).setText(ErrorMessageHelper.getInstance().getFooterText(getActivity(), UserPreferences.getInstance().getVerificationMethod(), this));


        editVerifyPin.setMovementMethod(LinkMovementMethod.getInstance());

        // Any edit clears both the field's error mark and the inline PIN error left by an empty
        // submit or a wrong-PIN response.
        editVerifyPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                editVerifyPin.setError(null);
                if (verifyPinError != null) {
                    verifyPinError.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Starts the recursive touch setup from the screen's top-level container so that every
        // descendant is covered.
        setUpTouch(root.findViewById(R.id.verify_parent_view));

    }

    /**
     * Runs on every start, so returning to this screen records the Localytics screen event and the
     * Adobe page state again.
     */
    @Override
    public void onStart() {
        super.onStart();
        HashMap<String, String> eventHashMap = new HashMap<>();
        eventHashMap.put(AnalyticsKey.SCREEN_TYPE.getValue(), AnalyticsEvent.VERIFY_ACCOUNT.getValue());
        AnalyticsTracker.trackEventWithData(AnalyticsEvent.SCREEN_AUTHENTICATION.getValue(), eventHashMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

        sendAdobeEventTrackStateForVerifyAccount();
    }
    /**
     * Builds the Adobe page-state payload with login state, fixed section values and the current
     * environment name.
     */
    private void sendAdobeEventTrackStateForVerifyAccount() {
        HashMap<String, Object> paramsHashMap = new HashMap<>();
        paramsHashMap.put(AdobeKey.CVS_PAGE.getValue(), AdobeValue.CVS_JPMC_VERIFY_PAGE.getValue());
        if(PreferencesHelper.getInstance().isLoggedIn()){
            paramsHashMap.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_LOGIN_STATE.getValue());
        }
        else{
            paramsHashMap.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_NOT_LOGIN_STATE.getValue());
        }
        paramsHashMap.put(AdobeKey.CVS_REGISTRATION_STATE.getValue(), AdobeValue.CVS_REGISTRATION_STATE.getValue());
        paramsHashMap.put(AdobeKey.CVS_PLATFORM.getValue(), AdobeValue.CVS_PLATFORM.getValue());
        paramsHashMap.put(AdobeKey.CVS_SUBSECTION1.getValue(), AdobeValue.CVS_JPMC_SECTION.getValue());
        paramsHashMap.put(AdobeKey.CVS_SUBSECTION2.getValue(), AdobeValue.CVS_JPMC_SECTION.getValue());
        paramsHashMap.put(AdobeKey.CVS_SUBSECTION3.getValue(), AdobeValue.CVS_JPMC_SECTION.getValue());
        paramsHashMap.put(AdobeKey.CVS_SUBSECTION4.getValue(), AdobeValue.CVS_JPMC_SECTION.getValue());
        paramsHashMap.put(AdobeKey.CVS_PAGE_DETAIL.getValue(), AdobeValue.CVS_JPMC_VERIFY_PAGE_DETAIL.getValue());
        String[] env = getResources().getStringArray(R.array.env_list);
        // The stored environment index selects an entry from env_list, so it must be within that
        // array's range.
        paramsHashMap.put(AdobeKey.CVS_ENVIRONMENT.getValue(), env[PreferencesHelper.getInstance().getEnvironmentIndex()]);
        paramsHashMap.put(AdobeKey.CVS_MCID.getValue(), AdobeValue.CVS_MID.getValue());
        paramsHashMap.put(AdobeKey.CC_ENCRYPTION_TEST.getValue(),AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());
        AnalyticsTracker.trackState(AdobeEvent.JPMC_VERIFY.getValue(), paramsHashMap, AnalyticsTracker.AnalyticsProvider.ADOBE);

    }

    /**
     * Records an Adobe action when the customer-care number in the footer or error text is tapped.
     */
    private void sendAdobeEventTrackActionForCallClick() {
        HashMap<String, Object> paramsHashMap = new HashMap<>();
        paramsHashMap.put(AdobeKey.CVS_STORE_CALL.getValue(), AdobeValue.FORM_START_1.getValue());
        paramsHashMap.put(AdobeKey.CVS_PAGE_DETAIL.getValue(), AdobeValue.CVS_JPMC_CLICK_CALL.getValue());

        paramsHashMap.put(AdobeKey.CC_ENCRYPTION_TEST.getValue(),AdobeValue.CVS_ENCRYPTION_TRACK_ACTION.getValue());
        AnalyticsTracker.trackAction(AdobeEvent.JPMC_CLICK_CALL.getValue(), paramsHashMap, AnalyticsTracker.AnalyticsProvider.ADOBE);

    }
    private void sendAdobeEventTrackActionForVerifyAccountSuccess() {
        HashMap<String, Object> paramsHashMap = new HashMap<>();
        // A null verifyType becomes "" because switching on a null String throws
        // NullPointerException. For any value other than the three cases, no RX_SAM entry is
        // added.
        switch (verifyType == null ? "" : verifyType) {
            case "authentication":
                paramsHashMap.put(AdobeKey.CVS_REGISTRATION_RX_SAM.getValue(), AdobeValue.CVS_JPMC_VERIFY_PAGE_AUTH_SUCCESS.getValue());
                break;
            case "mail":
                paramsHashMap.put(AdobeKey.CVS_REGISTRATION_RX_SAM.getValue(), AdobeValue.CVS_JPMC_VERIFY_PAGE_MAIL_SUCCESS.getValue());
                break;
            case "phone":
                paramsHashMap.put(AdobeKey.CVS_REGISTRATION_RX_SAM.getValue(), AdobeValue.CVS_JPMC_VERIFY_PAGE_SMS_SUCCESS.getValue());
                break;
        }

        paramsHashMap.put(AdobeKey.CVS_AUTHENTICATION_SUCCESS.getValue(), AdobeValue.FORM_START_1.getValue());
        paramsHashMap.put(AdobeKey.CVS_PAGE_DETAIL.getValue(), AdobeValue.CVS_JPMC_VERIFY_PAGE_SMS_DETAIL.getValue());
        paramsHashMap.put(AdobeKey.CC_ENCRYPTION_TEST.getValue(), AdobeValue.CVS_ENCRYPTION_TRACK_ACTION.getValue());
        AnalyticsTracker.trackAction(AdobeEvent.JPMC_VERIFY_SUCCESS.getValue(), paramsHashMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }


    /**
     * Builds the same kind of page state as the verify page, but with failure page values and the
     * given error text as the site error message.
     */
    private void sendAdobeEventTrackStateForVerifyError(String error) {
        HashMap<String, Object> paramsHashMap = new HashMap<>();
        paramsHashMap.put(AdobeKey.CVS_PAGE.getValue(), AdobeValue.CVS_JPMC_VERIFY_PAGE_FAILURE.getValue());
        if(PreferencesHelper.getInstance().isLoggedIn()){
            paramsHashMap.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_LOGIN_STATE.getValue());
        }
        else{
            paramsHashMap.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_NOT_LOGIN_STATE.getValue());
        }
        paramsHashMap.put(AdobeKey.CVS_REGISTRATION_STATE.getValue(), AdobeValue.CVS_REGISTRATION_STATE.getValue());
        paramsHashMap.put(AdobeKey.CVS_PLATFORM.getValue(), AdobeValue.CVS_PLATFORM.getValue());
        paramsHashMap.put(AdobeKey.CVS_SUBSECTION1.getValue(), AdobeValue.CVS_JPMC_SECTION.getValue());
        paramsHashMap.put(AdobeKey.CVS_SUBSECTION2.getValue(), AdobeValue.CVS_JPMC_SECTION.getValue());
        paramsHashMap.put(AdobeKey.CVS_SUBSECTION3.getValue(), AdobeValue.CVS_JPMC_SECTION.getValue());
        paramsHashMap.put(AdobeKey.CVS_SUBSECTION4.getValue(), AdobeValue.CVS_JPMC_SECTION.getValue());
        paramsHashMap.put(AdobeKey.CVS_PAGE_DETAIL.getValue(), AdobeValue.CVS_JPMC_VERIFY_PAGE_FAILURE_DETAIL.getValue());
        paramsHashMap.put(AdobeKey.CVS_SITE_ERROR_MESSAGE.getValue(), error);
        paramsHashMap.put(AdobeKey.CVS_SITE_ERROR.getValue(), AdobeValue.FORM_START_1.getValue());
        String[] env = getResources().getStringArray(R.array.env_list);
        paramsHashMap.put(AdobeKey.CVS_ENVIRONMENT.getValue(), env[PreferencesHelper.getInstance().getEnvironmentIndex()]);
        DorteviaApp appContext = (DorteviaApp) DorteviaApp.getAppContext();
        paramsHashMap.put(AdobeKey.CVS_MCID.getValue(), AdobeValue.CVS_MID.getValue());
        paramsHashMap.put(AdobeKey.CC_ENCRYPTION_TEST.getValue(),AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());
        AnalyticsTracker.trackState(AdobeEvent.JPMC_FAILURE.getValue(), paramsHashMap, AnalyticsTracker.AnalyticsProvider.ADOBE);

    }


    /**
     * Sets the wait message each time before showing, whether the dialog is new or reused.
     */
    public void showProgressDialog(){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(getString(R.string.waitMessage));
        progressDialog.show();
    }
    /**
     * Dismisses only a dialog that exists and is currently showing, so it can be called from any
     * callback path.
     */
    public void removeProgressDialog(){
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Reads everything needed for the request and the labels; the values must already be stored by
     * an earlier screen.
     */
    private void getDetailsFromPreference() {
        email = UserPreferences.getInstance().getEmail();
        phone = UserPreferences.getInstance().getPhone();
        mfaToken = UserPreferences.getInstance().getMfaToken();
        pinCount = UserPreferences.getInstance().getPinCount();
        timeStamp = UserPreferences.getInstance().getTimeStamp();
        digitalFingerPrint = UserPreferences.getInstance().getDigitalFingerPrint();
        banner = UserPreferences.getInstance().getBanner();


    }

    /**
     * Submits the entered PIN; surrounding whitespace is trimmed before the emptiness check.
     */
    private void verifyMultipleFactorPin() {
        String pin = editVerifyPin.getText().toString().trim();

        // An empty PIN marks the field and shows the inline error without making any network call.
        if (TextUtils.isEmpty(pin)) {
            editVerifyPin.setError("");
            verifyPinError.setVisibility(View.VISIBLE);
            return;
        }
        showProgressDialog();
        // Reaching onResponse is enough to continue; the Boolean value itself is not read before
        // the registration token is validated.
        MfaService.getInstance().verifyPin(getActivity(), email, phone, pin, mfaToken, digitalFingerPrint, new ResponseListener<Boolean>() {

            @Override
            public void onResponse(Boolean isSuccess) {

                // The registration token is read from preferences at callback time, not from this
                // fragment's fields.
                String regToken = UserPreferences.getInstance().getRegistrationToken();
                MfaService.getInstance().validateRegistrationToken(getActivity(), regToken, new ResponseListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean reponse) {
                        AnalyticsTracker.trackEvent(AnalyticsEvent.REG_AUTH_SUCCESSFULL.getValue(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                        removeProgressDialog();
                        sendAdobeEventTrackActionForVerifyAccountSuccess();
                        // A MainActivity host gets onPostLogin; any other host is cast to
                        // WebBasedActivity and told through its JavaScript interface that
                        // registration finished.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).onPostLogin(dialogId);
                        } else {
                            ((WebBasedActivity) getActivity()).webViewJavascriptInterface.postRegistration();
                        }
                    }

                    // Token validation failure still records the same Localytics event and still
                    // calls onPostLogin on a MainActivity host; only a web host is given
                    // registrationErrors.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AnalyticsTracker.trackEvent(AnalyticsEvent.REG_AUTH_SUCCESSFULL.getValue(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                        removeProgressDialog();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).onPostLogin(dialogId);
                        } else {
                            ((WebBasedActivity) getActivity()).webViewJavascriptInterface.registrationErrors();
                        }
                    }
                });
            }

            // Handles a failed PIN verification by scrolling the activity's scroll view to the top
            // and then choosing an error panel from the parsed response.
            @Override
            public void onErrorResponse(final VolleyError error) {
                removeProgressDialog();

                ((ScrollView) getActivity().findViewById(R.id.main_scrollview)).fullScroll(ScrollView.FOCUS_UP);

                // The PIN-limit info view is hidden so that it does not appear alongside the error
                // panel.
                if (((RelativeLayout) root.findViewById(R.id.info_view)).getVisibility() == View.VISIBLE) {
                    ((RelativeLayout) root.findViewById(R.id.info_view)).setVisibility(View.GONE);
                }

                // A null error leaves only the dismissed dialog and the scroll; no panel is shown.
                if (error != null) {
                    // Only messages containing ":::" are parsed into a status code and
                    // description; any other message shows the generic error.
                    if (error.getMessage() != null && error.getMessage().contains(":::") ) {
                        ApiUtils.CustomError customError = ApiUtils.getCustomError(error.getMessage());
                        // A status code of 0 or a missing description falls to the generic branch,
                        // which logs the code as "NA".
                        if (customError.getStatusCode() != 0 && customError.getStatusDesc()!= null) {
                            ((TextView) root.findViewById(R.id.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());

                            // 3004: user is blocked
                            if (customError.getStatusCode() == 3004) {
                                ((RelativeLayout) root.findViewById(R.id.error_view)).setVisibility(View.VISIBLE);
                                ((RelativeLayout) root.findViewById(R.id.content_section)).setVisibility(View.GONE);
                                // For the blocked case, the error panel replaces the content
                                // section and is resized below.
                                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)((RelativeLayout) root.findViewById(R.id.error_view)).getLayoutParams();
                                RelativeLayout.LayoutParams layoutparam2 = (RelativeLayout.LayoutParams)((View) root.findViewById(R.id.error_border)).getLayoutParams();
                                // The height is 400 dp converted to pixels with the system display
                                // density, so a density of 2.0 gives 800 px for both the panel and
                                // its border.
                                layoutparams.height = (int) (400 * Resources.getSystem().getDisplayMetrics().density);
                                layoutparam2.height = (int) (400 * Resources.getSystem().getDisplayMetrics().density);
                                ((TextView) root.findViewById(R.id.error_sorry_text)).setText(ErrorMessageHelper.getInstance().getErrorTitle(getActivity(),getResources().getString(R.string.blocked_user_title)));
                                ((TextView) root.findViewById(R.id.error_desc_text)).setText(ErrorMessageHelper.getInstance().getBlockedUserDescription(getActivity(), false));
                            }
                            // 3009 / 3010: wrong pin entered
                            else if (customError.getStatusCode() == 3009||customError.getStatusCode() == 3010) {
                                // A wrong-PIN code marks the field, shows the inline error and
                                // also opens the error panel; this fragment is passed as the
                                // listener for the description's customer-care link.
                                editVerifyPin.setError("");
                                verifyPinError.setVisibility(View.VISIBLE);
                                ((RelativeLayout) root.findViewById(R.id.error_view)).setVisibility(View.VISIBLE);
                                ((TextView) root.findViewById(R.id.error_sorry_text)).setText(ErrorMessageHelper.getInstance().getErrorTitle(getActivity(),getResources().getString(R.string.verification_error_title)));
                                ((TextView) root.findViewById(R.id.error_desc_text)).setText(ErrorMessageHelper.getInstance().getVerificationErrorDescription(getActivity(), getResources().getString(R.string.verification_error_desc), JpmcVerifyAccoutFragment.this));

                            } else if (customError.getStatusCode() == 3008) {
                                // Code 3008 and every other unrecognised code show the same
                                // generic error.
                                genericError();
                            } else {
                                genericError();
                            }

                            // Every parsed error, whatever its code, is logged to Localytics with
                            // its code and description.
                            HashMap<String, String> eventHashMap2 = new HashMap<>();
                            eventHashMap2.put(AnalyticsKey.ERROR_TYPE.getValue(), AnalyticsValue.VERIFY_ACCOUNT_SCREEN.getValue());
                            eventHashMap2.put(AnalyticsKey.ERROR_DESC.getValue(), customError.getStatusDesc());
                            eventHashMap2.put(AnalyticsKey.ERROR_CODE.getValue(), Integer.toString(customError.getStatusCode()));
                            eventHashMap2.put(AnalyticsKey.ERROR_SERVICE_NAME.getValue(), AnalyticsValue.VERIFY_MFA_PIN.getValue());
                            AnalyticsTracker.trackEventWithData(AnalyticsEvent.REG_ERROR.getValue(), eventHashMap2, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                            // The Adobe error text joins the code, service name and description
                            // with underscores; for code 3009 it is "3009_", then the
                            // VERIFY_MFA_PIN value, then "_" and the description.
                            sendAdobeEventTrackStateForVerifyError(customError.getStatusCode() + "_" + AnalyticsValue.VERIFY_MFA_PIN.getValue() + "_" + customError.getStatusDesc());
                        } else {
                            // This unparsed branch logs to Localytics only; no Adobe error state
                            // is sent.
                            genericError();
                            HashMap<String, String> eventHashMap2 = new HashMap<>();
                            eventHashMap2.put(AnalyticsKey.ERROR_TYPE.getValue(), AnalyticsValue.VERIFY_ACCOUNT_SCREEN.getValue());
                            eventHashMap2.put(AnalyticsKey.ERROR_DESC.getValue(), "");
                            eventHashMap2.put(AnalyticsKey.ERROR_CODE.getValue(), "NA");
                            eventHashMap2.put(AnalyticsKey.ERROR_SERVICE_NAME.getValue(), AnalyticsValue.VERIFY_MFA_PIN.getValue());
                            AnalyticsTracker.trackEventWithData(AnalyticsEvent.REG_ERROR.getValue(), eventHashMap2, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                            
                        }
                    } else {
                        genericError();
                    }
                }
            }
        });

    }



    /**
     * Shows the error panel with generic title and description text, but leaves the content
     * section visible, unlike the blocked-user case.
     */
    public void genericError() {
        ((RelativeLayout) root.findViewById(R.id.error_view)).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.error_sorry_text)).setText(ErrorMessageHelper.getInstance().getErrorTitle(getActivity(),getResources().getString(R.string.generic_error_title)));
        ((TextView) root.findViewById(R.id.error_desc_text)).setText(ErrorMessageHelper.getInstance().getGenericErrorDescription(getActivity(),getResources().getString(R.string.generic_error_desc)));

    }


    @Override
    public void onClick(View view) {
        // The verify button submits the PIN; the request link goes back to the first JPMC page.
        switch (view.getId()) {
            case R.id.verify_sign_bt:
                verifyMultipleFactorPin();
                break;
            case R.id.text_go_to_request_pin:
                // The host is flagged as coming from verification before opening the first page;
                // hosts that are neither activity type ignore the tap.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).isFromVerifyAccount = true;
                    ((MainActivity) getActivity()).openJpmcFirstPage();
                } else if (getActivity() instanceof WebBasedActivity) {
                    ((WebBasedActivity) getActivity()).isFromVerifyAccount = true;
                    ((WebBasedActivity) getActivity()).openJpmcFragment();
                }
                break;


        }
    }

    /**
     * Parses the stored timestamp with an RFC 822 style zone and reformats only the time in the
     * device's default zone and locale. HH stays on a 24-hour clock, so the result looks like
     * "14:05 PM" followed by a zone abbreviation.
     */
    private String convertTimeToLocale(String dateTime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ");
        Date d = sdf.parse(dateTime);
        sdf = new SimpleDateFormat("HH:mm a z");
        return sdf.format(d);
    }

    /**
     * Called through ErrorMessageHelper's listener when the customer-care number is tapped; it
     * only records the Adobe action.
     */
    @Override
    public void oclickCustomerCareNumber() {
        sendAdobeEventTrackActionForCallClick();
    }

    /**
     * Ignores pointNumber and always scrolls the activity's main scroll view to its bottom.
     */
    @Override
    public void scrollToField(String pointNumber) {
        ((ScrollView) getActivity().findViewById(R.id.main_scrollview)).fullScroll(ScrollView.FOCUS_DOWN);
    }

    // Hides the keyboard when any view other than an edit field is touched.
    public void setUpTouch(View mview) {
        // Edit fields get no listener of their own, so touching them keeps the keyboard open.
        if (!(mview instanceof CVSHelveticaEditText)) {
            mview.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ViewUtils.hideKeyboard(view);
                    // Clears focus from the view that owns the listener, not from whichever view
                    // currently holds focus.
                    if (mview.hasFocus()) {
                        mview.clearFocus();
                    }
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // view still work.
                    return false;
                }
            });
        }
        // Recurses through every child so that views nested at any depth get the same touch
        // handling.
        if (mview instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) mview).getChildCount(); i++) {
                View innerView = ((ViewGroup) mview).getChildAt(i);
                setUpTouch(innerView);
            }
        }

    }
}
