/*
 * Shows the final confirmation screen after a claim is submitted: a header with the patient's
 * name, a confirmation line with the claim reference, the drug names from the account's warnings
 * list, and two links. Texts come from string resources when the session holder flag is on;
 * otherwise they come from a label JSON section that is read into fields before onCreate builds
 * the header and confirmation. Once the screen is filled, onCreate deletes local draft files and
 * clears the draft preferences, and onStart sends a success page-view event. Back is disabled, so
 * the user leaves only through the home link or the submit link, and both call endSession.
 */
package com.dortevia.dortevia.ui.dornevio;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;

import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.model.dornevio.draftclaim.RxDraftUserDetails;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import app.analytics2.AnalyticsTracker;

public class EvnoroFinalSuccessActivity extends RxBaseActivity implements View.OnClickListener {
    private static final String TAG = EvnoroFinalSuccessActivity.class.getSimpleName();
    private CVSHelveticaTextView nameTextView;
    private CVSHelveticaTextView confirmationTextView;
    private CVSHelveticaTextView drugListTextView;
    /**
     * Used as the home link; onClick matches it by the id R.id.info.
     */
    private CVSHelveticaTextView homeButton;
    /**
     * The submit link; a click opens the claims web page or shows a dialog.
     */
    private CVSHelveticaTextView submitLink;


    /**
     * The empty-string defaults keep the concatenated header and confirmation from containing
     * "null" when the labels are missing or were never read.
     */
    private String headerText="", submittedText="", confirmationText="";

    /**
     * Link texts, used only when the session holder flag is off.
     */
    private String dashboardText="", submitText="";

    /**
     * Wraps the text in a SpannableString that is bold over its whole length. If building it
     * throws, for example on null text, the method returns null instead.
     */
    private Spannable makeBoldSpannable(String text) {

        try {
            Spannable spanRange = new SpannableString(text);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                }
            };

            // SPAN_EXCLUSIVE_EXCLUSIVE means that text inserted later at either end is not made
            // bold.
            spanRange.setSpan(new StyleSpan(Typeface.BOLD), 0, spanRange.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spanRange;
        } catch (Exception e) {
            String exception = e.getMessage();
        }

        return null;


    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_success;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Home link: clears consent, ends the session and starts MainActivity in a fresh task
            // with the old task cleared, so back cannot return to the claim screens.
            case R.id.info:
                getAccount().consent = false;
                endSession();
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            // Submit link: also clears the static draft list shared with
            // EvnoRoDraftDetailsActivity and marks the account as faxed before leaving.
            case R.id.submit:
                getAccount().consent = false;
                endSession();
                EvnoRoDraftDetailsActivity.draftUserDetails.clear();
                getAccount().faxed = true;
                String claimsUrl = SyncUtil.getURL(this, "reimbursementClaims", null, "");
                // Opens the claims page only when a URL was resolved and it differs from the fixed
                // string compared here; otherwise it shows the not-yet-available dialog. finish
                // runs in both cases.
                if(claimsUrl != null && !claimsUrl.equals("XXXXdummyURLXXXX")) {
                    startWebBasedActivity(claimsUrl, getText(R.string.nav_account).toString(), true, true);
                }else {
                    showDialog(R.id.not_yet_available_dialog);
                }
                finish();
                break;
        }
        // The base class handler runs after either branch, and for any other view as well.
        super.onClick(view);
    }

    /**
     * Back does nothing and super is not called, so this screen can be left only through the two
     * links.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showNavigation = false;

        homeButton = (CVSHelveticaTextView) findViewById(R.id.info);
        submitLink = (CVSHelveticaTextView) findViewById(R.id.submit);
        nameTextView = (CVSHelveticaTextView) findViewById(R.id.tv13);
        // Must run before the header and confirmation are built, because the flag-off path reads
        // headerText, submittedText and confirmationText, which this call fills.
        loadSuccessTexts();
        if(EvnoRoSessionHolder.isEnabled()) {
            nameTextView.setText(String.format(getString(R.string.rx_success_header), getAccount().getPatient().getFirstName() + "  " + getAccount().getPatient().getLastName()));
        }else {
            // Flag-off header: the header label, a space, the first name, two spaces, the last
            // name, a space and the submitted label. With empty labels the result starts and ends
            // with a space.
            nameTextView.setText(headerText + " " + getAccount().getPatient().getFirstName() + "  " + getAccount().getPatient().getLastName() + " " + submittedText);
        }

        confirmationTextView = (CVSHelveticaTextView) findViewById(R.id.tv16);
        // The claim reference shown here is the same value the success event later sends as the
        // order number.
        String refId = getAccount().getClaimDetails().getStaticValueNo();
        String confirmationText2;
        // With the flag on, the reference fills the format string. With it off, it follows the
        // confirmation label after one space, e.g. label "Ref:" and reference "123" give "Ref:
        // 123".
        if(EvnoRoSessionHolder.isEnabled()) {
            confirmationText2 = String.format(getResources().getString(R.string.rx_success_confirmation1), refId);
        }else {
            confirmationText2 = confirmationText + " " + refId;
        }
        confirmationTextView.setText(confirmationText2);

        // The link texts are styled after loadSuccessTexts, so the dashboard and submit label
        // fields are already filled.
        setDashboardLink();

        setSubmitLinkText();

        drugListTextView = (CVSHelveticaTextView) findViewById(R.id.tv11);
        String listStr = "";
        // A null warnings list is checked in the loop condition, so the drug list stays empty.
        for (int d = 0; getAccount().warnings != null && d < getAccount().warnings.size(); d++) {
            if (getAccount().warnings != null) {
                // Every branch appends the same text, the drug name and a newline, whatever the
                // drug type or NDC id. Each list item must be an RxDraftUserDetails, since it is
                // cast to that type.
                if (((RxDraftUserDetails) getAccount().warnings.get(d)).getDrugTpye().equalsIgnoreCase("R")) {

                    if (((RxDraftUserDetails) getAccount().warnings.get(d)).getNdcId() != null && !TextUtils.isEmpty(((RxDraftUserDetails) getAccount().warnings.get(d)).getNdcId()))
                        listStr = listStr + makeBoldSpannable(((RxDraftUserDetails) getAccount().warnings.get(d)).getDrugName()) + "\n";
                    else
                        listStr = listStr + makeBoldSpannable(((RxDraftUserDetails) getAccount().warnings.get(d)).getDrugName()) + "\n";
                } else
                    listStr = listStr + makeBoldSpannable(((RxDraftUserDetails) getAccount().warnings.get(d)).getDrugName()) + "\n";
            }

        }
        // An empty warnings list leaves this text view empty.
        drugListTextView.setText(listStr);
        homeButton.setOnClickListener(this);
        submitLink.setOnClickListener(this);
        // Draft files and stored draft details are removed once the screen has been built from the
        // account data.
        clearDraftData();
        edgeToEdgeImplementation(findViewById(R.id.tv12));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so each restart of this activity sends another success event.
        sendAdobeEventTrackStateForReviewClaimResultSuccess();

    }

    /**
     * Builds bold submit-link text, from a string resource when the flag is on or from the submit
     * label otherwise. Any exception is caught and leaves the link text unchanged.
     */
    private void setSubmitLinkText() {
        try {
            String baseText = EvnoRoSessionHolder.isEnabled()? getString(R.string.rx_success_submit_link) : submitText;
            Spannable spanRange = new SpannableString(baseText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            };
            spanRange.setSpan(new StyleSpan(Typeface.BOLD), 0, spanRange.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            submitLink.setText(spanRange);

        } catch (Exception e) {
            String exception = e.getMessage();
        }



    }

    /**
     * Same as setSubmitLinkText but for the home link, using the dashboard resource or label.
     */
    private void setDashboardLink() {
        try {
            String baseText = EvnoRoSessionHolder.isEnabled()? getString(R.string.rx_success_dashboard_link) : dashboardText;
            Spannable spanRange = new SpannableString(baseText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            };
            spanRange.setSpan(new StyleSpan(Typeface.BOLD), 0, spanRange.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            homeButton.setText(spanRange);

        } catch (Exception e) {
            String exception = e.getMessage();
        }
    }
    private void clearDraftData()
    {
        // Deletes the CVS_DMR folder under the files directory and the private CVS_PDF directory,
        // then blanks both stored draft preferences. getDir creates CVS_PDF if it is missing, and
        // it is deleted again right away.
        File dmrDir = new File(this.getFilesDir(), "CVS_DMR");
        deleteRecursively(dmrDir);
        deleteRecursively(this.getDir("CVS_PDF", Context.MODE_PRIVATE));
        PreferencesHelper.getInstance().setDraftClaimsListDetails("");
        PreferencesHelper.getInstance().setDraftClaimDetails("");
    }

    /**
     * Works depth-first: children are deleted before their directory, because File.delete does not
     * remove a directory that still has entries. If listFiles returns null, requireNonNull throws,
     * the catch swallows it and that directory stays; other failures are silent as well, so
     * deletion can be partial.
     */
    private void deleteRecursively(File file) {
        try {
            if(file.isDirectory()){
                for (File child : Objects.requireNonNull(file.listFiles()))
                    deleteRecursively(child);
            }
            file.delete();
        }catch (Exception e){
        }
    }

    private void sendAdobeEventTrackStateForReviewClaimResultSuccess() {
        try {
            HashMap<String, Object> eventData = new HashMap<>();

            // Sends the same page fields as the comments screen's event, plus the drug count, a
            // form-complete flag and the order number.
            eventData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_PRESCRIPTION_FINAL_REVIEW_CLAIM_RESULTS_SUCCESS.getTrackingValue());
            if (sessionManager.isLoggedIn()) {
                // A null app info response is checked here before the sensitive-data flag is read.
                if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse() != null) {
                    if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled()) {
                        if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                            eventData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                        }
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
            eventData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RX_PRESCRIPTION_FINAL_REVIEW_CLAIM_RESULTS_SUCCESS.getTrackingValue());

            String[] serverSelectedEnvArray = getResources().getStringArray(R.array.ENV_ARRAY);
            eventData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), serverSelectedEnvArray[PreferencesHelper.getInstance().getEnvPosition()]);

            DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
            if (dorteviaApp.getAppInfoResponse()!=null&&dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled())
                eventData.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));

            // The order number is the claim reference when the account and claim details exist and
            // the reference is non-empty; otherwise it is an empty string.
            String refNo = "";
            if(getAccount()!=null && getAccount().getClaimDetails()!=null && !TextUtils.isEmpty(getAccount().getClaimDetails().getStaticValueNo())) {
                refNo = getAccount().getClaimDetails().getStaticValueNo();
            }

            // The drug count comes from the warnings list, or from the static draft list size when
            // warnings is null. The submit link clears that static list, but this event has
            // already been sent from onStart by then.
            if(getAccount().warnings!=null)
                eventData.put(CvsAnalyticsKey.CVS_DRUG_COUNT.getAnalyticsName(),getAccount().warnings.size());
            else
                eventData.put(CvsAnalyticsKey.CVS_DRUG_COUNT.getAnalyticsName(),EvnoRoDraftDetailsActivity.draftUserDetails.size());


            eventData.put(CvsAnalyticsKey.CVS_FORM_COMPLETE.getAnalyticsName(),AnalyticsTag.FORM_START_1.getTrackingValue());

            eventData.put(CvsAnalyticsKey.CVS_ORDERNUMBER.getAnalyticsName(), refNo);

            eventData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

            // The user type is ICE_USER or NON_ICE_USER, depending on the post-login ICE check.
            if(dorteviaApp.getIceUtil().isIceEnabledAfterLogin())
                eventData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(),AnalyticsTag.ICE_USER.getTrackingValue());
            else
                eventData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(),AnalyticsTag.NON_ICE_USER.getTrackingValue());

            eventData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(),getDeviceName());
            //actual track state call
            AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_RX_PRESCRIPTION_REVIEW_CLAIM_RESULTS_SUCCESS.getTrackingName(), eventData, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception ex) {
            // Any failure is reported to Crashlytics with class and function keys; if it happens
            // before trackState, the event is skipped.
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "sendAdobeEventTrackStateForReviewClaimResultSuccess");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void loadSuccessTexts() {
        // Runs only with the flag off. On any failure, including a null label string, the fields
        // keep their empty defaults and the sub-title and item texts keep the layout's values.
        if(!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                // Labels are read from the EvnoRoSuccessActivity section; missing keys become ""
                // through getJsonString.
                if(labels.has("EvnoRoSuccessActivity")) {
                    JSONObject claimObj = labels.getJSONObject("EvnoRoSuccessActivity");

                    // The sub-title and four item lines are set directly; the header, submitted,
                    // submit, dashboard and confirmation labels are kept in fields for onCreate
                    // and the link setters.
                    CVSHelveticaTextView tv10 = (CVSHelveticaTextView) findViewById(R.id.tv10);
                    tv10.setText(getJsonString("subTitle", claimObj));

                    headerText = getJsonString("header", claimObj);
                    submittedText = getJsonString("submitted", claimObj);
                    submitText = getJsonString("submit", claimObj);
                    dashboardText = getJsonString("dashboard", claimObj);
                    confirmationText = getJsonString("confirmation", claimObj);

                    CVSHelveticaTextView tv18 = (CVSHelveticaTextView) findViewById(R.id.tv18);
                    tv18.setText(getJsonString("item1", claimObj));

                    CVSHelveticaTextView tv20 = (CVSHelveticaTextView) findViewById(R.id.tv20);
                    tv20.setText(getJsonString("item2", claimObj));

                    CVSHelveticaTextView tv19 = (CVSHelveticaTextView) findViewById(R.id.tv19);
                    tv19.setText(getJsonString("item3", claimObj));

                    CVSHelveticaTextView tv17 = (CVSHelveticaTextView) findViewById(R.id.tv17);
                    tv17.setText(getJsonString("item4", claimObj));

                }
            }catch(Exception ex) {
                Log.e(TAG, "error occurred at "+ ex.getMessage());
            }
        }
    }

}
