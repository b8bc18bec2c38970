/*
 * Runs the verification-method screen, where a user gets a code by email or text, picks the
 * auth-code option, or types two values for a manual lookup, and each step is reported to the
 * analytics trackers. On every resume it logs a known- or unknown-device screen view, copies
 * contact details and page copy from the UserProfileStore singleton into fields, and then rebuilds
 * the screen from those fields, choosing which rows, buttons and hint texts appear. Clicks all go
 * through one onClick switch: headers open and close sections, the email and SMS buttons request a
 * PIN through JpmcServiceManager, and the manual button validates two inputs before calling the
 * alternate lookup. Results go back to the host through AuthMethodListener,
 * MainActivity.handleLoginResult or the registration helper of WebBasedActivity. Failures redraw a
 * shared alert pane (no_button_layout, error_title_text, verify_text) with wording chosen by the
 * parsed status code.
 */
package com.dortevia.dortevia.ui;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.listener.ResponseCallback;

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

import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;

import app.mfa.JpmcServiceManager;

import app.dornevio.fonts.SpanFactory;

import app.analytics2.AnalyticsTracker;

import java.util.HashMap;

/**
 * Implements View.OnClickListener so every button and header in the layout routes to onClick.
 * Implements SpanFactory.LinkListener so the link spans that SpanFactory builds call back into
 * onPhoneLinkClicked and onHelpLinkClicked.
 */
public class MfaOptionsFragment extends Fragment implements View.OnClickListener, SpanFactory.LinkListener {

    /**
     * Read as memberId by submitManualRequest. Its TextWatcher blanks pinInput whenever it holds
     * text, so normally only one of the two manual inputs carries a value when the request is
     * sent.
     */
    CVSHelveticaEditText accountNumberInput;
    /**
     * Read as groupId by submitManualRequest. validateInputs rejects a non-empty value shorter
     * than 9 characters.
     */
    CVSHelveticaEditText pinInput;
    /**
     * Inline error label under accountNumberInput. It is hidden again on any edit of this input,
     * and when pinInput gains text.
     */
    CVSHelveticaTextView accountNumberError;
    CVSHelveticaTextView pinError;
    CardView footnoteCard;
    /**
     * Created lazily by showProgress and reused for every later request, so it stays null until
     * the first request starts.
     */
    ProgressDialog progressDialog;
    /**
     * The manual-entry layout. It is hidden when the locked-account view replaces it after
     * repeated failures, and also while the registration prompt is shown.
     */
    LinearLayout optionsLayout;
    Activity activity;
    final int targetTabId = R.id.pharmacy_nav;
    View rootView;
    /**
     * Identity values copied from UserProfileStore by loadUserData on each resume and passed
     * unchanged to the JpmcServiceManager calls in onClick and submitManualRequest.
     */
    String customerId;
    /**
     * Loaded from UserProfileStore.getSessionKey. An empty value hides the email row and removes
     * email from the choice of hint texts.
     */
    String email;
    /**
     * Loaded from UserProfileStore.getStateCode. It counts as a usable phone only when it contains
     * at least one digit.
     */
    String phoneNumber;
    String firstName;
    String lastName;
    String deviceId;
    CVSHelveticaTextView emailText;
    CVSHelveticaTextView phoneText;
    /**
     * The host activity, cast in onAttach. It receives the chosen mode string once the auth option
     * is picked or a PIN request succeeds.
     */
    AuthMethodListener listener;
    CVSHelveticaTextView titleText;
    CVSHelveticaTextView descriptionText;
    CVSHelveticaTextView footnoteText;
    /**
     * Bodies of the email and phone sections. onClick flips each one together with its toggle
     * image.
     */
    CVSHelveticaTextView emailSectionBody, phoneSectionBody;

    /**
     * Headers, bodies and rows of the collapsible sections. Each header click flips the matching
     * body and swaps its indicator arrow in onClick.
     */
    RelativeLayout section1Content, section1Header, emailHeader, phoneHeader, emailRow, phoneRow;
    ImageView emailToggle, phoneToggle, section1Indicator, emailIndicator, phoneIndicator;
    /**
     * Page copy from UserProfileStore. bulletList holds items separated by <li>, which setupViews
     * turns into bullet lines under a two-part description.
     */
    String bulletList;
    String description;
    String title;
    String footnote;
    /**
     * When empty, setupViews hides both the help row and the 'or' separator.
     */
    String helpText;

    /**
     * Takes no arguments because all screen data is read from UserProfileStore at resume time, not
     * from a Bundle.
     */
    public static MfaOptionsFragment newInstance() {
        return new MfaOptionsFragment();
    }

    /**
     * Logs the phone-link click through trackAdobe with the shared encryption-test tag. Only
     * onPhoneLinkClicked calls it.
     */
    private void trackPinOptionClick() {
        final HashMap<String, String> props = new HashMap<>();
        props.put(CvsAnalyticsKey.CVS_STORE_CALL.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_JPMC_CLICK_CALL.getTrackingValue());
        props.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        AnalyticsTracker.trackAdobe(AnalyticsEvent.JPMC_CLICK_CALL.getTrackingName(), props, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Builds one event for each DeliveryMethod. The two common keys are set first. The switch then
     * adds the method-specific registration and page-detail tags and picks the event name, so each
     * call sends exactly one trackAdobe event.
     */
    private void trackAuthMethodSelected(DeliveryMethod method) {
        final HashMap<String, String> props = new HashMap<>();
        props.put(CvsAnalyticsKey.CVS_AUTHENTICATION_START.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        props.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        // The switch covers all four enum values, so no choice falls through without an event.
        switch (method) {
            case SMS:
                props.put(CvsAnalyticsKey.CVS_REGISTRATION_RX_SAM.getAnalyticsName(), AnalyticsTag.CVS_JPMC_PIN_VIA_SMS.getTrackingValue());
                props.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SMS_DETAIL.getTrackingValue());
                AnalyticsTracker.trackAdobe(AnalyticsEvent.JPMC_SMS.getTrackingName(), props, AnalyticsTracker.AnalyticsProvider.ADOBE);
                break;
            case EMAIL:
                props.put(CvsAnalyticsKey.CVS_REGISTRATION_RX_SAM.getAnalyticsName(), AnalyticsTag.CVS_JPMC_PIN_VIA_EMAIL.getTrackingValue());
                props.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_JPMC_EMAIL_DETAIL.getTrackingValue());
                AnalyticsTracker.trackAdobe(AnalyticsEvent.JPMC_EMAIL.getTrackingName(), props, AnalyticsTracker.AnalyticsProvider.ADOBE);
                break;
            case MANUAL:
                props.put(CvsAnalyticsKey.CVS_REGISTRATION_RX_SAM.getAnalyticsName(), AnalyticsTag.CVS_JPMC_AUTH_MANUAL.getTrackingValue());
                props.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_JPMC_MANUAL_DETAIL.getTrackingValue());
                AnalyticsTracker.trackAdobe(AnalyticsEvent.JPMC_MANUAL.getTrackingName(), props, AnalyticsTracker.AnalyticsProvider.ADOBE);
                break;
            case AUTH:
                props.put(CvsAnalyticsKey.CVS_REGISTRATION_RX_SAM.getAnalyticsName(), AnalyticsTag.CVS_JPMC_AUTH_CODE.getTrackingValue());
                props.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_JPMC_AUTH_DETAIL.getTrackingValue());
                AnalyticsTracker.trackAdobe(AnalyticsEvent.JPMC_AUTH.getTrackingName(), props, AnalyticsTracker.AnalyticsProvider.ADOBE);
                break;
        }
    }

    /**
     * Logs a successful manual verification. It is reached only through callTrackVerifySuccess
     * from the member-info callback in submitManualRequest.
     */
    private void trackVerifySuccess() {
        final HashMap<String, String> props = new HashMap<>();
        props.put(CvsAnalyticsKey.CVS_REGISTRATION_RX_SAM.getAnalyticsName(), AnalyticsTag.CVS_JPMC_VERIFY_PAGE_MANUAL_SUCCESS.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_AUTHENTICATION_SUCCESS.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_JPMC_VERIFY_PAGE_SMS_DETAIL.getTrackingValue());
        props.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        AnalyticsTracker.trackAdobe(AnalyticsEvent.JPMC_VERIFY_SUCCESS.getTrackingName(), props, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Screen-view event for a device flagged as known. It builds the full page context (login
     * state, four identical subsection tags, environment name, device maker and model) and sends
     * it through trackAdobeEvent instead of trackAdobe.
     */
    private void trackKnownDeviceFlow() {
        final HashMap<String, String> props = new HashMap<>();
        props.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_JPMC_AUTH_KNOWN_DEVICE_SCREEN.getTrackingValue());
        // Login state is read from PreferencesHelper at call time, so the same screen is tagged
        // differently before and after login.
        if (PreferencesHelper.getInstance().getLoginStatus()) {
            props.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
        } else {
            props.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
        }
        props.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_JPMC_AUTH_KNOWN_DEVICE_DETAIL.getTrackingValue());
        String[] environment = getResources().getStringArray(R.array.Environments);
        // getEnvPosition indexes the Environments string array. The stored position must lie
        // inside that array, or this line throws ArrayIndexOutOfBoundsException.
        props.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environment[PreferencesHelper.getInstance().getEnvPosition()]);
        props.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        props.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        // The two Build fields are joined with a single space into one device label.
        props.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        AnalyticsTracker.trackAdobeEvent(AnalyticsEvent.CHECK_JPMC_KNOWN_DEVICE.getTrackingName(), props, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Carries the same page context as trackKnownDeviceFlow. Only the screen tag, the page-detail
     * tag and the event name differ, and they mark a device without the known flag.
     */
    private void trackUnknownDeviceFlow() {
        final HashMap<String, String> props = new HashMap<>();
        props.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_JPMC_AUTH_UNKNOWN_DEVICE_SCREEN.getTrackingValue());
        if (PreferencesHelper.getInstance().getLoginStatus()) {
            props.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
        } else {
            props.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
        }
        props.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_JPMC_AUTH_UNKNOWN_DEVICE_DETAIL.getTrackingValue());
        String[] environment = getResources().getStringArray(R.array.Environments);
        props.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environment[PreferencesHelper.getInstance().getEnvPosition()]);
        props.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        props.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        AnalyticsTracker.trackAdobeEvent(AnalyticsEvent.CHECK_JPMC_UNKNOWN_DEVICE.getTrackingName(), props, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Failure page event. It puts the caller's message, which submitManualRequest builds as
     * statusCode_label_statusDesc, under the site-error-message key, next to the usual login,
     * environment and subsection context.
     */
    private void trackVerifyFailure(final String errorMessage) {
        final HashMap<String, String> props = new HashMap<>();
        props.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_JPMC_VERIFY_PAGE_FAILURE.getTrackingValue());
        if (PreferencesHelper.getInstance().getLoginStatus()) {
            props.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
        } else {
            props.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
        }
        props.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_JPMC_SECTION.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_JPMC_VERIFY_PAGE_FAILURE_DETAIL.getTrackingValue());
        props.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorMessage);
        props.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        String[] environment = getResources().getStringArray(R.array.Environments);
        props.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environment[PreferencesHelper.getInstance().getEnvPosition()]);
        DorteviaApp application = (DorteviaApp) DorteviaApp.getAppContext();
        props.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        props.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        AnalyticsTracker.trackAdobeEvent(AnalyticsEvent.JPMC_FAILURE.getTrackingName(), props, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Copies every value from the UserProfileStore singleton into fields. It must run before
     * setupViews, which reads all of them, so onResume calls the two in that order.
     */
    private void loadUserData() {
        UserProfileStore userProfileStore = UserProfileStore.getInstance();
        customerId = userProfileStore.getCustomerId();
        email = userProfileStore.getSessionKey();
        phoneNumber = userProfileStore.getStateCode();
        firstName = userProfileStore.getFirstName();
        lastName = userProfileStore.getLastName();
        deviceId = userProfileStore.getDeviceId();
        title = userProfileStore.getTitle();
        description = userProfileStore.getDescription();
        bulletList = userProfileStore.getBulletList();
        footnote = userProfileStore.getFootnote();
        helpText = userProfileStore.getHelpText();
    }

    /**
     * Binds every view and listener, then chooses the visible layout from the loaded email and
     * phone. There are four cases: email only, phone only, both, or neither. A phone counts only
     * if it contains a digit. In the first three cases the auth button and code layout show unless
     * the host is WebBasedActivity. With no contact, the contact rows, footnote, auth button and
     * code layout are hidden and the first section is toggled. The method also formats the
     * description with bullets and wires the two manual inputs.
     */
    private void setupViews() {
        Button authButton = rootView.findViewById(R.id.auth_btn);
        Button emailRequestBtn = rootView.findViewById(R.id.email_request_button);
        Button smsRequestBtn = rootView.findViewById(R.id.sms_request_button);
        Button manualRequestBtn = rootView.findViewById(R.id.manual_request_button);
        // All four buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        authButton.setOnClickListener(this);
        emailRequestBtn.setOnClickListener(this);
        smsRequestBtn.setOnClickListener(this);
        manualRequestBtn.setOnClickListener(this);

        // The section views are looked up from rootView on every call, because onCreateView
        // inflates a fresh layout each time the view is recreated.
        section1Header = this.rootView.findViewById(R.id.section_1_mfa_header);
        CVSHelveticaTextView section1Text = this.rootView.findViewById(R.id.pin_change_required_text);
        CVSHelveticaTextView section1Info = this.rootView.findViewById(R.id.pin_change_redirect_text);
        CVSHelveticaTextView section1Bold = this.rootView.findViewById(R.id.pin_change_input_text);
        section1Content = this.rootView.findViewById(R.id.section_1_body);

        section1Header.setOnClickListener(this);

        emailHeader = this.rootView.findViewById(R.id.email_header);
        emailHeader.setOnClickListener(this);
        phoneHeader = this.rootView.findViewById(R.id.phone_header);
        phoneHeader.setOnClickListener(this);

        emailToggle = this.rootView.findViewById(R.id.email_body_toggle);
        phoneToggle = this.rootView.findViewById(R.id.phone_body_toggle);
        section1Indicator = this.rootView.findViewById(R.id.pin_change_indicator);
        emailIndicator = this.rootView.findViewById(R.id.email_indicator);
        phoneIndicator = this.rootView.findViewById(R.id.phone_indicator);
        emailSectionBody = this.rootView.findViewById(R.id.email_section_info);
        phoneSectionBody = this.rootView.findViewById(R.id.phone_section_info);
        footnoteText = this.rootView.findViewById(R.id.footnote_text);
        titleText = this.rootView.findViewById(R.id.mfa_subtitle_text);
        descriptionText = this.rootView.findViewById(R.id.mfa_description_text);
        emailText = this.rootView.findViewById(R.id.email_address_text);
        phoneText = this.rootView.findViewById(R.id.phone_number_text);
        emailRow = this.rootView.findViewById(R.id.email_row);
        phoneRow = this.rootView.findViewById(R.id.phone_row);
        optionsLayout = this.rootView.findViewById(R.id.mfaManualLayout);
        footnoteCard = this.rootView.findViewById(R.id.footnoteCard);

        section1Header.setOnClickListener(this);

        // Row visibility is set first, from the same tests the branch below uses. The no-contact
        // branch then hides both rows again explicitly.
        emailRow.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
        // String.matches needs the whole string to match, and the .* wrappers make it true when
        // any digit appears anywhere. For example 'ext 12' shows the row, while 'none' or '' hides
        // it.
        phoneRow.setVisibility(TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches(".*\\d.*") ? View.GONE : View.VISIBLE);

        // The outer test asks whether at least one usable contact exists. The inner tests then
        // pick email only, phone only, or otherwise both.
        if ((!TextUtils.isEmpty(phoneNumber) && phoneNumber.matches(".*\\d.*"))
                || !TextUtils.isEmpty(email)) {

            if ((TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches(".*\\d.*"))
                    && !TextUtils.isEmpty(email)) {
                // Show Email Only
                section1Text.setText(R.string.pin_input_reset_hint_email);
                section1Info.setText(R.string.mfa_email);
                section1Bold.setText(getString(R.string.mfa_verification_redirect));
                // When the host is WebBasedActivity, the auth button and its code layout are
                // hidden. In any other host both are shown. The same rule repeats in each contact
                // branch.
                if (getActivity() instanceof WebBasedActivity) {
                    authButton.setVisibility(View.GONE);
                    (this.rootView.findViewById(R.id.auth_code_layout)).setVisibility(View.GONE);
                } else {
                    authButton.setVisibility(View.VISIBLE);
                    (this.rootView.findViewById(R.id.auth_code_layout)).setVisibility(View.VISIBLE);
                }
            } else if ((!TextUtils.isEmpty(phoneNumber) && phoneNumber.matches(".*\\d.*"))
                    && TextUtils.isEmpty(email)) {
                // Reached when the phone contains a digit and the email is empty, so the
                // text-message hint wording is used.
                if (getActivity() instanceof WebBasedActivity) {
                    authButton.setVisibility(View.GONE);
                    (this.rootView.findViewById(R.id.auth_code_layout)).setVisibility(View.GONE);
                } else {
                    authButton.setVisibility(View.VISIBLE);
                    (this.rootView.findViewById(R.id.auth_code_layout)).setVisibility(View.VISIBLE);
                }
                // Show Phone only
                section1Text.setText(R.string.pin_input_reset_hint_text);
                section1Info.setText(R.string.mfa_text);
                section1Bold.setText(getString(R.string.mfa_verification_redirect));

            } else {
                // Reached only when both a phone with a digit and a non-empty email are present,
                // because every other combination was handled above or fails the outer test.
                if (getActivity() instanceof WebBasedActivity) {
                    authButton.setVisibility(View.GONE);
                    (this.rootView.findViewById(R.id.auth_code_layout)).setVisibility(View.GONE);
                } else {
                    authButton.setVisibility(View.VISIBLE);
                    (this.rootView.findViewById(R.id.auth_code_layout)).setVisibility(View.VISIBLE);
                }
                // Show Phone and Email
                section1Text.setText(R.string.pin_input_reset_hint_both);
                section1Info.setText(R.string.text_and_email);
                section1Bold.setText(getString(R.string.mfa_verification_redirect));
            }

        } else {
            // Show nothing
            section1Text.setText(R.string.pin_input_reset_hint_none);
            // With no contact on file, the page switches to member-id wording and hides every
            // contact-based option, leaving only the manual path.
            section1Info.setText(R.string.enter_myrg_member_id);
            section1Bold.setText(getString(R.string.mfa_verification_redirect_none));
            emailRow.setVisibility(View.GONE);
            phoneRow.setVisibility(View.GONE);
            footnoteCard.setVisibility(View.GONE);
            authButton.setVisibility(View.GONE);
            (this.rootView.findViewById(R.id.auth_code_layout)).setVisibility(View.GONE);
            // performClick runs onClick for the section header, flipping section1Content and its
            // indicator just as a tap would. It only works because the header's click listener was
            // set above.
            section1Header.performClick();
        }

        RelativeLayout helpTextRow = this.rootView.findViewById(R.id.howRetrieve);
        // The help row and its 'or' separator are always shown or hidden together, based on
        // helpText.
        if (TextUtils.isEmpty(helpText)) {
            helpTextRow.setVisibility(View.GONE);
            (this.rootView.findViewById(R.id.textOr)).setVisibility(View.GONE);
        } else {
            helpTextRow.setVisibility(View.VISIBLE);
            (this.rootView.findViewById(R.id.textOr)).setVisibility(View.VISIBLE);
        }

        // description must be non-null here because split is called on it directly. split drops
        // trailing empty strings, so 'A\nB' and 'A\nB\n' both give two parts and take the bullet
        // path. One part, or three or more, is shown unchanged.
        String[] descriptionArray = description.split("\n");
        if (descriptionArray.length == 2) {

            // This local builder shadows the description field. The field keeps its loaded value,
            // and only the built text reaches the view, as 'A', a blank line, 'B', then the
            // bullets.
            StringBuilder description = new StringBuilder();
            description.append(descriptionArray[0]);
            description.append("\n");
            description.append("\n");
            description.append(descriptionArray[1]);
            description.append("\n");

            // Each <li> item becomes a bullet line with its HTML tags stripped.
            if (bulletList != null && bulletList.length() > 0) {
                // Splitting on '<li>' leaves any text before the first item at index 0, which the
                // loop skips. Example: '<ul><li>One</li><li>Two</li></ul>' splits into ['<ul>',
                // 'One</li>', 'Two</li></ul>'], and the loop appends a tab-indented bullet line
                // for 'One' and another for 'Two'.
                String bullets[] = bulletList.split("<li>");
                for (int i = 1; i < bullets.length; i++) {
                    // The pattern is non-greedy, so it removes each <...> tag on its own.
                    // 'Two</li></ul>' becomes 'Two' without removing any text that sits between
                    // two tags.
                    description.append("\t" + "\u2022" + " " + bullets[i].trim().replaceAll("\\<.*?\\>", "") + "\n");
                }
            }

            descriptionText.setText(description);
        } else {
            descriptionText.setText(description);
        }

        // The title and contact texts are written from the fields as loaded. A null title or phone
        // gives an empty text view.
        titleText.setText(title);

        emailText.setText(email);
        phoneText.setText(phoneNumber);

        // footnote must be non-null because isEmpty is called on it. An empty footnote hides the
        // whole card, and otherwise its text is set while the card keeps its current visibility.
        if (footnote.isEmpty()) {
            footnoteCard.setVisibility(View.GONE);
        } else {
            footnoteText.setText(footnote);
        }

        // The manual inputs and their error labels are looked up again on every setup, because
        // this method runs on each resume.
        accountNumberInput = rootView.findViewById(R.id.account_number_input);
        pinInput = rootView.findViewById(R.id.pin_input);
        accountNumberError = rootView.findViewById(R.id.error_messenger_account_number);
        pinError = rootView.findViewById(R.id.error_messenger_pin);

        ((CVSHelveticaTextView) rootView.findViewById(R.id.mfa_help_text)).setMovementMethod(LinkMovementMethod.getInstance());
        (((CVSHelveticaTextView) rootView.findViewById(R.id.mfa_help_text))).setText(SpanFactory.getInstance().linkPhoneNumbers(getActivity(), UserProfileStore.getInstance().getContactMessage(), this));

        // Starts at the layout root, so every view in the tree except the edit texts hides the
        // keyboard when touched.
        setupKeyboardDismiss(rootView.findViewById(R.id.mfaMain));

        // Typing a member id blanks pinInput, so a manual request is meant to carry only one of
        // the two values.
        accountNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears both the field's own error marker and the inline label below it.
                accountNumberInput.setError(null);
                if (accountNumberError != null) {
                    accountNumberError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting pinInput to '' fires pinInput's own watcher as well. That text is empty,
                // so its afterTextChanged does nothing, and the two watchers never trigger each
                // other in a loop.
                if (accountNumberInput.getText().toString().length() > 0) {
                    pinInput.setText("");
                    pinError.setVisibility(View.GONE);
                }
            }
        });

        // Mirror of the account watcher, so whichever field was typed in last wins and the other
        // is emptied.
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pinInput.setError(null);
                if (pinError != null) {
                    pinError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text here blanks accountNumberInput. That input's watcher then sees an empty
                // field and stops.
                if (pinInput.getText().toString().length() > 0) {
                    accountNumberInput.setText("");
                    accountNumberError.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends a screen-view event to trackLocalytics and to one of the trackAdobeEvent helpers. It
     * is skipped only when the host is WebBasedActivity and its registration helper marks a new
     * registration. Any other host always logs.
     */
    private void checkDeviceAuthentication() {
        if (!(getActivity() instanceof WebBasedActivity) || !((WebBasedActivity) getActivity()).registrationHelper.isNewRegistration) {
            // The known-device branch needs the flag to equal 'Y' exactly. A null or empty flag, a
            // lower-case 'y' or any other value takes the unknown-device branch.
            if (!TextUtils.isEmpty(UserProfileStore.getInstance().getKnownDeviceFlag()) && UserProfileStore.getInstance().getKnownDeviceFlag().equals("Y")) {

                HashMap<String, String> authParams = new HashMap<>();
                authParams.put(ParamKey.SCREEN_TYPE.getLabel(), EventName.INTERUPTOR_KNOWN_DEVICE.getLabel());
                AnalyticsTracker.trackLocalytics(EventName.SCREEN_AUTHENTICATION.getLabel(), authParams, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                trackKnownDeviceFlow();
            } else {

                HashMap<String, String> authParams = new HashMap<>();
                authParams.put(ParamKey.SCREEN_TYPE.getLabel(), EventName.INTERUPTOR_UNKNOWN_DEVICE.getLabel());
                AnalyticsTracker.trackLocalytics(EventName.SCREEN_AUTHENTICATION.getLabel(), authParams, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                trackUnknownDeviceFlow();
            }
        }
    }

    /**
     * Reads and trims both manual inputs, validates them, then calls callJPMCAlternateMFA with
     * them plus the loaded customer and device ids. On success it fetches member info and hands
     * off to the host. On failure it picks an input error or the locked view from the parsed
     * status code and the stored attempt count.
     */
    private void submitManualRequest() {
        final String memberId = accountNumberInput.getText().toString().trim();
        final String groupId = pinInput.getText().toString().trim();
        // When validation fails, nothing is sent and no progress dialog appears, because
        // validateInputs has already drawn the errors.
        if (validateInputs(memberId, groupId)) {
            showProgress();
            // The progress dialog shown just before this call is dismissed in whichever callback
            // ends the flow.
            JpmcServiceManager.getInstance().callJPMCAlternateMFA(getActivity(), memberId, groupId,
                    customerId, deviceId, new ResponseCallback() {

                        // Reached directly and through onResponse below, which casts the raw
                        // response to Boolean. The result value itself is never read.
                        public void onResult(Boolean result) {
                            // The flow continues to getMemberInfo only when a zipcode is stored.
                            // With an empty zipcode this callback does nothing further.
                            String zipcode = UserProfileStore.getInstance().getZipcode();
                            if (!TextUtils.isEmpty(zipcode)) {
                                // The second request reuses the stored zipcode, and both of its
                                // outcomes dismiss the progress dialog before moving the host on.
                                JpmcServiceManager.getInstance().getMemberInfo(getActivity(), zipcode, new ResponseCallback() {
                                    public void onResult(Boolean result) {
                                        AnalyticsTracker.trackEvent(EventName.REG_AUTH_SUCCESSFULL.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                                        dismissProgress();
                                        callTrackVerifySuccess(MfaOptionsFragment.this);
                                        // A MainActivity host is sent to the pharmacy tab. Any
                                        // other host is cast to WebBasedActivity, and its
                                        // registration helper runs postRegistration.
                                        if (getActivity() instanceof MainActivity)
                                            ((MainActivity) getActivity()).handleLoginResult(R.id.pharmacy_nav);
                                        else
                                            ((WebBasedActivity) getActivity()).registrationHelper.postRegistration();
                                    }

                                    // A failed member-info call still moves into the logged-in
                                    // state through handleLoginResult, because the alternate
                                    // request before it had already succeeded.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        AnalyticsTracker.trackEvent(EventName.REG_AUTH_SUCCESSFULL.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                                        dismissProgress();
                                        (((MainActivity) getActivity())).handleLoginResult(R.id.pharmacy_nav);
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        // Responses arrive through onResponse and are passed to
                                        // onResult by casting to Boolean, so a response of any
                                        // other type throws ClassCastException.
                                        onResult((Boolean) response);
                                    }
                                });
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The dialog is dismissed before the isAdded check, so it closes even
                            // when the fragment has been detached. The view work after the check
                            // needs an attached fragment and activity.
                            dismissProgress();
                            if (!isAdded()) {
                                return;
                            }
                            ((ScrollView) getActivity().findViewById(R.id.mfa_scroll)).fullScroll(View.FOCUS_UP);
                            // Only messages containing the ':::' marker are parsed by
                            // ApiUtils.getCustomError. Any other error leaves the screen unchanged
                            // apart from the scroll to the top.
                            if (error != null && error.getMessage() != null && error.getMessage().contains(":::")) {
                                ApiUtils.CustomError customError = ApiUtils.getCustomError(error.getMessage());
                                // A zero status code or a missing description is handled as an
                                // unparsed error. The input error is shown and the event is logged
                                // with an empty description and the code 'NA'.
                                if (customError.getStatusCode() == 0 || customError.getStatusDesc() == null) {
                                    MfaOptionsFragment.callShowInputError(MfaOptionsFragment.this);
                                    HashMap<String, String> authParams = new HashMap<>();
                                    authParams.put(ParamKey.ERROR_TYPE.getLabel(), ActionLabel.INTERRUPTOR_SCREEN.getLabel());
                                    authParams.put(ParamKey.ERROR_DESC.getLabel(), "");
                                    authParams.put(ParamKey.ERROR_CODE.getLabel(), "NA");
                                    authParams.put(ParamKey.ERROR_SERVICE_NAME.getLabel(), ActionLabel.ALTERNATE_MFA.getLabel());
                                    AnalyticsTracker.trackLocalytics(EventName.REG_ERROR.getLabel(), authParams, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                                } else {
                                    ((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text)).setMovementMethod(LinkMovementMethod.getInstance());
                                    // For status codes 3004 and 3011, the stored attempt count
                                    // decides between the input error and the locked view. Every
                                    // other parsed code shows the input error.
                                    if (customError.getStatusCode() == 3004 || customError.getStatusCode() == 3011) {
                                        // parseInt runs only on a non-empty count, and that count
                                        // must be numeric. A count of '4' is above 3 and swaps the
                                        // manual layout for the locked view. A count of '3' or
                                        // less shows the regular input error.
                                        if (!TextUtils.isEmpty(UserProfileStore.getInstance().getAttemptCount()) && Integer.parseInt(UserProfileStore.getInstance().getAttemptCount()) > 3) {
                                            (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.VISIBLE);
                                            // Hides the manual layout. The next two lines set the
                                            // alert container and the alert pane to 400 times the
                                            // system display density, for example 800 pixels tall
                                            // at density 2.0.
                                            optionsLayout.setVisibility(View.GONE);
                                            ((LinearLayout.LayoutParams) rootView.findViewById(R.id.no_button_layout).getLayoutParams()).height = (int) (400 * Resources.getSystem().getDisplayMetrics().density);
                                            ((RelativeLayout.LayoutParams) rootView.findViewById(R.id.alert_pane).getLayoutParams()).height = (int) (400 * Resources.getSystem().getDisplayMetrics().density);
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.error_title_locked_account)));
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().buildCustomerCareSpan(getActivity(), false));
                                        } else {
                                            MfaOptionsFragment.callShowInputError(MfaOptionsFragment.this);
                                        }
                                    } else {
                                        MfaOptionsFragment.callShowInputError(MfaOptionsFragment.this);
                                    }
                                    // Every error that carries a status code and a description is
                                    // logged with that code and description, whichever view was
                                    // shown above.
                                    HashMap<String, String> authParams = new HashMap<>();
                                    authParams.put(ParamKey.ERROR_TYPE.getLabel(), ActionLabel.INTERRUPTOR_SCREEN.getLabel());
                                    authParams.put(ParamKey.ERROR_DESC.getLabel(), customError.getStatusDesc());
                                    authParams.put(ParamKey.ERROR_CODE.getLabel(), Integer.toString(customError.getStatusCode()));
                                    authParams.put(ParamKey.ERROR_SERVICE_NAME.getLabel(), ActionLabel.ALTERNATE_MFA.getLabel());
                                    AnalyticsTracker.trackLocalytics(EventName.REG_ERROR.getLabel(), authParams, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                                    // The failure message joins code, service label and
                                    // description with underscores. Code 3011, for example, gives
                                    // '3011_' + label + '_' + description.
                                    MfaOptionsFragment.callTrackVerifyFailure(MfaOptionsFragment.this, customError.getStatusCode() + "_" + ActionLabel.ALTERNATE_MFA.getLabel() + "_" + customError.getStatusDesc());
                                }
                            }
                        }

                        @Override
                        public void onResponse(Object response) {
                            // Same Boolean cast as the inner callback, so both request layers
                            // report success through onResult.
                            onResult((Boolean) response);
                        }
                    });
        }
    }

    /**
     * Picks which field to flag from the account input alone. An empty member id puts the error on
     * the second input, and otherwise the member id is flagged. The isEmpty test already covers
     * the length check.
     */
    private void showInputError() {
        if (TextUtils.isEmpty(accountNumberInput.getText()) || accountNumberInput.getText().toString().length() <= 0) {
            showPinError();
        } else {
            showAccountError();
        }
    }

    /**
     * Static bridges that take the fragment explicitly. The anonymous callbacks in
     * submitManualRequest and onClick use them to reach the private trackers and the error
     * display.
     */
    static void callTrackVerifySuccess(MfaOptionsFragment fragment) {
        fragment.trackVerifySuccess();
    }

    static void callTrackVerifyFailure(MfaOptionsFragment fragment, String errorMessage) {
        fragment.trackVerifyFailure(errorMessage);
    }

    static void callTrackRegistrationError(MfaOptionsFragment fragment, ApiUtils.CustomError customError) {
        fragment.trackRegistrationError(customError);
    }

    static void callShowInputError(MfaOptionsFragment fragment) {
        fragment.showInputError();
    }

    /**
     * Marks the member-id input with an empty error string, then fills the shared alert pane with
     * the member-id title and a help-link message, whose link calls onHelpLinkClicked through this
     * fragment.
     */
    private void showAccountError() {
        accountNumberInput.setError("");
        (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.VISIBLE);
        (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.member_id_error_title)));
        (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().createHelpLink(getActivity(), getResources().getString(R.string.member_id_error_message), this));
        // The inline label repeats the member-id error below the field, next to the pane at the
        // top.
        accountNumberError.setText(getResources().getString(R.string.member_id_error));
        accountNumberError.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as showAccountError, but for the second input, with a PIN-specific title,
     * message and inline label.
     */
    private void showPinError() {
        pinInput.setError("");
        (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.VISIBLE);
        (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.pin_title_error)));
        (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().createHelpLink(getActivity(), getResources().getString(R.string.pin_error_message), this));
        pinError.setText(getResources().getString(R.string.auth_pin_error_wording));
        pinError.setVisibility(View.VISIBLE);
    }

    /**
     * Logs a failed email or SMS PIN request under the request-MFA service label. A real code and
     * description are sent only when both are present. Otherwise the description is '' and the
     * code is 'NA'.
     */
    private void trackRegistrationError(ApiUtils.CustomError customError) {
        if ((customError.getStatusCode() != 0) && (customError.getStatusDesc() != null)) {
            HashMap<String, String> authParams = new HashMap<>();
            authParams.put(ParamKey.ERROR_TYPE.getLabel(), ActionLabel.INTERRUPTOR_SCREEN.getLabel());
            authParams.put(ParamKey.ERROR_DESC.getLabel(), customError.getStatusDesc());
            authParams.put(ParamKey.ERROR_CODE.getLabel(), Integer.toString(customError.getStatusCode()));
            authParams.put(ParamKey.ERROR_SERVICE_NAME.getLabel(), ActionLabel.REQUEST_MFA_SERVICE.getLabel());
            AnalyticsTracker.trackLocalytics(EventName.REG_ERROR.getLabel(), authParams, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        } else {
            HashMap<String, String> authParams = new HashMap<>();
            authParams.put(ParamKey.ERROR_TYPE.getLabel(), ActionLabel.INTERRUPTOR_SCREEN.getLabel());
            authParams.put(ParamKey.ERROR_DESC.getLabel(), "");
            authParams.put(ParamKey.ERROR_CODE.getLabel(), "NA");
            authParams.put(ParamKey.ERROR_SERVICE_NAME.getLabel(), ActionLabel.REQUEST_MFA_SERVICE.getLabel());
            AnalyticsTracker.trackLocalytics(EventName.REG_ERROR.getLabel(), authParams, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        }
    }

    /**
     * Runs three independent checks and reports every failure together instead of stopping at the
     * first. Example: '' with '12345' fails only the third check. A 19-character id with '' fails
     * only the second. Both empty fails the first and nothing else.
     */
    public boolean validateInputs(String memberId, String memberElement) {
        boolean valid = true;
        // When both values are empty, both fields and both inline labels get their blank-value
        // messages.
        if (TextUtils.isEmpty(memberId) && TextUtils.isEmpty(memberElement)) {
            accountNumberInput.setError("");
            accountNumberError.setVisibility(View.VISIBLE);
            accountNumberError.setText(getResources().getString(R.string.member_id_blank_error));
            pinInput.setError("");
            pinError.setVisibility(View.VISIBLE);
            pinError.setText(getResources().getString(R.string.auth_code_blank_error));
            valid = false;
        }

        // Length is counted after the trim in submitManualRequest. Exactly 18 characters passes,
        // and 19 fails.
        if (!TextUtils.isEmpty(memberId)) {
            if (memberId.length() > 18) {
                accountNumberInput.setError("");
                accountNumberError.setVisibility(View.VISIBLE);
                accountNumberError.setText(getResources().getString(R.string.member_id_error));
                valid = false;
            }
        }

        // A value of 9 or more characters passes, and this method sets no upper limit. A failure
        // also scrolls the page to the top so the alert pane is visible.
        if (!TextUtils.isEmpty(memberElement) && memberElement.length() < 9) {
            ((ScrollView) getActivity().findViewById(R.id.mfa_scroll)).fullScroll(View.FOCUS_UP);
            ((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text)).setMovementMethod(LinkMovementMethod.getInstance());
            // showPinError writes the PIN title and message into the shared pane, next to the
            // inline label.
            showPinError();
            valid = false;
        }

        return valid;
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every callback can
     * call it without checking.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Walks the view tree depth first. Every view that is not a CVSHelveticaEditText, containers
     * included, gets a touch listener that hides the keyboard.
     */
    public void setupKeyboardDismiss(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof CVSHelveticaEditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    ViewUtils.hideKeyboard(v);
                    // Returning false leaves the touch unconsumed, so buttons, scrolling and other
                    // handlers still receive it.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Recurses into each child, so nested layouts at any depth are covered.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupKeyboardDismiss(innerView);
            }
        }
    }

    /**
     * Reuses one dialog across requests. The loading message is set again before each show.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(getString(R.string.reg_loading_message));
        progressDialog.show();
    }

    /**
     * SpanFactory link callback. It logs the customer-service option through trackLocalytics and
     * then through trackPinOptionClick.
     */
    @Override
    public void onPhoneLinkClicked() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ParamKey.PIN_TYPE.getLabel(), ActionLabel.VIA_CUSTOMER_SERVICE.getLabel());
        AnalyticsTracker.trackLocalytics(EventName.BUTTON_CLICK_JPMC_AUTHENTICATION.getLabel(), params, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        trackPinOptionClick();
    }

    /**
     * Ignores the link value and scrolls the page to the bottom. It needs an attached activity,
     * because the scroll view is found there.
     */
    @Override
    public void onHelpLinkClicked(String link) {
        ((ScrollView) getActivity().findViewById(R.id.mfa_scroll)).fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AuthMethodListener, or this cast throws
        // ClassCastException during attach.
        listener = (AuthMethodListener) getActivity();
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        // One switch handles every click: the three collapsible headers and the four option
        // buttons.
        switch (v.getId()) {
            case R.id.section_1_mfa_header:
                // Flips the section between VISIBLE and GONE. The indicator then follows the new
                // state: a right arrow when closed and a down arrow when open.
                section1Content.setVisibility((section1Content.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                if (section1Content.getVisibility() == View.GONE) {
                    section1Indicator.setBackgroundResource(R.drawable.right_arrow);
                    RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) section1Indicator.getLayoutParams();
                    // The margins are raw pixel values written into the existing params object, 7
                    // when closed and 20 when open.
                    layoutParms.topMargin = 7;
                } else {
                    section1Indicator.setBackgroundResource(R.drawable.arrow_point_down);
                    RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) section1Indicator.getLayoutParams();
                    layoutParms.topMargin = 20;
                }
                break;
            case R.id.email_header:
                // The toggle image and the info text are flipped separately. The arrow follows
                // emailToggle alone, and the phone header below works the same way.
                emailToggle.setVisibility((emailToggle.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                emailSectionBody.setVisibility((emailSectionBody.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

                if (emailToggle.getVisibility() == View.GONE) {
                    emailIndicator.setBackgroundResource(R.drawable.right_arrow);
                } else {
                    emailIndicator.setBackgroundResource(R.drawable.arrow_point_down);
                }
                break;

            case R.id.phone_header:
                phoneToggle.setVisibility((phoneToggle.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                phoneSectionBody.setVisibility((phoneSectionBody.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

                if (phoneToggle.getVisibility() == View.GONE) {
                    phoneIndicator.setBackgroundResource(R.drawable.right_arrow);
                } else {
                    phoneIndicator.setBackgroundResource(R.drawable.arrow_point_down);
                }
                break;

            // The auth-code option sends no request. It hides any old alert, logs the choice and
            // passes 'authentication' straight to the host.
            case R.id.auth_btn:
                trackAuthMethodSelected(DeliveryMethod.AUTH);
                (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.GONE);
                HashMap<String, String> params = new HashMap<>();
                params.put(ParamKey.PIN_TYPE.getLabel(), ActionLabel.VIA_AUTH_CODE.getLabel());
                AnalyticsTracker.trackLocalytics(EventName.BUTTON_CLICK_JPMC_AUTHENTICATION.getLabel(), params, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                listener.onAuthMethodSelected("authentication");
                break;
            case R.id.email_request_button:
                trackAuthMethodSelected(DeliveryMethod.EMAIL);
                (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.GONE);
                HashMap<String, String> mailParams = new HashMap<>();
                mailParams.put(ParamKey.PIN_TYPE.getLabel(), ActionLabel.VIA_EMAIL.getLabel());
                AnalyticsTracker.trackLocalytics(EventName.BUTTON_CLICK_JPMC_AUTHENTICATION.getLabel(), mailParams, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                // Requests a PIN by email. The email is passed and the phone slot is left as ''.
                showProgress();
                JpmcServiceManager.getInstance().requestMfaPin(getActivity(), firstName, lastName, email, "",
                        customerId, deviceId, new ResponseCallback() {
                            public void onResult(Boolean result) {
                                dismissProgress();
                                // Stored before onAuthMethodSelected runs, so the value is already
                                // in UserProfileStore when the host reacts.
                                UserProfileStore.getInstance().setContactValue(email);
                                listener.onAuthMethodSelected("mail");
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Same order as in the manual flow: dismiss first, then stop if
                                // the fragment is no longer attached.
                                dismissProgress();
                                if (!isAdded()) {
                                    return;
                                }
                                (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.VISIBLE);
                                ((ScrollView) getActivity().findViewById(R.id.mfa_scroll)).fullScroll(View.FOCUS_UP);
                                // The pane is made visible before parsing. Only messages carrying
                                // ':::' rewrite its title and text on this path.
                                if (error != null && !TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains(":::")) {
                                    ApiUtils.CustomError customError = ApiUtils.getCustomError(error.getMessage());
                                    if (customError.getStatusCode() == 0 || customError.getStatusDesc() == null) {
                                        (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setMovementMethod(LinkMovementMethod.getInstance());
                                        (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.generic_error_title)));
                                        (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().createBoldTitle(getActivity(), getResources().getString(R.string.generic_error_message)));
                                    } else {
                                        (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setMovementMethod(LinkMovementMethod.getInstance());
                                        // Status 3002 shows the locked-account title with a
                                        // customer-care span. Any other parsed code gets the
                                        // generic title and message.
                                        if (customError.getStatusCode() == 3002) {
                                            (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.VISIBLE);
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.error_title_locked_account)));
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().buildCustomerCareSpan(getActivity(), true));
                                        } else {
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setMovementMethod(LinkMovementMethod.getInstance());
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.generic_error_title)));
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().createBoldTitle(getActivity(), getResources().getString(R.string.generic_error_message)));
                                        }
                                    }
                                    // Logged for every parsed error. trackRegistrationError
                                    // chooses between the real values and the 'NA' placeholder.
                                    MfaOptionsFragment.callTrackRegistrationError(MfaOptionsFragment.this, customError);
                                }
                            }

                            @Override
                            public void onResponse(Object response) {
                                onResult((Boolean) response);
                            }
                        });
                break;
            case R.id.sms_request_button:
                // SMS variant of the email flow. It uses the same tracking, progress and error
                // pane, but different wording for status 3002.
                trackAuthMethodSelected(DeliveryMethod.SMS);
                (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.GONE);
                final HashMap<String, String> paramsSMS = new HashMap<>();
                paramsSMS.put(ParamKey.PIN_TYPE.getLabel(), ActionLabel.VIA_SMS.getLabel());
                AnalyticsTracker.trackLocalytics(EventName.BUTTON_CLICK_JPMC_AUTHENTICATION.getLabel(), paramsSMS, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                showProgress();
                // The email slot is '' and the phone number is passed, so the request targets a
                // text message.
                JpmcServiceManager.getInstance().requestMfaPin(getActivity(), firstName, lastName, "",
                        phoneNumber, customerId, deviceId, new ResponseCallback() {
                            public void onResult(Boolean result) {
                                dismissProgress();
                                // The phone number is stored as the contact value before the host
                                // is told 'phone'.
                                UserProfileStore.getInstance().setContactValue(phoneNumber);
                                listener.onAuthMethodSelected("phone");
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The generic title and message are written before parsing, so an
                                // error without ':::' still shows generic wording. Parsed codes
                                // may then overwrite it.
                                dismissProgress();
                                if (!isAdded()) {
                                    return;
                                }
                                (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.VISIBLE);
                                (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setMovementMethod(LinkMovementMethod.getInstance());
                                (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.generic_error_title)));
                                (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().createBoldTitle(getActivity(), getResources().getString(R.string.generic_error_message)));
                                ((ScrollView) getActivity().findViewById(R.id.mfa_scroll)).fullScroll(View.FOCUS_UP);
                                if (error != null && error.getMessage() != null && error.getMessage().contains(":::")) {
                                    ApiUtils.CustomError customError = ApiUtils.getCustomError(error.getMessage());
                                    if (customError.getStatusCode() == 0 || customError.getStatusDesc() == null) {
                                        (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setMovementMethod(LinkMovementMethod.getInstance());
                                        (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.generic_error_title)));
                                        (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().createBoldTitle(getActivity(), getResources().getString(R.string.generic_error_message)));
                                    } else {
                                        (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setMovementMethod(LinkMovementMethod.getInstance());
                                        // For 3002 the SMS path shows the text_limit title, while
                                        // the email path shows the locked-account title for the
                                        // same code.
                                        if (customError.getStatusCode() == 3002) {
                                            (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.VISIBLE);
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.text_limit)));
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().buildCustomerCareSpan(getActivity(), true));
                                        } else {
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setMovementMethod(LinkMovementMethod.getInstance());
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.error_title_text))).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.generic_error_title)));
                                            (((CVSHelveticaTextView) rootView.findViewById(R.id.verify_text))).setText(SpanFactory.getInstance().createBoldTitle(getActivity(), getResources().getString(R.string.generic_error_message)));
                                        }
                                    }
                                    MfaOptionsFragment.callTrackRegistrationError(MfaOptionsFragment.this, customError);
                                }
                            }

                            @Override
                            public void onResponse(Object response) {
                                onResult((Boolean) response);
                            }
                        });
                break;
            // Clears stale inline errors and the alert pane before validation, so only errors from
            // this attempt stay visible.
            case R.id.manual_request_button:
                trackAuthMethodSelected(DeliveryMethod.MANUAL);
                pinError.setVisibility(View.GONE);
                accountNumberError.setVisibility(View.GONE);
                (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.GONE);
                HashMap<String, String> params1 = new HashMap<>();
                params1.put(ParamKey.PIN_TYPE.getLabel(), ActionLabel.VIA_DONT_RECOGONIZE.getLabel());
                AnalyticsTracker.trackLocalytics(EventName.BUTTON_CLICK_JPMC_AUTHENTICATION.getLabel(), params1, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                // Validation and the network call happen in submitManualRequest, after this click
                // has already been logged.
                submitManualRequest();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the layout and, when the host's pending flag is set, shows the registration prompt
     * in the alert pane and hides the manual layout. The flag is cleared first, so a recreated
     * view does not show the prompt again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mfa, container, false);


        // Any host that is not a MainActivity is cast to WebBasedActivity, so the fragment expects
        // one of those two hosts.
        if (getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).active) {
                ((MainActivity) getActivity()).active = false;
                this.showRegistrationPrompt();
                this.rootView.findViewById(R.id.mfaManualLayout).setVisibility(View.GONE);
            }
        } else {
            if (((WebBasedActivity) getActivity()).pendingRegistrationPrompt) {
                ((WebBasedActivity) getActivity()).pendingRegistrationPrompt = false;
                this.showRegistrationPrompt();
                this.rootView.findViewById(R.id.mfaManualLayout).setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: loadUserData fills the fields that setupViews reads, and the screen is
        // rebuilt from current UserProfileStore values every time the fragment returns.
        checkDeviceAuthentication();
        loadUserData();
        setupViews();
    }

    /**
     * Reuses the shared alert pane with the registration mail header and subtitle. It is called
     * from onCreateView before setupViews runs.
     */
    public void showRegistrationPrompt() {
        (rootView.findViewById(R.id.no_button_layout)).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.error_title_text)).setText(SpanFactory.getInstance().createLargeBoldText(getActivity(), getResources().getString(R.string.dialog_reg_mail_header)));
        ((TextView) rootView.findViewById(R.id.verify_text)).setText(SpanFactory.getInstance().createBoldTitle(getActivity(), getResources().getString(R.string.dialog_reg_mail_subtitle)));

    }

    /**
     * Implemented by the host activity, which attach requires.
     */
    public interface AuthMethodListener {

        /**
         * This fragment passes only three modes: 'authentication', 'mail' or 'phone'.
         */
        void onAuthMethodSelected(String mode);
    }

    /**
     * Picks the tag set in trackAuthMethodSelected. Each value matches one of the four option
     * buttons.
     */
    enum DeliveryMethod {
        SMS,
        EMAIL,
        MANUAL,
        AUTH
    }
}
