/*
 * Shows the drug interactions for the products passed in the launching intent and lets the user
 * narrow the list by severity and by interaction type. On a fresh start, onCreate asks
 * DrugInteractionApi for the interactions while progress dialog 10001 is up. On success, the
 * callback reloads severities from SeveritiesDatabase, filters the stored results page through
 * InteractionFilter, sorts the items and calls setupFilters; every failure path shows dialog 101
 * instead. setupFilters installs the spinner adapters and listeners, and each selection change
 * reruns applyFilters over the full results list. The lists and both selections go into the
 * instance state bundle, so a recreated activity can skip the network request.
 */
package com.dortevia.dortevia.core.drug.interactions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.BaseActivity2.LogoutTask;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.listener.ResponseCallback;
import com.dortevia.dortevia.core.exceptions.DataException;
import app.drugs.SeveritiesDatabase;
import app.drugs.SeveritiesTimestamp;
import app.dialogs.MessageDialog;
import filter.InteractionFilter;
import app.analytics.ActionLabel;
import app.analytics.ParamKey;

import analytics2.EventField;
import analytics2.EventName;
import analytics2.MemberEventTracker;
import model.InteractionItem;
import model.Severity;
import model.SeverityLookup;
import model.StringResItem;
import app.drug.network.DrugInteractionClient;
import app.drug.network.DrugLookupException;
import app.mfa.DrugInteractionApi;
import ui.spinner.DefaultItemAdapter;
import ui.spinner.SimpleItemAdapter;
import app.analytics2.AnalyticsTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Displays the drug interaction results for the selected products in a
 * filterable list.
 */
public class DrugResultsActivity extends InteractionBaseActivity implements
		View.OnClickListener {

	private static final String LOG_TAG = DrugResultsActivity.class
			.getCanonicalName();

	/**
	 * Set to true in onCreate and passed to LogoutTask when the logout failure dialog is built.
	 */
	boolean useMfa = false;
	MFALogoutViewModel mfaViewModel;
	private InteractionResultAdapter resultAdapter;
	private DefaultItemAdapter severityAdapter;
	private SimpleItemAdapter interactionTypeAdapter;
	private ListView resultsList;
	private TextView emptyText;
	private TextView countText;
	private Spinner severitySpinner;
	private Spinner interactionTypeSpinner;
	private LinearLayout filtersLayout;
	/**
	 * Severity options for the severity spinner, taken from the saved state, the lookup task or
	 * SeveritiesDatabase. setupFilters converts this list to Severity[], so it must be non-null
	 * and hold only Severity objects by then.
	 */
	private List severities;
	/**
	 * Only the severity spinner listener and the saved state assign this, and applyFilters reads
	 * its rank without a null check.
	 */
	private Severity selectedSeverity; // this is the severity chosen by the
										// user
	private List results; // contains all results
	/**
	 * Adapter positions of rows whose detail section is expanded, stored as boxed Integers;
	 * setupFilters replaces it with an empty set.
	 */
	private Set expandedItems;
	private List displayedResults; // this is the list filtered by severity
									// and interaction type
	private StringResItem selectedInteractionType;
	private DrugInteractionApi requester;
	/**
	 * Cancelled from the back-key handler of progress dialog 10001.
	 */
	private AsyncDrugInteractionTask lookupTask;
	/**
	 * elapsedTime and the three labels below are only read by trackMemberEvent; the spinner
	 * listeners update the two labels, and onCreate takes dispositionRefId from the "refId" extra.
	 */
	private long elapsedTime = 0;
	private String severityLabel = "";
	private String interactionLabel = "interaction";
	private String dispositionRefId = "";

	/**
	 * Evaluated at construction time with this activity as the context; every hyphen is removed,
	 * so a value such as "ab-cd" becomes "abcd".
	 */
	String deviceUuid = new DeviceUuidFactory(this).getDeviceUuid().toString()
			.replaceAll("-", "");

	/**
	 * A static nested class, so it reaches the activity only through the activity field, which
	 * attach and detach set and clear. The progress dialog with id requestCode stays up from
	 * onPreExecute until the result is delivered or the task is cancelled.
	 */
	private static class AsyncDrugInteractionTask extends
			AsyncTask<String, Integer, List<InteractionItem>> {

		private static final String TAG = DrugResultsActivity.class
				.getSimpleName() + "$g";
		private final List products;
		private final int requestCode;
		private DrugResultsActivity activity;
		private final String deviceUuid;
		private final String authKey;
		private final String url;
		private List severities;
		/**
		 * Set when either remote call throws DrugLookupException; deliverResult then takes the
		 * error branch instead of showing results.
		 */
		private DrugLookupException lookupError;

		/**
		 * Creates the lookup task for the given activity. The code is the id
		 * of the progress dialog shown while the task runs.
		 * 
		 * @param activity
		 * @param code
		 */
		public AsyncDrugInteractionTask(DrugResultsActivity activity,
				List products, int code, String deviceUuid, String authKey,
				String url) {
			super();
			this.activity = activity;
			this.requestCode = code;
			this.authKey = authKey;
			this.deviceUuid = deviceUuid;
			this.products = products;
			this.url = url;
		}

		/**
		 * Rebinds the task to an activity and shows the progress dialog again for that instance.
		 */
		public void attach(DrugResultsActivity activity) {
			this.activity = activity;
			activity.showDialog(this.requestCode);
		}

		/**
		 * Removes the progress dialog and drops the reference, so deliverResult does no UI work
		 * once the task is detached.
		 */
		public void detach() {
			if (this.activity != null) {
				this.activity.removeDialog(this.requestCode);
			}
			this.activity = null;
		}

		/**
		 * Runs off the main thread. Severity rankings come from the local database when
		 * isSyncedToday is true. When nothing was loaded (not synced, load failed, or empty
		 * table), they are fetched remotely, the table is replaced and the fetch time is recorded.
		 * The interaction request then uses those severities. On either exception the result stays
		 * null.
		 */
		@Override
		protected List doInBackground(String... params) {
			List result = null;
			DrugInteractionClient loader = new DrugInteractionClient();
			try {

				if (activity.isSyncedToday()) {
					try {
						severities = SeveritiesDatabase.getInstance()
								.loadAll();
					} catch (DataException e) {
						AppLogger.error(TAG, e.getMessage(), e);
					}
				}
				// The remote fetch also covers the case where the local table exists but returned
				// no rows.
				if (severities == null || severities.isEmpty()) {
					severities = loader.getSeverityRankings(authKey, url);
					SeveritiesDatabase.getInstance().replaceAll(severities);
					SeveritiesTimestamp.getInstance().recordFetchTime();
				}

				result = loader.getDrugInteractions(deviceUuid,
						resolveApiKey(activity), authKey, products, severities,
						url);
			} catch (DrugLookupException e) {
				AppLogger.error(TAG, e.getMessage(), e);
				this.lookupError = e;
			} catch (DataException e) {
				AppLogger.error(TAG, e.getMessage(), e);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			attach(this.activity);
		}

		@Override
		protected void onCancelled() {
			detach();
		}

		/**
		 * Skipped entirely when the task is detached or the activity is finishing, but detach
		 * still runs at the end and removes the progress dialog. The error branch logs an
		 * APP_ERROR analytics event and shows dialog 101. The success branch hands the sorted list
		 * and the severities to the activity and builds the filters.
		 */
		protected void deliverResult(List result) {
			if (this.activity != null
					&& !this.activity.isFinishing()) {

				if (this.lookupError != null) {
					// Log the service error event
					HashMap<String, String> infoMap = new HashMap<String, String>();
					infoMap.put(ParamKey.ERROR_TYPE1.getValue(),
							ActionLabel.DRUG_INTERACTION.getValue());

					infoMap.put(ParamKey.SPECIFIC_ERROR.getValue(),
							ActionLabel.SERVICE_UNAVAILABEL_ERROR.getValue());

					AnalyticsTracker
							.trackEvent(
									app.analytics.EventName.APP_ERROR.getValue(),
									infoMap,
									AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

					this.activity.showDialog(101);
				} else {
					this.activity.severities = this.severities;
					// Collections.sort uses the items' natural ordering, so InteractionItem must
					// be Comparable.
					Collections.sort(result);
					// Both fields point at the same list here; applyFilters later gives
					// displayedResults a new list, so results keeps every item.
					activity.displayedResults = result;
					activity.results = result;

					// Log the event of displaying results
					HashMap<String, String> items = new HashMap<String, String>();
					items.put(ParamKey.INTERACTIONS_RETURNED.getValue(),
							activity.severityLabelFor(result.size()));
					AnalyticsTracker
							.trackEvent(
									app.analytics.EventName.DRUG_INTERACTION_SUMMARY.getValue(),
									items,
									AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

					for (Object result1 : result) {
						InteractionItem item = (InteractionItem) result1;
						activity.getString(
								R.string.interaction_result_format,
								item.getTitle(), item.getDescription());
					}

					// Set up the filters with the loaded results.
					activity.setupFilters();
				}
			}
			detach();
		}

		/**
		 * Runs on the main thread, which is why the UI updates are done in deliverResult.
		 */
		@Override
		protected void onPostExecute(List result) {
			deliverResult(result);
		}
	};

	/**
	 * Picks the API key for the environment selected in the preferences.
	 */
	private static final String resolveApiKey(DrugResultsActivity activity) {
		DorteviaApp baseApplication = (DorteviaApp) activity
				.getApplicationContext();
		String apikey = DorteviaApp.getApiKeyProd();

		if (DorteviaApp.getAppContext().getString(R.string.BUILD_CONFIG)
				.equals(DorteviaApp.getAppContext().getString(R.string.build_dev))
				&& DorteviaApp.getAppContext()
					.getString(R.string.DEFAULT_ENVIRONMENT)
					.equals(DorteviaApp.getAppContext().getString(
							R.string.Adobeanalytics_Cvs_progreslive_Local))) {
			String[] appEnvironment = DorteviaApp.getAppContext()
					.getResources()
					.getStringArray(R.array.app_environment);
			String currEnvironment = appEnvironment[PreferencesHelper
					.getInstance().getEnvPosition()];
			// This branch compares case-sensitively. For "PROD", this branch matches neither
			// "prod" nor any SIT name, so the key becomes null, while the else branch below keeps
			// the production key for the same value.
			if (!currEnvironment.equals("prod")) {
				if (currEnvironment.equals("sit1")) {
					apikey = DorteviaApp.getApiKeySit();
				} else if (currEnvironment.equals("sit2")) {
					apikey = DorteviaApp.getApiKeySit();
				} else if (currEnvironment.equals("sit3")) {
					apikey = DorteviaApp.getApiKeySit();
				} else {
					apikey = null;
				}
			}
		} else {
			String[] appEnvironment = DorteviaApp.getAppContext()
					.getResources()
					.getStringArray(R.array.app_environment);
			String currEnvironment = appEnvironment[PreferencesHelper
					.getInstance().getEnvPosition()];
			if (!currEnvironment.equalsIgnoreCase("prod")) {
				apikey = DorteviaApp.getApiKeySit();
			}
		}
		return apikey;
	}

	/**
	 * Builds a header map (app, device, location and authentication fields) and a payload map
	 * (elapsed time, current filter labels, displayed count and disposition fields), then sends
	 * both through MemberEventTracker. Any exception is logged and swallowed, so a failing event
	 * never interrupts the filter change that triggered it.
	 */
	private void trackMemberEvent() {
		String memberId = "";
		String device_Id = "";
		String ipAddress = "";

		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		HashMap<String, Object> payloadMap = new HashMap<String, Object>();
		try {

			headerMap.put(EventField.APP_NAME.getValue(),
					EventName.CMK_APP.getValue());

			headerMap.put(EventField.EVENT_NAME.getValue(),
					EventName.CDI_SEARCH_RESULT.getValue());

			headerMap.put(EventField.CHANNEL_TYPE.getValue(),
					EventName.CHANNEL_TYPE_VALUE.getValue());

			headerMap.put(EventField.CLIENT_VERSION.getValue(),
					getResources().getString(
							R.string.label_app_version));

			headerMap.put(EventField.DEVICE_TYPE.getValue(),
					EventName.DEVICE_TYPE_VALUE.getValue());

			headerMap.put(EventField.OS_VERSION.getValue(),
					Build.VERSION.RELEASE);

			device_Id = MemberEventTracker.getDeviceId(getApplicationContext());
			headerMap.put(EventField.DEVICE_ID.getValue(), device_Id);

			headerMap.put(EventField.CHANNEL_ID.getValue(),
					AnalyticsTracker.getTrackingId(true));

			headerMap.put(EventField.TIME_ZONE.getValue(),
					MemberEventTracker.getTimeZoneId());

			headerMap.put(EventField.DEVICE_MODEL.getValue(), Build.MANUFACTURER
					+ " " + Build.MODEL);

			ipAddress = AnalyticsTracker.getTrackingId(true);
			headerMap.put(EventField.IP_ADDRESS.getValue(), ipAddress);

			Location loc = MemberEventTracker
					.getLastLocation(getApplicationContext());
			// Without a last known location, latitude and longitude are sent as the string "0.0"
			// instead of double values.
			if (loc != null) {
				headerMap.put(EventField.LATITUDE.getValue(), (loc.getLatitude()));
				headerMap.put(EventField.LONGITUDE.getValue(), (loc.getLongitude()));
			} else {
				headerMap.put(EventField.LATITUDE.getValue(), ("0.0"));
				headerMap.put(EventField.LONGITUDE.getValue(), ("0.0"));
			}

			// Authenticated users are identified by member id, which is used for both TOKEN_ID and
			// TRACK_ID. Guests get the device id as TOKEN_ID and no TRACK_ID entry.
			if (sessionManager.isAuthenticated()) {
				headerMap.put(EventField.AUTH_TYPE.getValue(),
						EventName.AUTH.getValue());
				headerMap.put(EventField.TOKEN_ID.getValue(),
						UserProfileStore.getInstance().getMemberId());
				memberId = UserProfileStore.getInstance().getMemberId();
				headerMap.put(EventField.TRACK_ID.getValue(), memberId);
			} else {
				headerMap.put(EventField.TOKEN_ID.getValue(),
						MemberEventTracker.getDeviceId(getApplicationContext()));
				headerMap.put(EventField.AUTH_TYPE.getValue(),
						EventName.UNAUTH.getValue());
			}
			payloadMap.put(EventField.ELAPSED_TIME.getValue(), elapsedTime);
			payloadMap.put(EventField.SEVERITY.getValue(), this.severityLabel);
			payloadMap.put(EventField.INTERACTION.getValue(), this.interactionLabel);
			// The count key is left out entirely when nothing is displayed, rather than being sent
			// as 0.
			if (displayedResults != null && displayedResults.size() > 0) {
				payloadMap.put(EventField.INTERACTION_COUNT.getValue(),
						displayedResults.size());
			}

			payloadMap.put(EventField.DISPOSITION_CODE.getValue(),
					EventName.DEFAULT_DISPOSITIONCODE.getValue());
			payloadMap.put(EventField.DISPOSITION_DESC.getValue(),
					EventName.DEFAULT_DISPOSITIONDESC.getValue());
			payloadMap.put(EventField.DISPOSITION_REFID.getValue(), dispositionRefId);

			MemberEventTracker.getInstance().sendMemberEvent(
					getApplicationContext(), headerMap, payloadMap);
		} catch (Exception e) {
			Log.e(LOG_TAG, "error occurred at " + e.getMessage());
		}
	}

	/**
	 * Sends an Adobe page view with fixed page and section tags. For signed-in users it adds the
	 * patient id, but only when the app info enables sensitive data and the id is non-empty. It
	 * also adds the benefit client id when that is non-empty. The environment name is looked up by
	 * the stored preference index.
	 */
	private void trackPageView() {
		Map<String, String> data = new HashMap<>();
		data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION__RESULT.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(),
				AnalyticsTag.CVS_PLATFORM.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION__RESULT_DETAIL.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_FLOW_COMPLETE.getAnalyticsName(),
				AnalyticsTag.FORM_START_1.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
				AnalyticsTag.CVS_MID.getTrackingValue());
		if (sessionManager.isAuthenticated()) {
			DorteviaApp application = (DorteviaApp) DorteviaApp.getAppContext();
			boolean isSensitiveDataEnabled = application.getAppInfoResponse() != null
					&& application.getAppInfoResponse().isSensitiveDataEnabled();
            // getPatientId must not return null, since equalsIgnoreCase is called on it directly.
            if (isSensitiveDataEnabled
                    && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
				data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(),
						PreferencesHelper.getInstance().getPatientId());
			}
			if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
				data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
						PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
			}
			data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
			data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
		} else {
			data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
			data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
		}
		String[]  environits = getResources().getStringArray(R.array.app_environment);
		data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environits[PreferencesHelper.getInstance().getEnvPosition()]);
		data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
				AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
		data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(),
				Build.MANUFACTURER + " " + Build.MODEL);
		AnalyticsTracker.trackPageView(AnalyticsEvent.CHECK_DRUG_INTERACTION_RESULT.getTrackingName(),
				data, AnalyticsTracker.AnalyticsProvider.ADOBE);
	}

	/**
	 * Always rebuilds displayedResults from the full results list, so filters never stack on an
	 * earlier filtered list. The type check runs first and the severity check second, and an item
	 * is added only when both pass. The count text, list adapter and empty-state text are then
	 * refreshed.
	 */
	private void applyFilters() {
		displayedResults = new ArrayList();

		for (Iterator iterator = results.iterator(); iterator.hasNext(); ) {
			boolean includeInteraction = false;
			InteractionItem interactionItem = (InteractionItem) iterator.next();
			switch (selectedInteractionType) {
				case ALL:
					includeInteraction = true;
					break;
				case DRUG_TO_DRUG:
					includeInteraction = !interactionItem.isFoodOrLifestyle();
					break;
				// Food and lifestyle items are told apart by looking up the item's code in
				// SeverityLookup. For example, a food-or-lifestyle item whose entry is
				// food-related passes FOOD and fails LIFESTYLE.
				case FOOD:
					if (interactionItem.isFoodOrLifestyle()) {
						includeInteraction = SeverityLookup.find(interactionItem.getCode()).isFoodRelated();
					}
					break;
				case LIFESTYLE:
					if (interactionItem.isFoodOrLifestyle()) {
						includeInteraction = !SeverityLookup.find(interactionItem.getCode()).isFoodRelated();
					}
					break;
				default:
					break;
			}

			// a rank of -1 stands for all severities
			if (interactionItem.getSeverity() != null && selectedSeverity.getRank() == interactionItem.getSeverity().getRank() || selectedSeverity.getRank() == -1) {
				if (includeInteraction) {
					displayedResults.add(interactionItem);
				}
			}
		}

		updateResultCountText(displayedResults.size());
		resultAdapter = new InteractionResultAdapter(this, (InteractionItem[]) displayedResults.toArray(new InteractionItem[0]));
		resultsList.setAdapter(resultAdapter);
		emptyText.setText(selectedInteractionType != StringResItem.DRUG_TO_DRUG ? R.string.noInteractionsFound : R.string.noDrugInteractionsFound);
		// 0 and 8 are View.VISIBLE and View.GONE, so the empty text appears only when no item
		// passed both filters.
		emptyText.setVisibility(displayedResults == null || displayedResults.isEmpty() ? 0 : 8);
	}

	/**
	 * Needs severities, displayedResults and the header views to be set. It restores any earlier
	 * spinner selections by finding the saved objects' positions in the new adapters, shows the
	 * count and filter bar, and only then attaches the listeners. From then on, each selection
	 * updates the label used in member events, reapplies the filters and may send a member event.
	 */
	private void setupFilters() {
		severityAdapter = new DefaultItemAdapter(this, (Severity[]) severities.toArray(new Severity[severities.size()]));
		severitySpinner.setAdapter(severityAdapter);
		if (selectedSeverity != null) {
			severitySpinner.setSelection(severityAdapter.getPosition(selectedSeverity));
		}

		interactionTypeAdapter = new SimpleItemAdapter(this, StringResItem.values());
		interactionTypeSpinner.setAdapter(interactionTypeAdapter);
		if (selectedInteractionType != null) {
			interactionTypeSpinner.setSelection(interactionTypeAdapter.getPosition(selectedInteractionType));
		}

		resultAdapter = new InteractionResultAdapter(this, (InteractionItem[]) displayedResults.toArray(new InteractionItem[displayedResults.size()]));
		resultsList.setAdapter(resultAdapter);
		expandedItems = new HashSet();
		countText.setVisibility(View.VISIBLE);
		filtersLayout.setVisibility(View.VISIBLE);
		updateResultCountText(displayedResults.size());
		severitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View v, int position, long id) {
				selectedSeverity = (Severity) parent.getAdapter().getItem(position);
				severityLabel = selectedSeverity.getLabel();
				applyFilters();
				trackMemberEventIfEnabled();
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});
		interactionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View v, int position, long id) {
				selectedInteractionType = (StringResItem) parent.getAdapter().getItem(position);
				// Position 0 reports the generic interaction string; every other position reports
				// the selected item's own string resource.
				interactionLabel = position > 0 ? getString(selectedInteractionType.getResId()) : getString(R.string.interaction);
				applyFilters();
				trackMemberEventIfEnabled();
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});
	}

	/**
	 * The suffix argument is empty only for exactly one result. For example, 1 gives "1 " followed
	 * by the format with an empty suffix, while 3 gives "3 " followed by the format with the
	 * plural suffix.
	 */
	private void updateResultCountText(int actualResultCount) {
		String countSuffix = getString(R.string.displayedCount, new Object[]{actualResultCount == 1 ? "" : getString(R.string.plural_suffix)});
		String actualCount = "" + actualResultCount;
		countText.setText(actualCount + " " + countSuffix);
	}

	/**
	 * Member events are sent only when the app info response exists and enables them.
	 */
	private void trackMemberEventIfEnabled() {
		DorteviaApp application = (DorteviaApp) getApplication();
		if (application.getAppInfoResponse() != null && application.getAppInfoResponse().isMemberEventEnable()) {
			trackMemberEvent();
		}

	}

	/**
	 * Every click, whatever the view id, is forwarded to the base class.
	 */
	public void onClick(View view) {
		int viewId = view.getId();

		switch (viewId) {
			default:
				super.onClick(view);
		}
	}

	/**
	 * Binds the views and adds the header before any adapter is set on the list. The spinners live
	 * inside that header, so they are found through it. Products and the disposition id come from
	 * the intent extras. If both results and severities are restored from the bundle, the filters
	 * are built at once; otherwise the interaction request is started.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.resultsList = (ListView) this.findViewById(R.id.results_list);
		this.emptyText = (TextView) this.findViewById(R.id.empty);
		View header = this.getLayoutInflater().inflate(
				R.layout.interaction_result_header, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		header.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		this.resultsList.addHeaderView(header);
		this.requester = new DrugInteractionApi(this);
		List selectedInteractions = null;

		this.severitySpinner = (Spinner) header.findViewById(R.id.sev_filter);
		this.interactionTypeSpinner = (Spinner) header
				.findViewById(R.id.interaction_types_filter);
		this.countText = (TextView) this.findViewById(R.id.result_count);
		this.filtersLayout = (LinearLayout) this.findViewById(R.id.filters);

		useMfa = true;
		this.mfaViewModel = new ViewModelProvider(this).get(
				MFALogoutViewModel.class);

		// read the list of drugs (if any) from the intent
		Bundle extra = this.getIntent().getExtras();
		if (extra != null) {
			selectedInteractions = (List) extra.get("selected_products");
			this.dispositionRefId = extra.getString("refId");
		} else {
			selectedInteractions = new ArrayList();
		}

		// restore the state saved before (e.g. on a rotation)
		if (savedInstanceState != null) {
			this.results = (List) savedInstanceState.get("results");
			this.severities = (List) savedInstanceState.get("severities");
			this.selectedSeverity = (Severity) savedInstanceState
					.get("selected_sev");
			this.displayedResults = (List) savedInstanceState
					.get("results_to_display");
			this.selectedInteractionType = (StringResItem) savedInstanceState
					.get("selected_interaction_type");
		} else {
			this.selectedInteractionType = StringResItem.ALL;
		}

		// check if we have results cached already (from the saved state)
		if (this.results != null && this.severities != null) {
			this.setupFilters();
		} else {
			String apiBaseURL = getString(R.string.notification_base_url);
			final List products = selectedInteractions;
			// The request shows progress dialog 10001. The callback below removes that dialog on
			// every outcome except when the activity is already finishing.
			this.requester.fetchConsumerInteractions(
					this,
					this.severities,
					selectedInteractions,
					10001,
					DorteviaApp.getGsAuthenticationKey(),
					deviceUuid,
					DrugResultsActivity.resolveApiKey(DrugResultsActivity.this),
					new ResponseCallback() {

						// A false flag follows the same error path as a network error. On true,
						// the results are not read from the response; they are rebuilt from the
						// results page stored in PreferencesHelper, filtered against the selected
						// products and the severities reloaded from the database.
						public void handleResult(Boolean isSuccess) {
							if (DrugResultsActivity.this != null
									&& !(DrugResultsActivity.this.isFinishing())) {
								if (!isSuccess) {
									DrugResultsActivity.this
											.removeDialog(10001);
									// Log the service error event
									HashMap<String, String> infoMap = new HashMap<String, String>();
									infoMap.put(ParamKey.ERROR_TYPE1.getValue(),
											ActionLabel.DRUG_INTERACTION.getValue());

									infoMap.put(ParamKey.SPECIFIC_ERROR.getValue(),
											ActionLabel.SERVICE_UNAVAILABEL_ERROR.getValue());

									AnalyticsTracker
											.trackEvent(
													app.analytics.EventName.APP_ERROR.getValue(),
													infoMap,
													AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

									DrugResultsActivity.this.showDialog(101);
								} else {
									DrugResultsActivity.this
											.removeDialog(10001);
									try {
										severities = SeveritiesDatabase
												.getInstance()
												.loadAll();
									} catch (DataException e) {
										Log.e(LOG_TAG, "error occurred at "
												+ e.getMessage());
									}
									List result = null;
									try {
										result = InteractionFilter
												.filter(PreferencesHelper
																.getInstance()
																.getDrugInteractionResultsPage(),
														products,
														severities);
									} catch (DrugLookupException e) {
										Log.e(LOG_TAG, "error occurred at "
												+ e.getMessage());
									}
									// A null result means the filter threw; dialog 101 is shown
									// and the method returns before any list or filter is touched.
									if (result != null) {
										Collections.sort(result);
									} else {
										DrugResultsActivity.this.showDialog(101);
										return;
									}
									DrugResultsActivity.this.displayedResults = result;

									DrugResultsActivity.this.results = result;

									// Log the event of displaying results
									HashMap<String, String> items = new HashMap<String, String>();
									items.put(ParamKey.INTERACTIONS_RETURNED.getValue(),
											DrugResultsActivity.this
													.severityLabelFor(result
															.size()));
									AnalyticsTracker
											.trackEvent(
													app.analytics.EventName.DRUG_INTERACTION_SUMMARY.getValue(),
													items,
													AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

									for (Iterator iterator = result.iterator(); iterator
											.hasNext(); ) {
										InteractionItem item = (InteractionItem) iterator
												.next();
										DrugResultsActivity.this
												.getString(
														R.string.interaction_result_format,
														new Object[]{item.getTitle(),
																item.getDescription()});
									}

									// Set up the filters with the loaded results.
									DrugResultsActivity.this.setupFilters();
								}
							}
						}

						@Override
						public void onResponse(Object response) {
							handleResult((Boolean) response);

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							DrugResultsActivity.this
									.removeDialog(10001);
							// Log the service error event
							HashMap<String, String> infoMap = new HashMap<String, String>();
							infoMap.put(ParamKey.ERROR_TYPE1.getValue(),
									ActionLabel.DRUG_INTERACTION.getValue());

							infoMap.put(ParamKey.SPECIFIC_ERROR.getValue(),
									ActionLabel.SERVICE_UNAVAILABEL_ERROR.getValue());

							AnalyticsTracker
									.trackEvent(
											app.analytics.EventName.APP_ERROR.getValue(),
											infoMap,
											AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

							DrugResultsActivity.this.showDialog(101);
						}
					});

			// Lookup task; it is cancelled when the progress dialog is left
			// with the back key.
			this.lookupTask = new AsyncDrugInteractionTask(this,
					selectedInteractions, 10001,
					deviceUuid, DorteviaApp.getGsAuthenticationKey(), apiBaseURL
							+ "/getConsumerInteractions/" + 1.0);
		}

		fragment.setTitle(this.getString(R.string.nv_interactions), true);

		super.edgeToEdgeImplementation(this.findViewById(R.id.result_fragment));
	}

	/**
	 * Rows are InteractionResultListItem views. Expansion is remembered in expandedItems by
	 * position, so a recycled row is redrawn in the state the user left it. Both listeners add or
	 * remove the position and switch the detail layout's visibility and the row background
	 * together.
	 */
	private class InteractionResultAdapter extends ArrayAdapter {
		private final LayoutInflater inflater;

		public InteractionResultAdapter(Context context,
										InteractionItem[] results) {
			super(context, R.layout.interaction_result_list_item, results);
			this.inflater = LayoutInflater.from(this.getContext());
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			InteractionItem item = (InteractionItem) this.getItem(position);
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.interaction_result_list_item, null);
			}

			// The root of interaction_result_list_item must be an InteractionResultListItem, or
			// this cast fails.
			InteractionResultListItem row = (InteractionResultListItem) convertView;
			// The two setInteraction calls differ only in the expanded flag, chosen by whether
			// this position is recorded as expanded.
			if (DrugResultsActivity.this.expandedItems.contains(position)) {
				row.setInteraction(item, false, true, DrugResultsActivity.this,
						new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									expandedItems.add(position);
									row.getExpandLayout().setVisibility(View.VISIBLE);
									row.setBackgroundResource(R.drawable.result_rows1);
								} else {
									expandedItems.remove(position);
									row.getExpandLayout().setVisibility(View.GONE);
									row.setBackgroundResource(R.drawable.result_rows);
								}

							}
						});
			}

			if (!DrugResultsActivity.this.expandedItems.contains(position)) {
				row.setInteraction(item, false, false,
						DrugResultsActivity.this,
						new CompoundButton.OnCheckedChangeListener() {

							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									expandedItems.add(position);
									row.getExpandLayout().setVisibility(View.VISIBLE);
									row.setBackgroundResource(R.drawable.result_rows1);
								} else {
									expandedItems.remove(position);
									row.getExpandLayout().setVisibility(View.GONE);
									row.setBackgroundResource(R.drawable.result_rows);
								}
							}
						});
			}

			return convertView;
		}
	}

	/**
	 * Gives the base activity the layout to inflate, which must contain results_list, empty,
	 * result_count, filters and result_fragment.
	 */
	protected int getContentViewId() {
		return R.layout.interaction_result_fragment;
	}

	/**
	 * Id 10001 builds the progress dialog. There, the back key cancels the lookup task, removes
	 * the dialog and finishes the activity, while the search key is consumed. The logout failure
	 * id builds an error message and starts a logout task on the thread pool as soon as the dialog
	 * is created. Every other id, including 101, is left to the base class.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 10001:
				dialog = this.createProgressDialog(this.getString(R.string.interaction_progress_message));
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								if (DrugResultsActivity.this.lookupTask != null) {
									DrugResultsActivity.this.lookupTask.cancel(true);
								}
								DrugResultsActivity.this.removeDialog(10001);
								DrugResultsActivity.this.finish();
								return true;
							case KeyEvent.KEYCODE_SEARCH:
								return true;
							default:
								return false;
						}
					}
				});
				break;
			case R.id.dialog_logout_failure:
				MessageDialog serviceDialog = new MessageDialog(this, new int[]{R.string.service_error_message});
				dialog = serviceDialog;
				dialog.setCancelable(true);
				serviceDialog.setCloseButtonText(R.string.ok);

				logoutTask = new LogoutTask(this, true, useMfa, mfaViewModel);
				logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				serviceDialog.setCloseListener(new MessageDialog.ClickCallback() {
					public void onClick() {
					}
				});
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The session listener is only registered between onResume and onPause.
	 */
	protected void onPause() {
		super.onPause();
		this.sessionManager.removeHandler(this.sessionListener);
	}

	/**
	 * After the base class restores the views, the list is scrolled back to its first row when
	 * there are results to show.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (this.displayedResults != null && !this.displayedResults.isEmpty()) {
			this.resultsList.setSelection(0);
		}

	}

	protected void onResume() {
		super.onResume();
		this.sessionManager.addHandler(this.sessionListener);
	}

	/**
	 * The casts need the lists to be Serializable at runtime. The keys must match the ones
	 * onCreate reads back.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("results", (Serializable) this.results);
		outState.putSerializable("results_to_display", (Serializable) this.displayedResults);
		outState.putSerializable("selected_sev", this.selectedSeverity);
		outState.putSerializable("severities", (Serializable) this.severities);
		outState.putSerializable("selected_interaction_type",
				this.selectedInteractionType);
	}

	/**
	 * Runs on every start, so returning to this screen from the background also records a page
	 * view.
	 */
	protected void onStart() {
		super.onStart();
		trackPageView();
	}
}
