/*
 * Shows an optional free-text comment step in the claim flow, stores a non-empty comment on the
 * shared account object, and then opens the claim review screen for the claim types that need it.
 * onCreate wires up the continue button, the keyboard handling and the label texts. onStart sends
 * a page-view analytics event every time the screen starts. Label texts come from a JSON string
 * held by the session holder, but only when its isEnabled flag is false; otherwise the layout's
 * own texts stay. The comment and the claim type live on getAccount(), where the other claim
 * screens read them.
 */
package com.dortevia.dortevia.ui.dornevio;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import app.evnoro.EvnoRoSession;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics2.AnalyticsTracker;

public class EvnoroAdditionalCmtsActivity extends RxBaseActivity implements View.OnClickListener {
    private static final String TAG = EvnoroAdditionalCmtsActivity.class.getSimpleName();
    /**
     * Read when continue is clicked; a non-empty value becomes the account comment.
     */
    private CVSHelveticaEditText commentsEditText;
    private Button continueButton;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_additional_comments;
    }

    @Override
    public void onClick(View view) {

        // Only the continue button saves the comment and navigates; any other id falls through to
        // the base class handler below.
        if (view.getId() == R.id.b16) {
            hideKeyboard(commentsEditText);
            // An empty field stores nothing, so a comment already on the account stays as it was;
            // clearing the field and continuing does not erase it.
            if (commentsEditText.getText().toString() == null) {

            } else if (commentsEditText.getText().toString().length() > 0) {
                getAccount().comment = commentsEditText.getText().toString();
            }
            // This parses as (not COMPOUND and not ALLERGEN) or autoApproved. A COMPOUND claim
            // with autoApproved false fails the outer test and opens review in the else branch. A
            // REGULAR claim passes both tests and opens review. Any other type that is not
            // auto-approved passes the outer test but fails the inner one, so no screen starts.
            // claimType must be non-null because equalsIgnoreCase is called on it.
            if (!getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode()) && !getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode()) || getAccount().autoApproved) {
                if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode()) || getAccount().autoApproved) {
                    Intent intent = new Intent(this, RxPrescriptionClaimReviewActivity.class);
                    startActivity(intent);
                }
            } else {
                // Reached only for COMPOUND or ALLERGEN claims that are not auto-approved.
                Intent intent = new Intent(this, RxPrescriptionClaimReviewActivity.class);
                startActivity(intent);
            }
        }
        // Runs for every click, including after the review screen has been started, so base-class
        // handling still applies to continueButton.
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same id is tested in onClick, so the listener and that check must use the same view.
        continueButton = (Button) findViewById(R.id.b16);
        continueButton.setOnClickListener(this);
        commentsEditText = (CVSHelveticaEditText) findViewById(R.id.et6);
        commentsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Empty text, for example after the field is cleared, returns early before the
                // length test.
                if (TextUtils.isEmpty(charSequence))
                    return;

                // This tests for equality, so the keyboard hides only when the length after a
                // change is exactly 100; any other length leaves it open.
                if (charSequence.length() == 100)
                    hideKeyboard(commentsEditText);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        commentsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The keyboard closes whenever the field loses focus to another view.
                if (!hasFocus) {
                    hideKeyboard(commentsEditText);
                }
            }
        });
        // Replaces the layout texts with label strings when the session holder flag is off.
        loadViewTexts();
        edgeToEdgeImplementation(findViewById(R.id.tv111));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both calls run on every start, not only the first, so each return to this screen sends
        // another page-view event.
        setContentVisible(false);
        sendAdobeEventTrackStateForAdditionalComments();
    }


    private void loadViewTexts() {
        // Labels apply only when the flag is off; when it is on, the layout keeps its own strings.
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                // A null or malformed label string, or a view that is missing, throws and is only
                // logged below, which leaves whatever texts were already set.
                JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());

                if (labels.has("CVSClaimAdditionalCommentsViewController")) {
                    JSONObject claimObj = labels.getJSONObject("CVSClaimAdditionalCommentsViewController");

                    CVSHelveticaTextView headerText = (CVSHelveticaTextView) findViewById(R.id.additional_comments_header);
                    // getJsonString returns an empty string for an absent key, so a missing entry
                    // blanks this text rather than keeping the layout default.
                    headerText.setText(getJsonString("additionalCommentsTitle", claimObj));

                    CVSHelveticaTextView optionalText = (CVSHelveticaTextView) findViewById(R.id.tv42);
                    optionalText.setText(getJsonString("optionalComments", claimObj));

                    CVSHelveticaTextView hintText = (CVSHelveticaTextView) findViewById(R.id.hint);
                    hintText.setText(getJsonString("charactersHint", claimObj));
                    // Finds the continue button again by id; this local hides the field of the
                    // same name but refers to the same view.
                    Button continueButton = (Button) findViewById(R.id.b16);
                    continueButton.setText(getJsonString("continue", claimObj));

                }
            } catch (Exception ex) {
                Log.e(TAG, "error occurred at " + ex.getMessage());
            }
        }

    }


    private void sendAdobeEventTrackStateForAdditionalComments() {
        try {
            HashMap<String, Object> eventData = new HashMap<>();

            // The page name is always sent; the user-specific keys below are added only for a
            // logged-in session.
            eventData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_PRESCRIPTION_ADDITIONAL_COMMENTS.getTrackingValue());
            if (sessionManager.isLoggedIn()) {
                if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled()) {
                    // The patient id is added only when the app info response enables sensitive
                    // data and the stored id is non-empty.
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        eventData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }
                }

                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    eventData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }

                eventData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                eventData.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());

            }
            eventData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            eventData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());

            eventData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            eventData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            eventData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            eventData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
            eventData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RX_PRESCRIPTION_ADDITIONAL_COMMENTS.getTrackingValue());

            String[] serverSelectedEnvArray = getResources().getStringArray(R.array.ENV_ARRAY);
            // The environment name is taken from the ENV_ARRAY resource at the stored position. An
            // index outside the array throws, and the catch then skips the whole event.
            eventData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), serverSelectedEnvArray[PreferencesHelper.getInstance().getEnvPosition()]);
            DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
            if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                eventData.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));
            }

            eventData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

            // The user type is ICE_USER or NON_ICE_USER, depending on the post-login ICE check.
            if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin())
                eventData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            else
                eventData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());

            eventData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(),getDeviceName());

            //actual track state call
            AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_RX_PRESCRIPTION_ADDITIONAL_COMMENTS.getTrackingName(), eventData, AnalyticsTracker.AnalyticsProvider.ADOBE);

        } catch (Exception ex) {
            // Any failure is reported to Crashlytics with the class and function as custom keys
            // instead of crashing the screen; if it happens before trackState, no event is sent.
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "sendAdobeEventTrackStateForAdditionalComments");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    @Override
    public String getJsonString(String key, JSONObject json) throws JSONException {
        // Returning an empty string for an absent key lets callers pass the result straight to
        // setText without a null check.
        if (json.has(key)) {
            return json.getString(key);
        }
        return "";
    }
}
