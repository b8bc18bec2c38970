/*
 * Shows the confirmation screen after a prescription claim is submitted and lets the user either
 * start another claim or finish the flow. onCreate greets the patient by name and fills the
 * product area according to the account's claim type: compound, regular or allergen. Both buttons
 * go through onClick, which sends an ECCR tracking event, empties the compound-ingredient database
 * and then opens the next screen. Every onStart also sends an Adobe page-view event built from
 * session, preference and claim data.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.dornevio.SClaimDetails;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;
import app.belrivia.EccrField;
import app.belrivia.EccrValue;
import app.evnoro.EvnoRoSession;
import app.evnoro.EvnoRoSession.ClaimType;
import app.analytics2.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class EvnoroInitialSuccessActivity extends RxBaseActivity implements View.OnClickListener {

    private Button mDoneButton;
    private CVSHelveticaTextView mAddAnotherLink;
    private CVSHelveticaTextView mNameView;
    private CVSHelveticaTextView mProductNameView;
    private CVSHelveticaTextView mCompoundLabelView;
    private CVSHelveticaTextView mSubtitleView;
    /**
     * Holds the extra product-name row inflated for compound and allergen claims, which replaces
     * mProductNameView for those types.
     */
    private LinearLayout mExtraContainer;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_evnoro_initial_success;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public void onClick(View v) {

        // Both actions are routed by view id, and every id, matched or not, falls through to
        // super.onClick at the end.
        switch (v.getId()) {

            case R.id.tv_add_another:
                trackAddAnotherRx();
                // The static flag is set before the intent is built and started, so it is already
                // true by the time RxMediClaimQusActivity is launched.
                RxMediClaimQusActivity.addingAnotherRx = true;
                Intent packItemsReg = new Intent(this, RxMediClaimQusActivity.class);
                pauseSession();
                // The stored compound ingredients are deleted before the question screen is
                // restarted.
                clearCoumpoundBb();
                getAccount().consent = true;
                // CLEAR_TOP brings an existing RxMediClaimQusActivity in the back stack to the
                // front and removes the activities above it. The finish() call also ends this
                // screen when no such instance exists.
                packItemsReg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(packItemsReg);
                finish();
                break;

            case R.id.btn_done:
                trackDoneAddingRx();
                // Unlike the add-another branch, this one does not call finish(), so this activity
                // stays in the back stack under EvnoroFinalSuccessActivity.
                clearCoumpoundBb();
                Intent intent = new Intent(this, EvnoroFinalSuccessActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
        // Runs after either case and for any other clicked view.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showNavigation = false;
        mDoneButton = findViewById(R.id.btn_done);
        mAddAnotherLink = findViewById(R.id.tv_add_another);
        mNameView = findViewById(R.id.tv_label);
        String name = getAccount().getPatient().getFirstName() + " " + getAccount().getPatient().getLastName();
        // The full name, first and last joined by one space, fills the placeholder in the greeting
        // resource.
        String greeting = String.format(getResources().getString(R.string.rx_submit_claim_user_greeting_hello), name);
        mNameView.setText(greeting);

        setupLinkText();

        mProductNameView = findViewById(R.id.tv_product_name);
        mCompoundLabelView = findViewById(R.id.tv_compound_label);
        mSubtitleView = findViewById(R.id.tv_subtitle);
        mExtraContainer = findViewById(R.id.inflated_container);

        String productName = "";
        //if product is compound
        if (getAccount().claimType.equalsIgnoreCase(ClaimType.COMPOUND.getCode())) {

            //check if compound product is not of type Empty strings.
            if (getAccount().getDrug() != null && getAccount().getDrug().getName() != null && !TextUtils.isEmpty(getAccount().getDrug().getName())) {
                // Replaces the personal greeting set above, but only when the compound drug has a
                // non-empty name. Otherwise the greeting remains and the product name view stays
                // visible with empty text.
                mNameView.setText(getString(R.string.rx_submit_claim_user_thanks_title_claim));
                mCompoundLabelView.setText(getString(R.string.rx_submit_claim_compounded_product));
                mSubtitleView.setText(getString(R.string.rx_submit_claim_compounded_product_subtitle));

                mProductNameView.setVisibility(View.GONE); // Hide it as in compound, this is not required
                mExtraContainer.setVisibility(View.VISIBLE);

                // Inflating with a null parent means the root's layout_* attributes are not
                // applied when the view is added to mExtraContainer.
                View nameLayout = getLayoutInflater().inflate(R.layout.rx_submit_claim_product_name_container, null);
                CVSHelveticaTextView nameExtra = nameLayout.findViewById(R.id.tv_extra_product_name);
                // The row shows the account's compound name, not the drug name tested above.
                nameExtra.setText(getAccount().getCompoundName());
                mExtraContainer.addView(nameLayout);
            }

        } else if (getAccount().claimType.equalsIgnoreCase(ClaimType.REGULAR.getCode())) {
            // SetProduct Name and Strength
            if (getAccount().autoApproved) {
                // For an auto-approved claim the text is the drug name and its abbreviated
                // strength, separated by one space.
                productName = getAccount().getDrug().getName() + " " + getAccount().getDrug().getAbbreviatedStrengthName();
            } else {
                // Only a show-full-name value of "Y", matched case-insensitively, selects the full
                // drug name. Any other value uses the abbreviated product name.
                if (getAccount().getShowFullName().equalsIgnoreCase("Y")) {
                    productName = getAccount().getDrug().getName();
                } else {
                    productName = getAccount().getDrug().getAbbreviatedProductName();
                }

            }
        } else if (getAccount().claimType.equalsIgnoreCase(ClaimType.ALLERGEN.getCode())) { // if product is allergen

            mProductNameView.setVisibility(View.GONE); // Hide product name view
            mExtraContainer.setVisibility(View.VISIBLE);
            View nameLayout = getLayoutInflater().inflate(R.layout.rx_submit_claim_product_name_container, null);
            CVSHelveticaTextView nameExtra = nameLayout.findViewById(R.id.tv_extra_product_name);
            // The allergen row shows a fixed string resource rather than any drug data.
            nameExtra.setText(getString(R.string.rx_submit_claim_user_thanks_title_allergen));
            mExtraContainer.addView(nameLayout);
        }

        mProductNameView.setText(productName);
        mDoneButton.setOnClickListener(this);
        mAddAnotherLink.setOnClickListener(this);
        // The edge-to-edge handling is applied to the scroll container that wraps the content.
        edgeToEdgeImplementation(findViewById(R.id.sv_container));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen sends another page view.
        setContentVisible(false);
        // Track the page view.
        trackPageView();
    }

    /**
     * Update Add another link to bold.
     */
    private void setupLinkText() {
        // The whole text is made bold with one span from index 0 to its length. If anything here
        // throws, the exception is swallowed and the link keeps the text from its layout.
        try {
            String linkText = getString(R.string.rx_submit_claim_user_link_claim);
            SpannableString spanStr = new SpannableString(linkText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                }

                @Override
                public void updateDrawState(TextPaint drawState) {
                    super.updateDrawState(drawState);
                    drawState.setUnderlineText(true);
                }
            };
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAddAnotherLink.setText(spanStr);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the Adobe context map for this results page and sends it with trackPage. Patient id,
     * client id, login state and registration state are added only for a logged-in session, and
     * each of them only when present.
     */
    private void trackPageView() {
        HashMap<String, String> adobeAnalyticsData = new HashMap<>();
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_PRESCRIPTION_REVIEW_CLAIM_RESULTS.getTrackingValue());

        if (sessionManager.isLoggedIn()) {
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled()) {
                // The patient id is sent only when the app info response allows sensitive data and
                // the stored id is not empty.
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    adobeAnalyticsData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(),
                            PreferencesHelper.getInstance().getPatientId());
                }
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                adobeAnalyticsData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
                        PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }

            adobeAnalyticsData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());

            adobeAnalyticsData.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(),
                    AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        }

        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
                AnalyticsTag.CVS_MID.getTrackingValue());
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(),
                AnalyticsTag.CVS_PLATFORM.getTrackingValue());

        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
                AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
                AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
                AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
                AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
                AnalyticsTag.CVS_PAGE_DETAIL_RX_PRESCRIPTION_REVIEW_CLAIM_RESULTS.getTrackingValue());


        // The stored environment position indexes this resource array, so it must lie within the
        // array's bounds.
        String[] environmentNames = getResources().getStringArray(R.array.str_environments);
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(),
                environmentNames[PreferencesHelper.getInstance().getEnvPosition()]);

        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
        if (dorteviaApp.getAppInfoResponse() != null && dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
            // State, city and IP data is attached only when sensitive data is enabled, the same
            // check used for the patient id.
            adobeAnalyticsData.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));

        }
        adobeAnalyticsData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
                AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

        // The user type is always set to exactly one of the two values, chosen by whether ICE is
        // enabled after login.
        if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
            adobeAnalyticsData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(),
                    AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            adobeAnalyticsData.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(),
                    AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }


        //STATIC_VALUE_NO, NDC_ID, RX_NUMBER default to ""
        String mSTATIC_VALUE_NO = "";
        String mNDC_ID = "";
        String mRX_NUMBER = "";
        if (null != getAccount() && null != getAccount().getClaimDetails() && !TextUtils.isEmpty(getAccount().getClaimDetails().getStaticValueNo())) {
            mSTATIC_VALUE_NO = getAccount().getClaimDetails().getStaticValueNo();
        }
        if (null != getAccount() && null != getAccount().getDrug()) {
            if (!TextUtils.isEmpty(getAccount().getDrug().getNdcId())) {
                mNDC_ID = getAccount().getDrug().getNdcId();
            }
            if (!TextUtils.isEmpty(getAccount().getDrug().getRxNumber())) {
                mRX_NUMBER = getAccount().getDrug().getRxNumber();
            }
        }
        // The NDC id and Rx number become the two format arguments of the separator string
        // resource. Either one may be empty.
        String mProducts = getString(R.string.rx_line_separator_three, mNDC_ID, mRX_NUMBER);
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_PRODUCTS.getAnalyticsName(), mProducts);
        // The drug count, form-complete and flow-complete keys all get the same FORM_START_1
        // value.
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_DRUG_COUNT.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_FORM_COMPLETE.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_FLOW_COMPLETE.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        // The order number is the claim's static value number taken from the account's claim
        // details, or "" when it is missing.
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_ORDERNUMBER.getAnalyticsName(), mSTATIC_VALUE_NO);
        adobeAnalyticsData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());

        AnalyticsTracker.trackPage(AnalyticsEvent.CVS_PAGE_RX_PRESCRIPTION_REVIEW_CLAIM_RESULTS.getTrackingName(),
                adobeAnalyticsData, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }


    /**
     * Opens the compound-ingredient database, deletes all its rows and closes it. Both buttons
     * call this before leaving the screen.
     */
    private void clearCoumpoundBb() {
        CompoundIngredientDb aldb = new CompoundIngredientDb(getApplicationContext());
        aldb.open();
        aldb.deleteAll();
        aldb.close();
    }

    /**
     * Sends an ECCR event recording a completed add-another-Rx interaction. The client channel id
     * is the device IP, included only when it is non-null and non-empty. The member id is sent
     * under the session-id field.
     */
    public void trackAddAnotherRx() {

        Map<String, String> eccr_params = new HashMap<String, String>();
        Map<String, String> eccr_params_keys = new HashMap<String, String>();

        eccr_params.put(EccrField.INTERACTION_TYPE.getValue(), EccrField.ADD_ANOTHER_RX.getValue());
        eccr_params.put(EccrField.INTERACTION_RESULT.getValue(), EccrField.INTERACTION_STATUS_COMPLETED.getValue());
        String clientChannelId = getIPAddress();
        if (clientChannelId != null && clientChannelId.length() > 0) {
            eccr_params.put(EccrField.CLIENT_CHANNEL_ID.getValue(), clientChannelId);
        }

        eccr_params.put(EccrField.SESSIONID.getValue(), UserProfileStore.getInstance().getMemberId());


        // The key map carries only the fast-style marker for this event.
        eccr_params_keys.put(EccrField.ECCR_FAST_STYLE.getValue(), EccrValue.ECCRFASTSTYLE.getValue());

        AnalyticsTracker.trackEccrEvent(eccr_params, eccr_params_keys, AnalyticsTracker.AnalyticsProvider.ECCR);
    }

    /**
     * Sends the ECCR event for a completed done-adding interaction. It differs from
     * trackAddAnotherRx by also sending the claim number and a claim-type label in the key map.
     */
    public void trackDoneAddingRx() {

        Map<String, String> eccr_params = new HashMap<String, String>();
        Map<String, String> eccr_params_keys = new HashMap<String, String>();

        eccr_params.put(EccrField.INTERACTION_TYPE.getValue(), EccrField.DONE_ADDING_RX.getValue());
        eccr_params.put(EccrField.INTERACTION_RESULT.getValue(), EccrField.INTERACTION_STATUS_COMPLETED.getValue());
        String clientChannelId = getIPAddress();


        if (clientChannelId != null && clientChannelId.length() > 0) {
            eccr_params.put(EccrField.CLIENT_CHANNEL_ID.getValue(), clientChannelId);
        }
        eccr_params.put(EccrField.SESSIONID.getValue(), UserProfileStore.getInstance().getMemberId());


        // The claim number comes from the SClaimDetails singleton, not from the account's claim
        // details used in trackPageView.
        eccr_params_keys.put(EccrField.ECCR_CLAIM_NUMBER.getValue(), SClaimDetails.getInstance().getStaticValueNo());


        // claimType must be non-null here, as in onCreate. A type that matches none of the three
        // codes leaves the claim-type key out of the event.
        if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode())) {
            eccr_params_keys.put(EccrField.ECCR_CLAIM_TYPE.getValue(), getString(R.string.rx_tracking_compound_text));

        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
            eccr_params_keys.put(EccrField.ECCR_CLAIM_TYPE.getValue(), getString(R.string.rx_tracking_allergen_text));

        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode())) {
            eccr_params_keys.put(EccrField.ECCR_CLAIM_TYPE.getValue(), getString(R.string.rx_tracking_regular_text));
        }

        AnalyticsTracker.trackEccrEvent(eccr_params, eccr_params_keys, AnalyticsTracker.AnalyticsProvider.ECCR);

    }

}
