/*
 * Plan-and-benefits menu screen whose rows open web pages, built-in screens or the browser,
 * according to URLs from SyncUtil and flags from the app info response and preferences. onCreate
 * wires the click listeners, hides rows by personalisation (PZN) entries and preference flags, and
 * picks the texts of the contact and help labels. onClick later reads those label texts back to
 * choose a branch, so both methods must agree on the strings. A local broadcast lets other screens
 * close this one.
 */
package com.dortevia.dortevia;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.helpCenter.HelpCenterActivity;
import com.dortevia.dortevia.model.PZNData;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.util.NetworkUtil;
import com.dortevia.dortevia.util.SyncUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.analytics2.AnalyticsTracker;

public class PlanAndBenefitActivity extends SessionAwareActivity implements View.OnClickListener {
	private ImageButton homeButton;
	/**
	 * App info snapshot taken in onCreate; the terms branch of onClick checks it for null.
	 */
	private ResponseData responseData;
	private BroadcastReceiver finishReceiver;
    private boolean isMember;
    /**
     * PZN entries read from preferences in onCreate, also used by isHelpCenterAvailable, so
     * onCreate must set it before that call.
     */
    private ArrayList pznData;
	/**
	 * Returns true only when the app info response exists, the help center is enabled and the ICE
	 * switch is not "false". For a logged-in user the termed-user rule and the PZN entries must
	 * also allow it.
	 */
	private boolean isHelpCenterAvailable(){
		final DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp
				.getAppContext();

        boolean helpCenterEnabled = dorteviaApp.getAppInfoResponse() != null
                &&  dorteviaApp.getAppInfoResponse().isHelpCenterEnable();

        if (helpCenterEnabled){
            if (getIceSwitchValue().equalsIgnoreCase("false")){
                return false;
            }

            if (AuthState.isLoggedIn()){
                // When the termed-user check is enabled, a user is allowed only with a term date
                // in the future. Otherwise every logged-in user is allowed.
                boolean termedUserAllowed = dorteviaApp.getAppInfoResponse().isTermedUserEnable() ? UserProfileStore.getInstance().isTermDateFuture() ? true : false : true;
                boolean notHiddenByPzn = true;
                // Any one entry with parent node "helpCenter" and isHidden "YES" hides the help
                // center. Nothing sets the flag back to true, so the order of entries does not
                // matter.
                if (pznData != null && pznData.size() > 0) {
                    for (Object pznObj: pznData){
                        PZNData pznData = (PZNData) pznObj;
                        String parentNode = pznData.getParentNode();

                        if (parentNode.equals("helpCenter") && pznData.getIsHidden().equals("YES")) {
                            notHiddenByPzn = false;
                        }
                        (new StringBuilder()).append("isHelpCenterAvailable: ").append(parentNode).append(" - ").append(pznData.getIsHidden().toString());
                    }
                }

                if (!termedUserAllowed || !notHiddenByPzn) {
                    return false;
                }
            }

            // Logged-out users reach here with no termed-user or PZN checks.
            return true;
        }

		return false;
	}

    /**
     * Returns "true" by default, including when there is no app info. It returns "false" when
     * switchToICE is off, or when a logged-in user's stored benefit client id is in the
     * ICE-disabled list.
     */
    private String getIceSwitchValue() {
        final DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp
                .getAppContext();
        String iceSwitch = "true";

        if (dorteviaApp.getAppInfoResponse() != null){
            if (!dorteviaApp.getAppInfoResponse().isSwitchToICE()) {
                iceSwitch = "false";
            }

            if (AuthState.isLoggedIn() && dorteviaApp.getAppInfoResponse().isUseICEDisabled()){
                ArrayList list = dorteviaApp.getAppInfoResponse().getIceDisabledIds();
                String clientId = PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID);
                for (int i = 0; i < list.size(); i++) {
                    // The match ignores case, so "abc" matches a list entry "ABC". It returns at
                    // once, before the default "true" is reached.
                    if (((String) list.get(i)).equalsIgnoreCase(clientId)) {
                        return "false";
                    }
                }
            }
        }

        return iceSwitch;
    }

	@Override
	protected int getContentViewId() {
		return R.layout.activity_plan_and_benefit;
	}

	@Override
	public void onClick(View v) {
		// A null active network info is treated as offline in every branch below. The alert
		// builder is rebuilt on each click.
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.error_alert_title)
				.setMessage(R.string.error_alert_message);

        DorteviaApp app = (DorteviaApp) getApplication();
        // Reset on every click, before any branch runs.
        app.emptyText="";
		switch (v.getId()) {
		case R.id.about_our_plan_label:
			String aboutPlan = SyncUtil.getURL(this, "aboutApp", null, "");

            // Show our Static aboutApp screen in cases where the URL is not defined
            if (aboutPlan == null || aboutPlan.trim().isEmpty()) {
                launchAboutActivity(true);
            } else {
                // The third argument is the login state here; other rows pass a fixed true or
                // false.
                startWebBasedActivity(aboutPlan,getString(R.string.about_our_plan_label), AuthState.isLoggedIn());
            }
			break;
		case R.id.printable_forms_label:
			if (conManager.getActiveNetworkInfo() == null) {
				// NO Network connection
				alertDialog.create().show();
			} else {
				String printForm = SyncUtil.getURL(this, "printPlanforms", null, "");

                startWebBasedActivity(printForm,
						getString(R.string.printable_forms_label), true);
			}
			break;
		case R.id.contact_us_button:
		case R.id.contact_us_container:
			if (conManager.getActiveNetworkInfo() == null) {
				// NO Network connection
				alertDialog.create().show();
			} else {
				// The custom_var value is the PII type and the network type joined by "|" and
				// URL-encoded, then appended to the contact URL.
				startWebBasedActivity(
						getString(R.string.contact_cark_url)+ "&custom_var=" + Uri.encode(getString(R.string.pii_type) + "|" + NetworkUtil.getNetworkType()),
						getString(R.string.contact_us_title), false);
			}
			break;
		case R.id.home_button:
			Intent activity = new Intent(this, MainActivity.class);
			activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(activity);
			break;

		case R.id.contact_cark_label:
			// onCreate sets this label to contact_cark_label only when the help center is
			// unavailable. A match opens the portal in the browser; any other text, such as
			// help_center_title, opens HelpCenterActivity.
			if (((TextView) findViewById(R.id.contact_cark_label)).getText().toString().equalsIgnoreCase(getString(R.string.contact_cark_label))) {
				if (conManager.getActiveNetworkInfo() == null) {
					// NO Network connection
					alertDialog.create().show();
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://www.pharmacy-portal.example/wps/portal/CONTACT_PORTAL"));
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, HelpCenterActivity.class));
			}
			break;

		case R.id.covered_drug_list_container:
			if (conManager.getActiveNetworkInfo() == null) {
				// NO Network connection
				alertDialog.create().show();
			} else {
                String coveredDrugListURL =  SyncUtil.getURL(this, "coveredDrugList", null, "");

				startWebBasedActivity(coveredDrugListURL,getString(R.string.covered_drug_list_label), true);
			}
			break;

		case R.id.term_and_condition_container:

			// No app info, a missing "eula" component or component method 3 all lead to the
			// session-expire dialog when online, or to the network alert when offline.
			if ((responseData == null || !SyncUtil.doesComponentExist(this,"eula") ||
                    SyncUtil.getComponentMethod(this,"eula") == 3)) {
				if (conManager.getActiveNetworkInfo() == null) {
					// NO Network connection
					alertDialog.create().show();

				} else {
					showDialog(R.id.dialog_session_expire);
				}
			} else {

				HashMap<String,String> paramsMap = new HashMap<String,String>();
				paramsMap.put(ParamKey.ITEM_SELECTED.getLabel(),ActionLabel.TERMS_PRIVACY.getLabel());
				AnalyticsTracker.logEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), paramsMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

				final Intent termsActivityTransfer = new Intent(this,
						TermsPrivacyActivity.class);

				// When offline, the alert gets a positive button that still opens the terms
				// screen, so the user can go on after seeing it.
				if (conManager.getActiveNetworkInfo() == null) {
					// Show alert dialog first and go to the activity
					AlertDialog alert = alertDialog
							.setPositiveButton(R.string.alert_positive_button,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											PlanAndBenefitActivity.this
													.startActivity(termsActivityTransfer);
											dialog.dismiss();
										}
									}).create();
					alert.show();
				} else {
					startActivity(termsActivityTransfer);
				}
			}

			break;
		case R.id.help_us_label:
			if (conManager.getActiveNetworkInfo() == null) {
				// NO Network connection
				alertDialog.create().show();
			} else {
				// Matches when onCreate set the help_us_label text, that is when the help center
				// is unavailable. The FAQ URL then opens, or the session-expire dialog shows if
				// that URL is blank. Otherwise the label reads faq_title and the portal contact
				// page opens in the browser.
				if (((TextView) findViewById(R.id.help_us_label)).getText().toString().equalsIgnoreCase(getString(R.string.help_us_label))){
					String faqURL = SyncUtil.getURL(this, "faq", null, "");
					if (faqURL == null || faqURL.trim().isEmpty()) {
						showDialog(R.id.dialog_session_expire);
					} else {
						startWebBasedActivity(faqURL, getString(R.string.help_us_label), false);
					}
				} else if (conManager.getActiveNetworkInfo() == null) {
					// NO Network connection
					alertDialog.create().show();
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://www.pharmacy-portal.example/wps/portal/CONTACT_PORTAL"));
					startActivity(intent);
				}
			}
			break;
		case R.id.fast_plan_summary_container:
			if (conManager.getActiveNetworkInfo() == null) {
				// NO Network connection
				alertDialog.create().show();
			} else {
                String fastPlanSummaryURL = SyncUtil.getURL(this, "fastPlanSummary", null, "");

				startWebBasedActivity(fastPlanSummaryURL,
						getString(R.string.plan_summary_container_label), true);
			}
			break;

		default:
			// Ids not handled here, such as shared header buttons, go to the parent's handler.
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final DorteviaApp dorteviaApp = (DorteviaApp) getApplication();

		responseData = dorteviaApp.getAppInfoResponse();
        findViewById(R.id.contact_cark_label).setOnClickListener(this);
        findViewById(R.id.contact_us_container).setOnClickListener(this);
		findViewById(R.id.about_our_plan_label).setOnClickListener(this);
		findViewById(R.id.term_and_condition_container).setOnClickListener(
				this);
		findViewById(R.id.help_us_label).setOnClickListener(this);
		findViewById(R.id.printable_forms_label).setOnClickListener(this);
		findViewById(R.id.contact_us_button).setOnClickListener(this);
		findViewById(R.id.covered_drug_list_container).setOnClickListener(this);
		findViewById(R.id.fast_plan_summary_container).setOnClickListener(this);

		fragment.setHeaderTitle(getString(R.string.plan_and_benefits_label), true);
		homeButton = (ImageButton) findViewById(R.id.home_button);

		homeButton.setOnClickListener(this);
        fragment.setHomeButton(homeButton);

		// Listener for finish of this activity.
		finishReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context contex, Intent intent) {
				finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish_plan_and_benefits");
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(finishReceiver, intentFilter);

        pznData = PreferencesHelper.getInstance().getPznData();
        isMember = AuthState.isLoggedIn();

        // Both preference flags must equal "1", ignoring case, for the fast plan summary row to
        // show.
        boolean showFastSummary = PreferencesHelper.getInstance().getPlanSummaryEnabled().equalsIgnoreCase("1")
                && PreferencesHelper.getInstance().getComponentBasedPlanSummaryEnabled().equalsIgnoreCase("1");

        findViewById(R.id.fast_plan_summary_container).setVisibility(showFastSummary ? View.VISIBLE : View.GONE);
            // Only members have their rows filtered by PZN. An entry's isHidden must be exactly
            // "NO" to show the row; any other value hides it. If a node appears twice, the last
            // entry wins.
            if (isMember){
                if (pznData != null && pznData.size() > 0) {
                for(Object pznObj: pznData){
                PZNData pznData = (PZNData) pznObj;
                String parentNode = pznData.getParentNode();

                if (parentNode.equals("coveredDrugList")){
                    findViewById(R.id.covered_drug_list_container).setVisibility(pznData.getIsHidden().equals("NO") ? View.VISIBLE : View.GONE);
                    }
                if (parentNode.equals("printPlanForms")){
                    findViewById(R.id.printable_forms_label).setVisibility(pznData.getIsHidden().equals("NO") ? View.VISIBLE : View.GONE);
                }
            }
        }

                }
		final TextView helpUsLabel=(TextView) findViewById(R.id.help_us_label);
		final TextView cantactCarkLabel=(TextView) findViewById(R.id.contact_cark_label);
		// These label texts are the ones onClick compares against, so changing them here changes
		// which branch a click takes.
		if (isHelpCenterAvailable()) {
			cantactCarkLabel.setText(getString(R.string.help_center_title));
            helpUsLabel.setText(getString(R.string.faq_title));
            helpUsLabel.setContentDescription(getString(R.string.accessibility_announcement_type_string));
        } else {
			cantactCarkLabel.setText(getString(R.string.contact_cark_label));
            cantactCarkLabel.setContentDescription(getString(R.string.accessibility_announcement_type_string));
            helpUsLabel.setText(getString(R.string.help_us_label));
        }
        edgeToEdgeImplementation(findViewById(R.id.container));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}

}
