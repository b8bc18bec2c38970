/*
 * Collects a member id and a date of birth for a refill lookup, checks both when the next action
 * is clicked, and on success saves them in the activity's shared CheckoutViewModel and moves on to
 * VelriTecSummaryFragment. When no search keyword is stored yet, the member field is shown and the
 * screen counts as manual entry; otherwise the stored keyword fills the field. isInputValid calls
 * showFieldError for each bad field, which adds styled, clickable lines to errorMessages. The
 * click handler then reports those lines to analytics and renderErrorMessages draws them into the
 * activity's message container and empties the list. trackPageView and trackErrorEvent build
 * analytics maps from session state and stored preferences.
 */
package app.velritec;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.analytics2.AnalyticsTracker;
import app.ui.common.AlertDialogBuilder;
import app.dornevio.fonts.FontLoader;
import ui.checkout.CheckoutViewModel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.nativeeasyrefill.view.VelriTecActivity;
import com.dortevia.dortevia.util.Validator;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * The parent activity must be a VelriTecActivity, because the next action casts getActivity() to
 * it to send the start event and swap fragments.
 */
public class VelriTecFragment extends Fragment {

    private View rootView;
    /**
     * Simple class name, sent as the class_name custom key when crash reporting records an
     * analytics failure.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Text lengths at which the date of birth watcher appends a "/": after two month digits (2)
     * and after "MM/dd" (5).
     */
    private int firstSlashPosition = 2;
    private int secondSlashPosition = 5;
    private EditText dobField, memberField;
    /**
     * Raw list of CharSequence lines shared by showFieldError, the next-action handler and
     * renderErrorMessages; index 0 is the bold header and later entries are per-field links.
     */
    List errorMessages = new ArrayList();
    private View dobContainer, memberContainer;
    /**
     * Holds the summary fragment built after a successful submit, just before it replaces this
     * one.
     */
    private VelriTecSummaryFragment entryMode;
    /**
     * True when no search keyword was stored, so the member field was made visible; it selects the
     * manual or date of birth page names in trackPageView.
     */
    private boolean isManual = false;

    /**
     * Turns "MM/dd/yyyy" into "yyyy-MM-dd", e.g. "07/04/1985" becomes "1985-07-04"; used to store
     * the date of birth in the view model.
     */
    private String toIsoDate(String mmDdYyyyDateString) {
        try {
            Date date = new SimpleDateFormat("MM/dd/yyyy")
                    .parse(mmDdYyyyDateString);
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            return outputFormat.format(date);
        } catch (Exception e) {
            // Any parse failure returns the input unchanged instead of throwing.
            return mmDdYyyyDateString;
        }
    }

    public interface RefillListener {}

    public static VelriTecFragment newInstance() {
        return new VelriTecFragment();
    }

    private RefillListener listener;
    private CheckoutViewModel viewModel;

    /**
     * Tracks a site error on the easy refill page.
     */
    private void trackErrorEvent(String errorPropName, String erPropId, String errorMsg) {
        // Any exception while building or sending the map is caught and passed to crash reporting,
        // so a failure in analytics never stops the error display that follows.
        try {
            Map<String, String> params = new HashMap<>();
            params.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_ERROR.getTrackingValue());
            params.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());

            // The login and registration values depend on whether the app's session manager
            // reports a valid session.
            SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            if (sessionManager.isSessionValid()) {
                // The patient id is added only when the app info allows sensitive data and a
                // non-empty id is stored; the client id check below does not depend on the
                // sensitive data flag.
                if (app.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    params.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }

                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    params.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
                params.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                params.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            } else {
                params.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_PARTIAL_LOGIN_STATE.getTrackingValue());
                params.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
            }

            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                params.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                params.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
            params.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            params.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            params.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
            params.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_ERROR_DETAIL.getTrackingValue());

            String[] environment = getResources().getStringArray(R.array.environment_name);
            // The environment name is taken from the environment_name string array at the index
            // kept in preferences.
            params.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environment[PreferencesHelper.getInstance().getEnvPosition()]);
            params.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
            String deviceVersion = Build.MANUFACTURER + " " + Build.MODEL;
            params.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), deviceVersion);
            // Joins the three parts with underscores; the next-action handler passes "N/A" twice,
            // so for example a detail "Bad id" gives "N/A_N/A_Bad id".
            params.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorPropName + "_" + erPropId + "_" + errorMsg);
            params.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
            // The previous-page value is read before the last visited page is overwritten with the
            // error event name, so the next tracked page reports this error as its predecessor.
            params.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
            PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_ERROR.getTrackingName());
            AnalyticsTracker.trackState(AnalyticsEvent.LEAN_REFILL_ERROR.getTrackingName(), params, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception ex){
            // Tags the crash report with this class and a function name before recording the
            // caught exception.
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", tag);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "sendAdobeEventTrackStateForError");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Sends one page-state event whose page name, detail and event name depend on isManual, then
     * stores that event name as the last visited page; unlike trackErrorEvent it catches no
     * exceptions.
     */
    private void trackPageView() {
        Map<String, String> params = new HashMap<>();
        if (isManual) {
            params.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_MANUAL_PAGE.getTrackingValue());
            params.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_MANUAL_DETAIL.getTrackingValue());
        } else {
            params.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_DOB_PAGE.getTrackingValue());
            params.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_DOB_DETAIL.getTrackingValue());
        }
        params.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());

        SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (sessionManager.isSessionValid()) {
            // Both the patient id and the client id are added only when sensitive data is enabled
            // and the stored value is non-empty.
            if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    params.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    params.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
            }
            params.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            params.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            params.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            params.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }

        // The user type is reported only for a valid session; without one the key is left out.
        if(sessionManager.isSessionValid()) {
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                params.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                params.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
        }
        params.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        params.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        params.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());

        String[] environment = getResources().getStringArray(R.array.environment_name);
        params.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environment[PreferencesHelper.getInstance().getEnvPosition()]);
        params.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        String deviceVersion = Build.MANUFACTURER + " " + Build.MODEL;
        params.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), deviceVersion);
        params.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());

        // The event is tracked first, so its previous-page value is the page stored before this
        // screen, and only then is this screen recorded as the last visited page.
        if (isManual) {
            AnalyticsTracker.trackState(AnalyticsEvent.LEAN_REFILL_MANUAL.getTrackingName(), params, AnalyticsTracker.AnalyticsProvider.ADOBE);
            PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_MANUAL.getTrackingName());
        } else {
            AnalyticsTracker.trackState(AnalyticsEvent.LEAN_REFILL_DOB.getTrackingName(), params, AnalyticsTracker.AnalyticsProvider.ADOBE);
            PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_DOB.getTrackingName());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Shows the activity-level message view and fills msgContainer with one focusable,
     * link-enabled text view per errorMessages entry, replacing any earlier rows.
     */
    private void renderErrorMessages() {

        getActivity().findViewById(R.id.information_message_view).setVisibility(View.VISIBLE);

        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.msgContainer);
        linearLayout.removeAllViews();
        // 5dp and 3dp are turned into pixels for the current screen density to space the rows.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        int smallerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        for (int i = 0; i < errorMessages.size(); i++) {

            CVSHelveticaTextView textView = new CVSHelveticaTextView(getActivity());
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextColor(getResources().getColor(R.color.black_1));
            textView.setFocusable(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeNormal3));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setHighlightColor(Color.TRANSPARENT);
            // The header row gets 3dp below it, and every later row gets 5dp above it.
            if (i == 0) {
                layoutParams.setMargins(0, 0, 0, smallerSize);
            } else {
                layoutParams.setMargins(0, size, 0, 0);

            }
            textView.setLayoutParams(layoutParams);
            textView.setText((CharSequence) errorMessages.get(i));
            linearLayout.addView(textView);
        }
        // Emptying the list after drawing means the next failed submit starts again with a fresh
        // header from showFieldError.
        errorMessages.clear();
    }

    /**
     * Adds one error line for the member field (isMember true) or the date of birth field; when
     * the list is empty it first adds the bold header, so header and field lines arrive in that
     * order.
     */
    public void showFieldError(boolean isMember) {

        // Only the first error of a submit adds the header, so with both fields wrong the list
        // holds three entries: header, member line, date line.
        if (errorMessages.size() == 0) {
            String bullet = getActivity().getResources().getString(R.string.message_unble_to_complete_flagged_crossed_modification);
            SpannableString spannable = new SpannableString(bullet);
            Typeface typeface =   FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", getActivity());
            // Only the style flags of the loaded Helvetica face are applied here, through a
            // StyleSpan, together with a 1.2x size.
            spannable.setSpan(new StyleSpan(typeface.getStyle()), 0, bullet.length(), 0);
            spannable.setSpan(new RelativeSizeSpan((float) 1.2), 0, bullet.length(), 0);
            errorMessages.add(spannable);
        }
        String errorTrackMsg ;
        if (isMember) {
            // The line reuses the text of the field's own error label from the layout, so it
            // matches what is shown under the field.
            errorTrackMsg = ((TextView) memberContainer.findViewById(R.id.memberError)).getText().toString();
        } else {
            errorTrackMsg = ((TextView) dobContainer.findViewById(R.id.dobError)).getText().toString();

        }
        SpannableString spannable_string1 = new SpannableString(errorTrackMsg);
        Typeface typeface =   FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", getActivity());
        spannable_string1.setSpan(new StyleSpan(typeface.getStyle()), 0, errorTrackMsg.length(), 0);
        spannable_string1.setSpan(new RelativeSizeSpan((float) 0.9), 0, errorTrackMsg.length(), 0);
        // Tapping the line moves focus to the matching input; renderErrorMessages sets
        // LinkMovementMethod so the span receives taps.
        spannable_string1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                if (isMember) {
                    EditText memberField = memberContainer.findViewById(R.id.member_id);
                    memberField.requestFocus();
                } else {
                    EditText dobField = dobContainer.findViewById(R.id.dob_id);
                    dobField.requestFocus();
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn in the blue_underline colour, and the UnderlineSpan added
                // below draws its underline.
                ds.setColor(getActivity().getResources().getColor(R.color.blue_underline));
            }
        }, 0, errorTrackMsg.length(), 0);

        spannable_string1.setSpan(new UnderlineSpan(), 0, errorTrackMsg.length(), 0);

        errorMessages.add(spannable_string1);
    }

    /**
     * Accepts only a real MM/dd/yyyy date strictly between 1 February 1900 and now, and returns
     * false otherwise; a parse failure is thrown to the caller rather than turned into false.
     */
    public boolean isValidDob(String dateStr) throws ParseException {
        // The regex limits the month to 01–12, the day to 01–31 and the year to 1900–2099, with
        // "/" separators, e.g. "13/01/1990" and "1/5/1990" fail here.
        String pattern = "^(0[1-9]|1[012])[/](0[1-9]|[12][0-9]|3[01])[/](19|20)\\d\\d$";
        if (Pattern.matches(pattern, dateStr)) {
            // Validator.isValidDate must also accept the string before it is parsed and
            // range-checked.
            if (Validator.isValidDate(dateStr)) {
                Date date = new SimpleDateFormat("MM/dd/yyyy")
                        .parse(dateStr);

                Calendar calendar = Calendar.getInstance();
                // Calendar months start at 0, so month 1 is February and the lower bound is 1
                // February 1900 at the current time of day; "01/15/1900" passes the regex but
                // fails this bound.
                calendar.set(1900, 1, 1);

                // A future date such as "01/01/2099" passes the regex but fails the "before now"
                // test.
                if (new Date().after(date) && date.after(calendar.getTime())) {

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflates the form, finds both fields, chooses prefilled or manual mode from the view
        // model, wires watchers and click handlers, and tracks the page view last, after viewModel
        // is assigned.
        rootView = inflater.inflate(R.layout.easy_refill_input_fragment, container, false);

        dobContainer = rootView.findViewById(R.id.dob_id_container);
        memberContainer = rootView.findViewById(R.id.member_id_container);

        dobField = (EditText) dobContainer.findViewById(R.id.dob_id);
        memberField = (EditText) memberContainer.findViewById(R.id.member_id);

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        final CheckoutViewModel checkoutViewModel = new ViewModelProvider(activity).get(CheckoutViewModel.class);

        // A stored search keyword prefills the member field with the cursor at its end; an empty
        // or missing one reveals the member field and marks the screen manual.
        if (checkoutViewModel.getSearchKeyword() != null && checkoutViewModel.getSearchKeyword().length() > 0) {
            memberField.setText(checkoutViewModel.getSearchKeyword());
            memberField.setSelection(memberField.getText().length());
            isManual = false;
        } else {
            memberContainer.setVisibility(View.VISIBLE);
            isManual = true;
        }


        // Pan mode shifts the window rather than resizing it when the keyboard opens over the
        // form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Inserts the "/" separators of MM/dd/yyyy while the date of birth is typed.
        dobField.addTextChangedListener(new TextWatcher() {
            // Length of the text just before each edit, set in beforeTextChanged, so
            // afterTextChanged can tell typing from deleting.
            int previousLength = 0;

            public void afterTextChanged(Editable editable) {
                int currentLength = editable.length();

                // Deleting characters never adds separators, so backspacing over "12/" leaves "12"
                // without the slash coming back.
                if (previousLength > currentLength) {
                    return;
                } else if (previousLength < currentLength && currentLength == secondSlashPosition) {
                    String dob = editable.toString();
                    dob = dob.substring(0, currentLength);
                    dob = dob + "/";
                    // clear() and append() fire this watcher again, but those nested passes see
                    // lengths 0 and 6, which match neither slash position, so they add nothing.
                    editable.clear();
                    editable.append(dob);
                }

                // Typing the second month digit, e.g. "1" to "12", appends "/" to give "12/"; a
                // paste that jumps past length 2 gets no slash.
                if (previousLength < currentLength && currentLength == firstSlashPosition) {
                    editable.append("/");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Captured before the change, so it is the old length when afterTextChanged runs.
                previousLength = dobField.getText().length();
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Any non-empty input clears the field's error mark and hides its error label
                // until the next submit checks it again.
                if (!TextUtils.isEmpty(text)) {
                    dobField.setError(null);
                    ((TextView) dobContainer.findViewById(R.id.dobError)).setVisibility(View.GONE);
                }

            }
        });

        memberField.addTextChangedListener(new TextWatcher() {
            int previousLength = 0;

            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Same reset for the member field: non-empty text removes the error mark and hides
                // memberError.
                if (!TextUtils.isEmpty(text)) {
                    memberField.setError(null);
                    ((TextView) memberContainer.findViewById(R.id.memberError)).setVisibility(View.GONE);
                }
            }
        });


        memberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus on either field forces the soft keyboard to stay visible.
                if (hasFocus) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        dobField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // Hides the keyboard, then either submits the values to the view model and opens the
        // summary, or reports and shows the errors gathered by isInputValid.
        rootView.findViewById(R.id.next_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViewUtils.hideKeyboard(dobField);
                ViewUtils.hideKeyboard(memberField);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                if (isInputValid()) {
                    // A stored keyword that differs from the typed member id (ignoring case) is
                    // replaced by the typed value.
                    if (checkoutViewModel.getSearchKeyword() != null && checkoutViewModel.getSearchKeyword().length() > 0 && !checkoutViewModel.getSearchKeyword().equalsIgnoreCase(memberField.getText().toString())) {
                        checkoutViewModel.setSearchKeyword(memberField.getText().toString());
                    }

                    if (checkoutViewModel.getSearchKeyword() == null || checkoutViewModel.getSearchKeyword().length() == 0) {
                        checkoutViewModel.setSearchKeyword(memberField.getText().toString());
                    }

                    // The device id slot is filled with the date of birth in yyyy-MM-dd form only
                    // when it is still empty, so an existing value is kept.
                    if (checkoutViewModel.getDeviceId() == null || checkoutViewModel.getDeviceId().length() == 0) {
                        checkoutViewModel.setDeviceId(toIsoDate(dobField.getText().toString()));
                    }

                    // viewModel is assigned near the end of onCreateView, before any click can
                    // occur, and comes from the same activity-scoped provider, so it is the same
                    // instance as checkoutViewModel.
                    viewModel.setProgressState(true);
                    entryMode = VelriTecSummaryFragment.newInstance(false);

                     // A failure while sending the start event is logged and does not stop the
                     // move to the summary fragment.
                     try {
                        ((VelriTecActivity) getActivity()).sendStartEvent();
                    } catch (Exception e) {
                        Log.e("VelriTecInput", "VelriTecInput Exception", e);
                    }

                    // The error message view is hidden before the summary fragment replaces this
                    // one, so errors from an earlier failed submit do not stay on screen.
                    getActivity().findViewById(R.id.information_message_view).setVisibility(View.GONE);
                    ((VelriTecActivity) getActivity()).replaceFragment(entryMode);


                } else {
                    // Entries after the header are joined with "_" for tracking, e.g. member and
                    // date lines give "memberText_dobText"; StringBuilder keeps only their
                    // characters, not the spans.
                    if (errorMessages.size() > 1) {
                        StringBuilder siteErrorDetails = new StringBuilder();
                        for (int i = 1; i < errorMessages.size(); i++) {
                            siteErrorDetails.append((CharSequence) errorMessages.get(i));
                            if(i != errorMessages.size()-1) {
                                siteErrorDetails.append("_");
                            }
                        }
                        trackErrorEvent("N/A", "N/A", siteErrorDetails.toString());
                    }
                    // Rendering comes after tracking because renderErrorMessages empties
                    // errorMessages.
                    renderErrorMessages();

                }
            }
        });

        // Opens a dialog with the refill prices layout and an OK layout whose action does nothing
        // beyond closing.
        rootView.findViewById(R.id.money_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), R.string.refill_prices_title, R.layout.default_ok_dialog, R.layout.dialog_refill_prices, new AlertDialogBuilder.DialogActionListener() {
                    @Override
                    public void onAction() {

                    }
                }, true);
                builder.getDialog().show();
            }
        });
        // Looked up after the listeners are set but before any click can run, so the next action
        // always sees it.
        viewModel = new ViewModelProvider(getActivity()).get(CheckoutViewModel.class);

        // Runs after isManual has been set above, so the page name matches the mode chosen.
        trackPageView();
        return rootView;
    }

    /**
     * Checks every visible field and returns true only when all of them pass; each failing field
     * gets its error label, an error mark and an errorMessages entry, so both fields can fail in
     * one pass.
     */
    private boolean isInputValid() {
        boolean isDobValid = false;
        boolean isMemberId = true;


        // The member id is checked only when its container is visible; otherwise isMemberId stays
        // true.
        if (memberContainer.getVisibility() == View.VISIBLE) {

            // The member id must be exactly 9 characters; an empty setError("") marks the field
            // without any popup text.
            if (memberField.getText() == null || memberField.getText().length() != 9) {
                memberField.setError("");
                ((TextView) memberContainer.findViewById(R.id.memberError)).setVisibility(View.VISIBLE);
                isMemberId = false;
                showFieldError(true);
            } else {

                memberField.setError(null);
                ((TextView) memberContainer.findViewById(R.id.memberError)).setVisibility(View.GONE);
            }
        }

            // The date of birth check runs independently of the member check, so both errors can
            // be collected in one submit.
            if (dobContainer.getVisibility() == View.VISIBLE) {
                try {

                    // An empty field or one that fails isValidDob shows dobError and adds a date
                    // line to errorMessages.
                    if (TextUtils.isEmpty(dobField.getText().toString()) || !isValidDob(dobField.getText().toString())) {
                        ((TextView) dobContainer.findViewById(R.id.dobError)).setVisibility(View.VISIBLE);
                        dobField.setError("");
                        showFieldError(false);

                    } else {
                        ((TextView) dobContainer.findViewById(R.id.dobError)).setVisibility(View.GONE);
                        dobField.setError(null);
                        isDobValid = true;
                    }
                } catch (ParseException e) {
                    // A date that cannot be parsed does not block the member id result
                    isDobValid = true;
                    Log.e("VelriTecInput", "VelriTecInput Exception", e);
                }


        } else {
            // A hidden date of birth field counts as valid.
            isDobValid = true;
        }
        // Both flags must be true, e.g. a valid date with an 8-character member id returns false.
        return isDobValid && isMemberId;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

}
