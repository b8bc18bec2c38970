/*
 * Shows an account verification screen that either presents an authentication notice or asks for a
 * PIN, then submits that PIN and routes the host activity on the outcome. onCreate reads the
 * verify_type argument, onCreateView inflates the layout into rootView, and onResume runs
 * bindViews, which reloads account values from the UserProfileStore singleton and chooses which
 * layouts to show; rootView must exist before bindViews, submitPin or showGenericError touch it.
 * Submitting chains two service calls, verifyMfaPin then getMemberInfo, and on success hands
 * control to MainActivity.handleLoginResult or the WebBasedActivity registration listener. Service
 * errors are mapped to status-specific error panels, and each step reports analytics events and
 * page states.
 */
package com.dortevia.dortevia.ui;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.listener.ResponseCallback;
import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;
import app.mfa.JpmcServiceManager;
import app.dornevio.fonts.FontLoader;
import app.dornevio.fonts.SpanFactory;
import app.analytics2.AnalyticsTracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.WebBasedActivity;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.util.ApiUtils;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Class fragment to handle Verify Account functionality
 */
public class VerifyAccountFragment extends Fragment implements View.OnClickListener, SpanFactory.LinkListener {

    /**
     * Bound to pin_error_layout in bindViews; the 3004 error branch hides that layout by looking
     * it up by id, not through this field.
     */
    RelativeLayout errorLayout;
    TextView lastVerifyText, attemptsText, skipLink, contactText;
    LinearLayout authLayout;
    RelativeLayout pinLayout;
    /**
     * Only the exact value "authentication" selects the notice layout; any other value, null
     * included, selects the PIN layout, and trackVerifySuccess maps "phone" and "mail" to their
     * own analytics values.
     */
    String verifyType;
    String accountNumber;
    String memberId;
    /**
     * Holds the raw timestamp from the store until bindViews replaces it with the formatted text;
     * if formatting fails the raw value stays and is shown as is.
     */
    String lastVerifyTime;
    /**
     * Kept as text; bindViews both parses it as an integer and compares it to "3", so it drives
     * the attempts label, the skip link and the lock panel.
     */
    String attemptCount;
    String contactValue;
    String dateOfBirth;
    String zipCode;
    /**
     * Identifies this fragment's container to MainActivity.handleLoginResult after a verified PIN
     * or a skip.
     */
    final int screenId = R.id.verify_account_container;
    /**
     * Captured in onCreate and used only to load the bold typeface for the attempts label.
     */
    private Activity hostActivity;
    private CVSHelveticaEditText pinInput;
    private TextView pinErrorText;
    View rootView;
    /**
     * Created lazily by showProgress and reused for every later submission.
     */
    ProgressDialog progressDialog;
    CardView warningCard;

    /**
     * LoadAccountData() method is used to initialize fields.
     */
    private void loadAccountData() {
        // Values are re-read from the shared store each time bindViews runs, so changes made to
        // the store between resumes appear on the next resume.
        accountNumber = UserProfileStore.getInstance().getAccountNumber();
        memberId = UserProfileStore.getInstance().getMemberId();
        dateOfBirth = UserProfileStore.getInstance().getDateOfBirth();
        attemptCount = UserProfileStore.getInstance().getAttemptCount();
        lastVerifyTime = UserProfileStore.getInstance().getLastVerifyTime();
        zipCode = UserProfileStore.getInstance().getZipCode();
        contactValue = UserProfileStore.getInstance().getContactValue();
    }

    /**
     * bindViews() method is used to set fields views
     */
    private void bindViews() {

        // Runs from onResume, so it relies on rootView set in onCreateView; the login button and
        // the skip link both route to onClick.
        Button loginButton = (Button) rootView.findViewById(R.id.verify_login_btn);
        loginButton.setOnClickListener(this);
        // Account values must be loaded before the branch below reads contactValue, attemptCount
        // and lastVerifyTime.
        loadAccountData();
        pinInput = (CVSHelveticaEditText) rootView.findViewById(R.id.input_pin);
        authLayout = (LinearLayout) rootView.findViewById(R.id.verify_auth_layout);
        pinLayout = (RelativeLayout) rootView.findViewById(R.id.pin_layout);
        lastVerifyText = (TextView) rootView.findViewById(R.id.last_verify_txt);
        attemptsText = (TextView) rootView.findViewById(R.id.verify_attempts);
        skipLink = (TextView) rootView.findViewById(R.id.skip_btn);
        skipLink.setOnClickListener(this);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.pin_error_layout);
        warningCard = (CardView) rootView.findViewById(R.id.warning_card);
        contactText = (CVSHelveticaTextView) rootView.findViewById(R.id.contact_type);

        // An exact match on "authentication" shows the notice layout and hides the PIN entry and
        // the lock panel; every other value takes the PIN path.
        if (!TextUtils.isEmpty(verifyType) && verifyType.equals("authentication")) {
            authLayout.setVisibility(View.VISIBLE);
            pinLayout.setVisibility(View.GONE);
            contactText.setText(contactValue);
            ((RelativeLayout) rootView.findViewById(R.id.verify_lock_layout)).setVisibility(View.GONE);
        } else {
            authLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
            // With no contact value the warning card is hidden instead of showing an empty contact
            // line.
            if (contactValue.isEmpty()) {
                warningCard.setVisibility(View.GONE);
            } else {
                contactText.setText(contactValue);
            }
            // For attemptCount "2" this builds the verify_attempts prefix followed by "2 out of 3
            // allowed"; the span below bolds only the prefix, from index 0 up to its length, with
            // no span flags.
            String verifyAttempt = getResources().getString(R.string.verify_attempts) +
                    attemptCount + " out of 3 allowed";
            SpannableString attemptsLabel = new SpannableString(verifyAttempt);
            attemptsLabel.setSpan(new StyleSpan(FontLoader.loadTypeface
                            ("fonts/HelveticaNeueBold.ttf", hostActivity).getStyle()),
                    verifyAttempt.indexOf(getResources().getString(R.string.verify_attempts)),
                    verifyAttempt.indexOf(getResources().getString(R.string.verify_attempts)) +
                            getResources().getString(R.string.verify_attempts).length(), 0);
            attemptsText.setText(attemptsLabel);

            // Any failure, including a null or unparsable timestamp, is swallowed, so the raw
            // stored text is displayed instead.
            try {
                lastVerifyTime = formatLastVerifyTime(lastVerifyTime);
            } catch (Exception e) {
            }
            lastVerifyText.setText(lastVerifyTime);
            try {
                // A parsed count above 2 hides the skip link, while the lock panel needs the exact
                // text "3", so "3" does both but "03" only hides the skip link. A non-numeric
                // count throws before either check and leaves both untouched.
                if (!TextUtils.isEmpty(attemptCount)
                        && (Integer.parseInt(attemptCount)) > 2) {
                    skipLink.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(attemptCount)
                        && attemptCount.equalsIgnoreCase("3")) {
                    ((RelativeLayout) rootView.findViewById(R.id.verify_lock_layout)).setVisibility(View.VISIBLE);
                }
            } catch (NumberFormatException n) {
            }
        }
        pinInput = (CVSHelveticaEditText) rootView.findViewById(R.id.input_pin);
        pinErrorText = (TextView) rootView.findViewById(R.id.pin_error);
        TextView contactCare = (TextView) rootView.findViewById(R.id.contact_link);
        // LinkMovementMethod makes the spans from linkPhoneNumbers clickable; this fragment is
        // passed as the listener so a tapped number reaches onPhoneLinkClicked.
        contactCare.setMovementMethod(LinkMovementMethod.getInstance());
        contactCare.setText(SpanFactory.getInstance().linkPhoneNumbers(getActivity(),
                UserProfileStore.getInstance().getCareContactText(), VerifyAccountFragment.this));
        pinInput.setMovementMethod(LinkMovementMethod.getInstance());
        // Clears the field's error marker and the PIN error text as soon as the user edits,
        // undoing what submitPin sets on an empty or rejected PIN.
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                pinInput.setError(null);
                if (pinErrorText != null) {
                    pinErrorText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Gives every non-edit-text view in the main layout a touch handler that hides the
        // keyboard.
        attachKeyboardDismiss(rootView.findViewById(R.id.verify_main_layout));
    }

    public VerifyAccountFragment() {

    }

    /**
     * Returns a fragment without arguments, so verifyType stays null unless arguments are set
     * before onCreate.
     */
    public static VerifyAccountFragment newInstance() {
        return new VerifyAccountFragment();
    }

    /**
     * trackJpmcClick() method is used to track JPMC click event tracker.
     */
    private void trackJpmcClick() {
        // Sent as an action each time a care phone link is tapped, through onPhoneLinkClicked.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(CvsAnalyticsKey.CVS_STORE_CALL.getAnalyticsName(),
                AnalyticsTag.FORM_START_1.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_CLICK_CALL.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
                AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        AnalyticsTracker.trackAction(AnalyticsEvent.JPMC_CLICK_CALL.getTrackingName(), paramMap,
                AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * trackVerifySuccess() method is used to track JPMC success event tracker.
     */
    private void trackVerifySuccess() {
        HashMap<String, String> paramMap = new HashMap<>();

        // A null verifyType, as when the fragment was created without arguments, is treated as
        // empty. An unknown value adds no registration key but still sends the
        // event.
        switch (verifyType == null ? "" : verifyType) {
            case "authentication":
                paramMap.put(CvsAnalyticsKey.CVS_REGISTRATION_RX_SAM.getAnalyticsName(),
                        AnalyticsTag.CVS_JPMC_VERIFY_PAGE_AUTH_SUCCESS.getTrackingValue());
                break;
            case "phone":
                paramMap.put(CvsAnalyticsKey.CVS_REGISTRATION_RX_SAM.getAnalyticsName(),
                        AnalyticsTag.CVS_JPMC_VERIFY_PAGE_SMS_SUCCESS.getTrackingValue());
                break;
            case "mail":
                paramMap.put(CvsAnalyticsKey.CVS_REGISTRATION_RX_SAM.getAnalyticsName(),
                        AnalyticsTag.CVS_JPMC_VERIFY_PAGE_MAIL_SUCCESS.getTrackingValue());
                break;
        }

        // These keys are added whatever verifyType was, so the event carries them even when no
        // registration key was set above.
        paramMap.put(CvsAnalyticsKey.CVS_AUTHENTICATION_SUCCESS.getAnalyticsName(),
                AnalyticsTag.FORM_START_1.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_VERIFY_PAGE_SMS_DETAIL.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
                AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        AnalyticsTracker.trackAction(AnalyticsEvent.JPMC_VERIFY_SUCCESS.getTrackingName(), paramMap,
                AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * trackVerifyPage() method is used to verify page event tracker.
     */

    private void trackVerifyPage() {

        // Sent as a page state from onStart, right after the screen event, so it is reported on
        // every start of the fragment.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_VERIFY_PAGE.getTrackingValue());

        // The login state value reflects the stored login flag at the moment of the call.
        if (PreferencesHelper.getInstance().getLoginStatus()) {
            paramMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
        } else {
            paramMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
        }

        paramMap.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
                AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());

        paramMap.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(),
                AnalyticsTag.CVS_PLATFORM.getTrackingValue());

        paramMap.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());

        paramMap.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());

        paramMap.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());

        paramMap.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());

        paramMap.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_VERIFY_PAGE_DETAIL.getTrackingValue());

        // getEnvPosition must be a valid index into the environment string array; an index outside
        // it throws ArrayIndexOutOfBoundsException.
        String[] envStrings = getResources().getStringArray(R.array.environment);

        paramMap.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(),
                envStrings[PreferencesHelper.getInstance().getEnvPosition()]);

        paramMap.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
                AnalyticsTag.CVS_MID.getTrackingValue());

        paramMap.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
                AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        AnalyticsTracker.trackState(AnalyticsEvent.JPMC_VERIFY.getTrackingName(), paramMap,
                AnalyticsTracker.AnalyticsProvider.ADOBE);

    }

    /**
     * trackVerifyFailure() method is used to verify failure event tracker.
     *
     * @param errorCode
     */

    private void trackVerifyFailure(String errorCode) {

        // Called only from the PIN error path once a status code and description were parsed;
        // errorCode arrives as code_label_desc and is sent under the site error message key.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_VERIFY_PAGE_FAILURE.getTrackingValue());
        if (PreferencesHelper.getInstance().getLoginStatus()) {
            paramMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
        } else {
            paramMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
        }
        paramMap.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
                AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(),
                AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                AnalyticsTag.CVS_JPMC_VERIFY_PAGE_FAILURE_DETAIL.getTrackingValue());
        paramMap.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(),
                errorCode);
        paramMap.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(),
                AnalyticsTag.FORM_START_1.getTrackingValue());
        String[] envStrings = getResources().getStringArray(R.array.environment);

        paramMap.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(),
                envStrings[PreferencesHelper.getInstance().getEnvPosition()]);
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();

        paramMap.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
                AnalyticsTag.CVS_MID.getTrackingValue());

        paramMap.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
                AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        AnalyticsTracker.trackState(AnalyticsEvent.JPMC_FAILURE.getTrackingName(), paramMap,
                AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * submitPin() is used to verify mfa pin and get member information after verification pin
     * and send Analytics event
     */

    private void submitPin() {
        // Trimmed so that a PIN of only spaces counts as empty and never reaches the service.
        String pinStr = pinInput.getText().toString().trim();
        if (!TextUtils.isEmpty(pinStr)) {
            // The dialog stays up until one of the callbacks calls dismissProgress.
            showProgress();
            // Email, phone number and MFA token are read from the store at submit time; zipCode is
            // the value loaded by the last bindViews.
            JpmcServiceManager.getInstance().verifyMfaPin(getActivity(), UserProfileStore.getInstance().getEmail(),
                    UserProfileStore.getInstance().getPhoneNumber(), pinStr,
                    UserProfileStore.getInstance().getMfaToken(), zipCode, new ResponseCallback() {
                        // The Boolean is not inspected, so any response from the PIN call moves on
                        // to fetching member information.
                        public void handleResponse(Boolean arg) {
                            // Read inside the callback, so it reflects the store as it is after
                            // the PIN call returns.
                            String recipientId = UserProfileStore.getInstance().getRecipientId();
                            JpmcServiceManager.getInstance().getMemberInfo(getActivity(), recipientId, new ResponseCallback() {
                                public void handleResponse(Boolean arg) {

                                    // Success order: record the authentication event, hide the
                                    // dialog, send the success action, then hand off to the host
                                    // activity.
                                    AnalyticsTracker.trackEvent(EventName.REG_AUTH_SUCCESSFULL.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                                    dismissProgress();
                                    trackVerifySuccess();
                                    // Any host that is not a MainActivity is cast to
                                    // WebBasedActivity, so this fragment must be hosted by one of
                                    // the two.
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).handleLoginResult(screenId);
                                    } else {
                                        ((WebBasedActivity) getActivity()).registrationListener.postRegistration();
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The same authentication event is logged when member info
                                    // fails, but no success action is sent; MainActivity still
                                    // proceeds with handleLoginResult, while WebBasedActivity is
                                    // told about registration errors.
                                    AnalyticsTracker.trackEvent(EventName.REG_AUTH_SUCCESSFULL.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                                    dismissProgress();
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).handleLoginResult(screenId);
                                    } else {
                                        ((WebBasedActivity) getActivity()).registrationListener.registrationErrors();
                                    }
                                }

                                @Override
                                public void onResponse(Object response) {
                                    // Casts the response to Boolean and reuses handleResponse, so
                                    // both delivery routes run the same success path.
                                    handleResponse((Boolean) response);
                                }
                            });
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Scrolls to the top so the error panel shown below is visible, and
                            // hides the lock panel that bindViews may have shown for a third
                            // attempt.
                            dismissProgress();
                            ((ScrollView) getActivity().
                                    findViewById(R.id.verify_scroll_view)).fullScroll(ScrollView.FOCUS_UP);
                            if ((((RelativeLayout) rootView.findViewById(R.id.verify_lock_layout))
                                    .getVisibility() == View.VISIBLE)) {
                                ((RelativeLayout) rootView.findViewById(R.id.verify_lock_layout)).setVisibility(View.GONE);
                            }

                            if (error != null) {
                                // Only messages containing the ":::" separator are parsed into a
                                // status code and description; others get the generic panel and an
                                // event with code "NA".
                                if (error.getMessage() != null && error.getMessage().contains(":::")) {
                                    ApiUtils.CustomError customError = ApiUtils.getCustomError(error.getMessage());
                                    // A zero status code or a missing description counts as
                                    // unparsed and falls to the else branch below.
                                    if (customError.getStatusCode() != 0 && customError.getStatusDesc() != null) {
                                        TextView erroMessage = (TextView)
                                                rootView.findViewById(R.id.error_message);
                                        erroMessage.setMovementMethod(LinkMovementMethod.getInstance());

                                        // 3004 swaps the PIN error panel for the verify error
                                        // panel, with a member-already-taken heading and a
                                        // customer-care message.
                                        if (customError.getStatusCode() == 3004) {
                                            ((RelativeLayout) rootView.findViewById(R.id.verify_error_layout)).setVisibility(View.VISIBLE);
                                            ((RelativeLayout) rootView.findViewById(R.id.pin_error_layout)).setVisibility(View.GONE);
                                            // This local errorLayout shadows the field and holds
                                            // the layout params of verify_error_layout.
                                            RelativeLayout.LayoutParams errorLayout = (RelativeLayout.LayoutParams)
                                                    ((RelativeLayout) rootView.findViewById(R.id.verify_error_layout)).getLayoutParams();
                                            RelativeLayout.LayoutParams warningLayout = (RelativeLayout.LayoutParams)
                                                    rootView.findViewById(R.id.verify_warning_layout).getLayoutParams();
                                            // 400 is in dp scaled by the system display density,
                                            // so a density of 2.0 gives 800 pixels for both
                                            // panels.
                                            errorLayout.height = (int) (400 * Resources.getSystem().getDisplayMetrics().density);
                                            warningLayout.height = (int) (400 * Resources.getSystem().getDisplayMetrics().density);
                                            TextView errorHeading = (TextView) rootView.findViewById(R.id.error_heading);
                                            errorHeading.setText(SpanFactory.getInstance().createLargeBoldText
                                                    (getActivity(),
                                                            getResources().getString(R.string.member_already_taken)));
                                            erroMessage.setText(SpanFactory.getInstance().buildCustomerCareSpan(getActivity(),
                                                    false));

                                        } else if (customError.getStatusCode() == 3009
                                                || customError.getStatusCode() == 3010) {
                                            // 3009 and 3010 mark the PIN as incorrect: the field
                                            // gets an empty error marker, the PIN error text
                                            // shows, and the message offers a reset link whose
                                            // click reaches onHelpLinkClicked.
                                            pinInput.setError("");
                                            pinErrorText.setVisibility(View.VISIBLE);
                                            ((RelativeLayout) rootView.findViewById(R.id.verify_error_layout)).setVisibility(View.VISIBLE);
                                            TextView errorHeadingMessage = (TextView) rootView
                                                    .findViewById(R.id.error_heading);
                                            errorHeadingMessage.setText(
                                                    SpanFactory.getInstance().createLargeBoldText(
                                                            getActivity(), getResources().getString
                                                                    (R.string.incorrect_pin_message)));
                                            erroMessage.setText(SpanFactory.getInstance().
                                                    createHelpLink(getActivity(), getResources().getString
                                                                    (R.string.reset_pin),
                                                            VerifyAccountFragment.this));
                                        } else if (customError.getStatusCode() == 3008) {
                                            // 3008 and every other parsed code share the generic
                                            // error panel.
                                            showGenericError();

                                        } else {
                                            showGenericError();
                                        }

                                        // Every parsed error, whatever its code, is logged with
                                        // its description and code and then reported as a failure
                                        // state.
                                        HashMap<String, String> paramMap = new HashMap<>();
                                        paramMap.put(ParamKey.ERROR_TYPE.getLabel(),
                                                ActionLabel.VERIFY_ACCOUNT_SCREEN.getLabel());
                                        paramMap.put(ParamKey.ERROR_DESC.getLabel(),
                                                customError.getStatusDesc());
                                        paramMap.put(ParamKey.ERROR_CODE.getLabel(),
                                                Integer.toString(customError.getStatusCode()));
                                        paramMap.put(ParamKey.ERROR_SERVICE_NAME.getLabel(),
                                                ActionLabel.VERIFY_MFA_PIN.getLabel());
                                        AnalyticsTracker.trackEventWithAttributes(EventName.REG_ERROR.getLabel(),
                                                paramMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                                        // For code 3009 with description D this sends "3009_",
                                        // then the VERIFY_MFA_PIN label, then "_D".
                                        trackVerifyFailure(customError.getStatusCode() + "_" +
                                                ActionLabel.VERIFY_MFA_PIN.getLabel() + "_" + customError.getStatusDesc());
                                    } else {
                                        // Unparsed errors are logged with an empty description and
                                        // code "NA" and are not reported through
                                        // trackVerifyFailure.
                                        showGenericError();
                                        HashMap<String, String> paramMap = new HashMap<>();
                                        paramMap.put(ParamKey.ERROR_TYPE.getLabel(),
                                                ActionLabel.VERIFY_ACCOUNT_SCREEN.getLabel());
                                        paramMap.put(ParamKey.ERROR_DESC.getLabel(),
                                                "");
                                        paramMap.put(ParamKey.ERROR_CODE.getLabel(),
                                                "NA");
                                        paramMap.put(ParamKey.ERROR_SERVICE_NAME.getLabel(),
                                                ActionLabel.VERIFY_MFA_PIN.getLabel());
                                        AnalyticsTracker.trackEventWithAttributes(EventName.REG_ERROR.getLabel(),
                                                paramMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                                    }

                                } else {
                                    // A null error shows the generic panel and logs no analytics.
                                    showGenericError();
                                }
                            }

                        }

                        @Override
                        public void onResponse(Object response) {
                            handleResponse((Boolean) response);
                        }
                    });
        } else {
            // An empty PIN only marks the field and shows the PIN error text; no service call is
            // made and no dialog appears.
            pinInput.setError("");
            pinErrorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * formatLastVerifyTime() is used to format the last verified time using simple date format and
     * convert the string to date format to string.
     */
    private String formatLastVerifyTime(String verifyTime) throws ParseException {

        // Expects a date, a literal 'T', a time to the second and a zone offset; the output keeps
        // only hour (HH, 0 to 23), minute, the AM/PM marker and the zone name, in the device's
        // default time zone and locale.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ");
        // Throws ParseException when the text does not match the pattern; bindViews catches it and
        // keeps the raw text.
        Date actualDate = inputFormat.parse(verifyTime);
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm a z");
        return outputFormat.format(actualDate);
    }

    /***
     * this method will be called on failure of the service call and used to show the
     * errorlayout to notify end , end should display some commom error message on the
     * failure service
     */
    public void showGenericError() {
        ((RelativeLayout) rootView.findViewById(R.id.verify_error_layout)).setVisibility(View.VISIBLE);
        // Writes into the shared error_heading and error_message views, overwriting whatever an
        // earlier error had put there.
        TextView errorHeadingText = (TextView) rootView.findViewById(R.id.error_heading);
        errorHeadingText.setText(SpanFactory.getInstance().createLargeBoldText(getActivity(),
                getResources().getString(R.string.complete_protected_account)));
        TextView errorMessage = (TextView) rootView.findViewById(R.id.error_message);
        errorMessage.setText(SpanFactory.getInstance().createBoldTitle(getActivity(),
                getResources().getString(R.string.return_to_email)));
    }


    /**
     * dismissProgress() is used to dismiss the progress dialog.
     */
    public void dismissProgress() {
        // Does nothing when no dialog was created or it is already hidden, so every callback can
        // call it without checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /***
     * this method will dismiss current keyboard by detecting the keyboard event on
     * keyboard which is attached to current view by touch event
     *
     * @param view
     */

    public void attachKeyboardDismiss(final View view) {

        // Edit texts are skipped so touching them keeps the keyboard open; all other views get a
        // listener that hides it and clears their focus.
        if (!(view instanceof CVSHelveticaEditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    ViewUtils.hideKeyboard(v);
                    if (view.hasFocus()) {
                        view.clearFocus();
                    }
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // view still work.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recurses depth-first into each child, so nested containers are covered too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                attachKeyboardDismiss(innerView);
            }
        }
    }

    /**
     * showProgress() is used to build a progress dialog and display it.
     */
    public void showProgress() {
        // One dialog is created on first use and shown again on later submissions, with its
        // message set each time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(getString(R.string.txt_please_wait));
        progressDialog.show();
    }

    @Override
    public void onPhoneLinkClicked() {
        // Invoked through the listener passed to linkPhoneNumbers when a care phone number is
        // tapped.
        trackJpmcClick();
    }

    /**
     * Invoked by the reset link built in the 3009/3010 branch; it scrolls to the bottom of the
     * screen.
     */
    @Override
    public void onHelpLinkClicked(String link) {
        ((ScrollView) getActivity().findViewById(R.id.verify_scroll_view)).fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the login button submits the PIN and the skip link bypasses
        // verification.
        switch (view.getId()) {
            case R.id.verify_login_btn:
                submitPin();
                break;
            case R.id.skip_btn:
                // On a WebBasedActivity host, skipping sets jpmcSkipped before calling
                // openJpmcFragment; any other host does nothing.
                if (getActivity() instanceof MainActivity) {
                    // skipped, the sign-in goes on as after a verified PIN (through its personalisation)
                    ((MainActivity) getActivity()).handleLoginResult(screenId);
                } else if (getActivity() instanceof WebBasedActivity) {
                    ((WebBasedActivity) getActivity()).jpmcSkipped = true;
                    ((WebBasedActivity) getActivity()).openJpmcFragment();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read once here; a bundle present without the key gives an empty verifyType
        // rather than null.
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave verifyType null, which bindViews treats as the PIN path and
            // trackVerifySuccess treats as an unknown value.
            verifyType = args.getString("verify_type", "");
        }
        // Stored for the typeface lookup in bindViews.
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; rootView is kept for every later
        // findViewById in this fragment.
        rootView = inflater.inflate(R.layout.fragment_verify, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are bound on each resume rather than in onCreateView, so stored account values are
        // reloaded every time the screen returns to the foreground.
        bindViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start logs a screen event tagged with the verify-account type, then the page state.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(ParamKey.SCREEN_TYPE.getLabel(),
                EventName.VERIFY_ACCOUNT.getLabel());
        AnalyticsTracker.trackEventWithAttributes(EventName.SCREEN_AUTHENTICATION.getLabel(), paramMap,
                AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

        trackVerifyPage();
    }

}
