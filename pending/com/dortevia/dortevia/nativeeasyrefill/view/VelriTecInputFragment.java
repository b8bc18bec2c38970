/*
 * Collects a prescription number and a date of birth for a refill flow, checks them, and passes
 * them to the activity-scoped VelriTecViewModel before moving on to the summary screen.
 * onCreateView wires up the fields. The prescription field is prefilled and optional when the view
 * model already holds a number; otherwise it is shown and required, and the isRxRequired flag this
 * sets decides which page event is tracked. Tapping continue runs validateValues, which fills the
 * shared spannable list through addErrorString. On failure that list is tracked as an error and
 * drawn by showError, which then empties it; on success the values are stored and
 * VelriTecSummaryFragment is started.
 */
package com.dortevia.dortevia.nativeeasyrefill.view;

import a9.FontLoader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.drug.pill.InfoDialog;
import com.dortevia.dortevia.util.Validator;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import d8.AnalyticsTracker;

import e8.AdobeEvent;
import e8.AdobeKey;
import e8.AdobeValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import p6.PrefKey;
import p6.PreferencesHelper;
import p6.SessionManager;

import w7.VelriTecViewModel;

public class VelriTecInputFragment extends Fragment {
    /**
     * Accepts only MM/dd/yyyy with month 01–12, day 01–31 and year 1900–2099, slashes included.
     * For example "02/14/1990" matches and "2/14/1990" does not. The pattern has no per-month day
     * limits, so isValidDate adds further checks.
     */
    private static final String DATE_PATTERN = "^(0[1-9]|1[012])[/](0[1-9]|[12][0-9]|3[01])[/](19|20)\\d\\d$";
    private OnButtonPressedListener mListener;
    private EditText dob;
    private EditText rx;
    /**
     * Text lengths at which the date watcher inserts a slash: after two characters ("MM") and
     * after five ("MM/dd").
     */
    private int DAY_CODE_APPEND = 2;
    private int YEARCODE_APPEND = 5;
    /**
     * Each layout holds an input and its inline error text view, and its visibility decides
     * whether validateValues checks that field.
     */
    private View dobLayout, rxLayout;
    private VelriTecSummaryFragment velriTecSummaryFragment;
    /**
     * Banner entries built by addErrorString: index 0 is the title and each later entry is one
     * field message. showError renders and clears the list, and the continue handler reads entries
     * from index 1 onward to build the tracked error text.
     */
    public List<SpannableString> spannable = new ArrayList<>();
    private View root;
    /**
     * The same activity-scoped instance as the local variable in onCreateView, since both come
     * from ViewModelProviders.of on the activity. It is assigned at the end of onCreateView and
     * used by the continue handler to mark input complete.
     */
    private VelriTecViewModel velriTecViewModel;

    /**
     * Converts a validated "MM/dd/yyyy" entry to "yyyy-MM-dd", so "02/14/1990" becomes
     * "1990-02-14". If parsing fails, the input is returned unchanged instead of throwing.
     */
    private String formatDateOfBirth(String dob) {
        SimpleDateFormat old = null;

        try {
            old = new SimpleDateFormat("MM/dd/yyyy");
            Date date = old.parse(dob);
            SimpleDateFormat newDate = new SimpleDateFormat("yyyy-MM-dd");
            return newDate.format(date);
        } catch (Exception e) {

            return dob;
        }
    }

    /**
     * Builds the page, login, user-type, environment and device values for an error page event and
     * tracks it. The three arguments are joined with underscores into the error message, so
     * ("N/A", "N/A", "msg") gives "N/A_N/A_msg". Any exception inside is swallowed, so a tracking
     * failure does not keep the caller from going on to showError.
     */
    private void sendAdobeEventTrackStateForError(String specific, String device, String message) {
        try {
            HashMap<String, String> adobeMap = new HashMap<>();
            adobeMap.put(AdobeKey.CVS_PAGE.getValue(), AdobeValue.CVS_LEAN_REFILL_ERROR.getValue());
            adobeMap.put(AdobeKey.CVS_PAGE_CATEGORY.getValue(), AdobeValue.CVS_EASY_REFILL_PAGE_CATEGORY.getValue());

            SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
            DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
            // Logged-in users add the username, the patient id (only when sensitive data is
            // enabled and the id is non-empty) and any benefit client id. Other users are marked
            // as partially logged in and unregistered.
            if (sessionManager.isLoggedIn()) {

                adobeMap.put(AdobeKey.CC_ENCRYPTION_EMAIL.getValue(), PreferencesHelper.getInstance().getString(PrefKey.CURRENT_USERNAME));
                if (dorteviaApp.getResponseData().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    adobeMap.put(AdobeKey.CVS_PATIENT_ID.getValue(), PreferencesHelper.getInstance().getPatientId());
                }
                if (!PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    adobeMap.put(AdobeKey.CVS_CLIENT_ID.getValue(), PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID));
                }
                adobeMap.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_LOGIN_STATE.getValue());
                adobeMap.put(AdobeKey.CVS_REGISTRATION_STATE.getValue(), AdobeValue.CVS_REGISTRATION_STATE.getValue());
            } else {
                adobeMap.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_PARTIAL_LOGIN_STATE.getValue());
                adobeMap.put(AdobeKey.CVS_REGISTRATION_STATE.getValue(), AdobeValue.CVS_UN_REGISTRATION_STATE.getValue());
            }
            // ICE Logged In Users
            if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
                adobeMap.put(AdobeKey.CVS_USER_TYPE.getValue(), AdobeValue.ICE_USER.getValue());
            } else {
                adobeMap.put(AdobeKey.CVS_USER_TYPE.getValue(), AdobeValue.NON_ICE_USER.getValue());
            }

            adobeMap.put(AdobeKey.CVS_MCID.getValue(), AdobeValue.CVS_MID.getValue());
            adobeMap.put(AdobeKey.CVS_PLATFORM.getValue(), AdobeValue.CVS_PLATFORM.getValue());

            adobeMap.put(AdobeKey.CVS_SUBSECTION1.getValue(), AdobeValue.CVS_LEAN_REFILL_PAGE_SECTION.getValue());
            adobeMap.put(AdobeKey.CVS_PAGE_DETAIL.getValue(), AdobeValue.CVS_LEAN_REFILL_ERROR_DETAIL.getValue());

            String[] env_list = getResources().getStringArray(R.array.env_list);
            // The stored environment index selects the label from the env_list array, so it must
            // lie within that array's bounds.
            adobeMap.put(AdobeKey.CVS_ENVIRONMENT.getValue(), env_list[PreferencesHelper.getInstance().getEnvIndex()]);
            adobeMap.put(AdobeKey.CC_ENCRYPTION_TEST.getValue(), AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());

            //Send Device Version
            adobeMap.put(AdobeKey.CVS_DEVICE_VERSION.getValue(), String.valueOf(Build.MANUFACTURER + " " + Build.MODEL));

            adobeMap.put(AdobeKey.CVS_SITE_ERROR_MESSAGE.getValue(), specific + "_" + device + "_" + message);
            adobeMap.put(AdobeKey.CVS_SITE_ERROR.getValue(), AdobeValue.FORM_START_1.getValue());

            //send previous page tracking data
            adobeMap.put(AdobeKey.CVS_PREVIOUS_PAGE.getValue(), PreferencesHelper.getInstance().getPreviousPage());
            // The old previous page is read first and only then replaced by this error event, so
            // the next tracked page reports the error as its predecessor.
            PreferencesHelper.getInstance().setPreviousPage((AdobeEvent.LEAN_REFILL_ERROR.getValue()));///set current tracking state event as previous page event

            //Send Track State for Easy Refill Error
            AnalyticsTracker.track(AdobeEvent.LEAN_REFILL_ERROR.getValue(), adobeMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception e) {

        }
    }

    /**
     * Tracks the entry page when the view is created. isRxRequired, set earlier in onCreateView,
     * chooses between the manual-entry page (prescription needed) and the date-of-birth page, both
     * for the page values and for the event sent. Here the user type is added only for logged-in
     * users, and both the patient id and the client id depend on sensitive data being enabled.
     */
    private void sendAdobeEventTrackStateForRxDobInput() {
        HashMap<String, String> adobeMap = new HashMap<>();
        if (isRxRequired) {
            adobeMap.put(AdobeKey.CVS_PAGE.getValue(), AdobeValue.CVS_LEAN_REFILL_MANUAL_PAGE.getValue());
            adobeMap.put(AdobeKey.CVS_PAGE_DETAIL.getValue(), AdobeValue.CVS_LEAN_REFILL_MANUAL_DETAIL.getValue());
        } else {
            adobeMap.put(AdobeKey.CVS_PAGE.getValue(), AdobeValue.CVS_LEAN_REFILL_DOB_PAGE.getValue());
            adobeMap.put(AdobeKey.CVS_PAGE_DETAIL.getValue(), AdobeValue.CVS_LEAN_REFILL_DOB_DETAIL.getValue());
        }
        adobeMap.put(AdobeKey.CVS_PAGE_CATEGORY.getValue(), AdobeValue.CVS_EASY_REFILL_PAGE_CATEGORY.getValue());

        SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
        if (sessionManager.isLoggedIn()) {

            adobeMap.put(AdobeKey.CC_ENCRYPTION_EMAIL.getValue(), PreferencesHelper.getInstance().getString(PrefKey.CURRENT_USERNAME));
            if (dorteviaApp.getResponseData().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    adobeMap.put(AdobeKey.CVS_PATIENT_ID.getValue(), PreferencesHelper.getInstance().getPatientId());
                }
                if (!PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    adobeMap.put(AdobeKey.CVS_CLIENT_ID.getValue(), PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID));
                }
            }

            adobeMap.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_LOGIN_STATE.getValue());
            adobeMap.put(AdobeKey.CVS_REGISTRATION_STATE.getValue(), AdobeValue.CVS_REGISTRATION_STATE.getValue());
        } else {
            adobeMap.put(AdobeKey.CVS_LOGIN_STATE.getValue(), AdobeValue.CVS_NOT_LOGIN_STATE.getValue());
            adobeMap.put(AdobeKey.CVS_REGISTRATION_STATE.getValue(), AdobeValue.CVS_UN_REGISTRATION_STATE.getValue());
        }
        // ICE Logged In Users
        if (sessionManager.isLoggedIn()) {
            if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
                adobeMap.put(AdobeKey.CVS_USER_TYPE.getValue(), AdobeValue.ICE_USER.getValue());
            } else {
                adobeMap.put(AdobeKey.CVS_USER_TYPE.getValue(), AdobeValue.NON_ICE_USER.getValue());
            }
        }
        adobeMap.put(AdobeKey.CVS_MCID.getValue(), AdobeValue.CVS_MID.getValue());
        adobeMap.put(AdobeKey.CVS_PLATFORM.getValue(), AdobeValue.CVS_PLATFORM.getValue());

        adobeMap.put(AdobeKey.CVS_SUBSECTION1.getValue(), AdobeValue.CVS_LEAN_REFILL_PAGE_SECTION.getValue());

        String[] env_list = getResources().getStringArray(R.array.env_list);
        adobeMap.put(AdobeKey.CVS_ENVIRONMENT.getValue(), env_list[PreferencesHelper.getInstance().getEnvIndex()]);
        adobeMap.put(AdobeKey.CC_ENCRYPTION_TEST.getValue(), AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());

        //Send Device Version
        adobeMap.put(AdobeKey.CVS_DEVICE_VERSION.getValue(), String.valueOf(Build.MANUFACTURER + " " + Build.MODEL));


        //send previous page tracking data
        adobeMap.put(AdobeKey.CVS_PREVIOUS_PAGE.getValue(), PreferencesHelper.getInstance().getPreviousPage());

        //Send Track State for manual entry or date of birth input

        if (isRxRequired) {
            // The event sent matches the page values chosen above, and it is then stored as the
            // previous page for the next tracked screen.
            AnalyticsTracker.track(AdobeEvent.LEAN_REFILL_MANUAL.getValue(), adobeMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
            PreferencesHelper.getInstance().setPreviousPage(AdobeEvent.LEAN_REFILL_MANUAL.getValue());///set current tracking state event as previous page event
        } else {
            AnalyticsTracker.track(AdobeEvent.LEAN_REFILL_DOB.getValue(), adobeMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
            PreferencesHelper.getInstance().setPreviousPage(AdobeEvent.LEAN_REFILL_DOB.getValue());///set current tracking state event as previous page event
        }
    }

    /**
     * Shows the activity's error_view and rebuilds its layout from spannable, with one text view
     * per entry. LinkMovementMethod lets the ClickableSpans respond to taps, and the transparent
     * highlight keeps tapped text from being tinted. The list is cleared at the end so the next
     * failed attempt starts with a fresh title.
     */
    private void showError() {
        getActivity().findViewById(R.id.error_view).setVisibility(View.VISIBLE);
        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.error_view_layout);
        layout.removeAllViews();
        // Converts the dp margins to pixels for the screen density, so 5dp becomes 10px at density
        // 2. The title gets 3dp below it and each message gets 5dp above it.
        int marginSizeSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int marginSizeVerySmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        for (int i = 0; i < spannable.size(); i++) {
            CVSHelveticaTextView view = new CVSHelveticaTextView(getActivity());
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setTextColor(getResources().getColor(R.color.black));
            view.setFocusable(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_14sp));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setHighlightColor(Color.TRANSPARENT);
            if (i == 0) {
                params.setMargins(0, 0, 0, marginSizeVerySmall);
            } else {
                params.setMargins(0, marginSizeSmall, 0, 0);
            }
            view.setLayoutParams(params);
            view.setText(spannable.get(i));
            layout.addView(view);
        }
        spannable.clear();
    }

    /**
     * Checks only fields whose layouts are visible, showing or hiding each inline error and adding
     * a banner entry for each failure. It returns false if either check fails. The prescription
     * must be exactly nine characters of any kind, and the date must be non-empty and pass
     * isValidDate. The prescription is checked first, so its banner entry comes before the date
     * entry.
     */
    private boolean validateValues() {
        boolean status = true;
        if (rxLayout.getVisibility() == View.VISIBLE) {
            if (rx.getText() != null && rx.getText().length() == 9) {
                rx.setError(null);
                TextView rxErr = (TextView) rxLayout.findViewById(R.id.rxerror);
                rxErr.setVisibility(View.GONE);
            } else {
                // The empty error string puts the field into its error state, while the visible
                // rxerror view carries the actual message.
                rx.setError("");
                TextView rxErr = (TextView) rxLayout.findViewById(R.id.rxerror);
                rxErr.setVisibility(View.VISIBLE);
                addErrorString(true);
                status = false;
            }
        }

        if (dobLayout.getVisibility() == View.VISIBLE) {
            // A ParseException from isValidDate skips both branches, so the inline error and the
            // status stay as they were.
            try {
                if (TextUtils.isEmpty(dob.getText().toString()) || !isValidDate(dob.getText().toString())) {
                    TextView dobErr = (TextView) dobLayout.findViewById(R.id.doberror);
                    dobErr.setVisibility(View.VISIBLE);
                    dob.setError("");
                    addErrorString(false);
                    status = false;

                } else {
                    TextView dobErr = (TextView) dobLayout.findViewById(R.id.doberror);
                    dobErr.setVisibility(View.GONE);
                    dob.setError(null);
                }
            } catch (ParseException e) {
            }
        }


        return status;
    }

    /**
     * Appends one banner entry for the prescription field (isRx true) or the date field, first
     * adding the 1.2x title when the list is empty. The message text is copied from the field's
     * inline error view, so the banner and inline messages match. Each message is scaled to 0.9x,
     * underlined and tappable, and a tap moves focus to its field.
     */
    public void addErrorString(final boolean isRx) {
        if (spannable.size() == 0) {
            String erroTitle = getActivity().getResources().getString(R.string.velritec_input_error_title);
            SpannableString generalError = new SpannableString(erroTitle);
            Typeface rbbNumbertypeface = FontLoader.loadFont("fonts/HelveticaNeueBold.ttf", getActivity());
            // StyleSpan applies the style constant reported by the typeface loaded from the bold
            // font asset.
            generalError.setSpan(new StyleSpan(rbbNumbertypeface.getStyle()), 0,
                    erroTitle.length(), 0);
            generalError.setSpan(new RelativeSizeSpan(1.2f), 0, erroTitle.length(), 0);
            spannable.add(generalError);
        }


        String erroTitle = null;
        if (isRx) {
            erroTitle = ((TextView) rxLayout.findViewById(R.id.rxerror)).getText().toString();
        } else {
            erroTitle = ((TextView) dobLayout.findViewById(R.id.doberror)).getText().toString();
        }
        SpannableString generalError = new SpannableString(erroTitle);
        Typeface rbbNumbertypeface = FontLoader.loadFont("fonts/HelveticaNeueBold.ttf", getActivity());
        generalError.setSpan(new StyleSpan(rbbNumbertypeface.getStyle()), 0,
                erroTitle.length(), 0);
        generalError.setSpan(new RelativeSizeSpan(0.9f), 0, erroTitle.length(), 0);
        generalError.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (isRx) {
                    ((EditText) rxLayout.findViewById(R.id.rx)).requestFocus();
                } else {
                    ((EditText) dobLayout.findViewById(R.id.dob)).requestFocus();
                }
            }

            // Overriding updateDrawState replaces ClickableSpan's default link colour and
            // underline with a red colour only. This is why a separate UnderlineSpan is added
            // below.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getActivity().getResources().getColor(R.color.deals_and_rewards_red));
            }
        }, 0, erroTitle.length(), 0);
        generalError.setSpan(new UnderlineSpan(), 0, erroTitle.length(), 0);
        spannable.add(generalError);
    }

    /**
     * Set in onCreateView before tracking. It is true when the view model has no prescription
     * number, so the prescription field is shown and must be filled in.
     */
    private boolean isRxRequired = false;

    /**
     * Returns true only for a date that matches DATE_PATTERN, passes Validator.isValidDate and
     * lies strictly between 1 February 1900 and now. Calendar months start at 0, so month 1 is
     * February, and the current time of day is kept. For example "12/31/2099" passes the pattern
     * but fails the before-now test. A ParseException propagates to validateValues.
     */
    public boolean isValidDate(String inDate) throws ParseException {
        if (!Pattern.matches(DATE_PATTERN, inDate))
            return false;

        if (!Validator.isValidDate(inDate))
            return false;

        Date datentered = new SimpleDateFormat("MM/dd/yyyy").parse(inDate);
        Calendar calendar = Calendar.getInstance();
        calendar.set(1900, 1, 1);

        return (new Date().after(datentered) && datentered.after(calendar.getTime()));
    }


    /**
     * Forwards the URI only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onUriSelected(uri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_velritec_input, container, false);
        dobLayout = root.findViewById(R.id.doblayout);
        rxLayout = root.findViewById(R.id.rxlayout);
        dob = (EditText) dobLayout.findViewById(R.id.dob);
        rx = (EditText) rxLayout.findViewById(R.id.rx);

        final VelriTecViewModel velriTecViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(VelriTecViewModel.class);

        // A non-empty prescription number already in the view model prefills the field and places
        // the cursor at its end. Otherwise the prescription layout is made visible and the field
        // becomes required.
        if (velriTecViewModel.getRxNumber() != null && velriTecViewModel.getRxNumber().length() > 0) {
            rx.setText(velriTecViewModel.getRxNumber());
            rx.setSelection(rx.getText().length());
            isRxRequired = false;
        } else {
            rxLayout.setVisibility(View.VISIBLE);
            isRxRequired = true;
        }


        // Pan mode shifts the window to keep the focused field above the keyboard instead of
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
        // Inserts slashes automatically while the date is typed.
        dob.addTextChangedListener(new TextWatcher() {
            public int previousLength = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Length before the edit, which afterTextChanged compares with the new length to
                // tell typing from deleting.
                previousLength = dob.getText().length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text hides the inline date error, so it clears as soon as the user
                // edits the field.
                if (!TextUtils.isEmpty(charSequence)) {
                    dob.setError(null);
                    TextView dobErr = (TextView) dobLayout.findViewById(R.id.doberror);
                    dobErr.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int currentEditValueLength = editable.length();

                // Deletions return early, so backspacing over a slash does not put it back.
                if (previousLength > currentEditValueLength) {
                    return;
                }

                if (previousLength < currentEditValueLength) {
                    // At five characters the text is rewritten with a trailing slash, so "01/15"
                    // becomes "01/15/". The clear and append re-enter this watcher. The clear
                    // shrinks the text and returns early, and the append grows it to six
                    // characters, which matches neither trigger length.
                    if (currentEditValueLength == YEARCODE_APPEND) {
                        String str = editable.toString().substring(0, YEARCODE_APPEND) + "/";
                        editable.clear();
                        editable.append(str);
                    }
                    // At two characters a slash follows the month, so "01" becomes "01/". The
                    // re-entrant call sees length three and does nothing.
                    if (previousLength < currentEditValueLength && currentEditValueLength == DAY_CODE_APPEND)
                        editable.append("/");
                }
            }
        });

        rx.addTextChangedListener(new TextWatcher() {
            public int previousLength = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty input hides the inline prescription error, just as the date
                // watcher does.
                if (!TextUtils.isEmpty(charSequence)) {
                    rx.setError(null);
                    TextView rxErr = (TextView) rxLayout.findViewById(R.id.rxerror);
                    rxErr.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Focus on either field asks for the keyboard to stay shown; the continue handler later
        // switches to the hidden state.
        rx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    );
                }
            }
        });

        dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    );
                }
            }
        });

        // Hides the keyboard, then validates. On success it stores the values and opens the
        // summary; on failure it tracks and shows the error banner.
        root.findViewById(R.id.continueBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViewUtils.hideKeyboard(dob);
                ViewUtils.hideKeyboard(rx);
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                );

                if (validateValues()) {
                    // An existing prescription number is overwritten only when the field now holds
                    // different text, with case ignored.
                    if (velriTecViewModel.getRxNumber() != null && velriTecViewModel.getRxNumber().length() > 0) {
                        if (!velriTecViewModel.getRxNumber().equalsIgnoreCase(rx.getText().toString())) {
                            velriTecViewModel.setRxNumber(rx.getText().toString());
                        }
                    }
                    // When the view model has no number yet, it is always filled from the field.
                    if (velriTecViewModel.getRxNumber() == null || velriTecViewModel.getRxNumber().length() == 0) {
                        velriTecViewModel.setRxNumber(rx.getText().toString());

                    }
                    // A date of birth from the visible, validated field replaces any stored one. It
                    // is stored in yyyy-MM-dd form.
                    if (dobLayout.getVisibility() == View.VISIBLE || velriTecViewModel.getDob() == null || velriTecViewModel.getDob().length() == 0) {
                        velriTecViewModel.setDob(formatDateOfBirth(dob.getText().toString()));
                    }


                    // Uses the field instance, which was set at the end of onCreateView and is
                    // therefore available by the time the button is tapped.
                    VelriTecInputFragment.this.velriTecViewModel.setInputComplete(true);
                    velriTecSummaryFragment = VelriTecSummaryFragment.newInstance(false);
                    //Send member event log for manual entry
                    try {
                        ((VelriTecActivity) getActivity()).MemberEventlogManualEntryScreen();
                    } catch (Exception e) {

                    }
                    // Hides any banner left from an earlier failed attempt before the summary is
                    // shown. The casts here require the host to be a VelriTecActivity, and
                    // failures in the member event call are ignored so navigation still happens.
                    getActivity().findViewById(R.id.error_view).setVisibility(View.GONE);
                    ((VelriTecActivity) getActivity()).startFragment(velriTecSummaryFragment);

                } else {

                    // Joins the field messages (the entries after the title) with underscores for
                    // tracking, so two failures give "rxmsg_dobmsg", which is sent as
                    // "N/A_N/A_rxmsg_dobmsg". This must run before showError, which empties the
                    // list.
                    if (spannable.size() > 1) {
                        StringBuilder allErrorText = new StringBuilder();
                        for (int i = 1; i < spannable.size(); i++) {
                            allErrorText.append(spannable.get(i));
                            if (i != spannable.size() - 1) {
                                allErrorText.append("_");
                            }
                        }
                        sendAdobeEventTrackStateForError("N/A", "N/A", allErrorText.toString());
                    }

                    showError();


                }

            }
        });

        root.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the help dialog from the title string and two layouts; closing it needs
                // no extra action.
                InfoDialog dialog = new InfoDialog(getActivity(), R.string.how_easy_refill_works, R.layout.info_dialog_help, R.layout.er_help_body_cantscan, new InfoDialog.CloseListener() {
                    @Override
                    public void onClose() {

                    }
                }, true);
                Dialog d = dialog.getDialog();
                d.show();
            }
        });

        // Assigned after the listeners are wired, before the entry page is tracked.
        this.velriTecViewModel = ViewModelProviders.of(getActivity()).get(VelriTecViewModel.class);
        // Runs after isRxRequired is set above, since that flag picks which page is tracked.
        sendAdobeEventTrackStateForRxDobInput();
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach means onButtonPressed does nothing afterwards.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * No arguments bundle is set; prefill data is read from the activity-scoped view model in
     * onCreateView.
     */
    public static VelriTecInputFragment newInstance() {
        VelriTecInputFragment fragment = new VelriTecInputFragment();
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Callback used by onButtonPressed to hand on the selected URI.
     */
    public interface OnButtonPressedListener {
        void onUriSelected(Uri uri);
    }
}
