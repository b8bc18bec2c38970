/*
 * Runs the drug-interaction start screen, where the user builds a list of drug products by typed
 * search or barcode scan and then opens the results screen to check them against each other. A
 * search sends the text through DrugInteractionApi behind progress dialog 112, and its callback
 * parses the stored results into products. The results then move through dialog 402 (names), 403
 * (forms) and 404 (strengths), each narrowing the shared lists productsWithGivenName and
 * productsWithGivenForm until addProduct adds a row. The selection lists go into the
 * instance-state bundle on save, and onStop writes the selected products to DrugFileCache on a
 * background task. Analytics events are sent at screen view, search, result and error points.
 */
package com.dortevia.dortevia.core.drug.interactions;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker.AnalyticsProvider;
import app.listener.ResponseCallback;
import app.dialogs.MessageDialog;
import app.drugs.DrugFileCache;
import app.drugs.GtinClassifier;
import app.analytics.ActionLabel;
import app.analytics.ParamKey;
import app.analytics.ScreenName;
import analytics2.EventField;
import analytics2.EventName;
import analytics2.MemberEventTracker;
import app.mfa.DrugInteractionApi;
import model.DrugProduct;
import app.drug.network.DrugLookupException;
import parser.DrugResultParser;
import lifecycle.ScreenHooks;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.BaseActivity2.LogoutTask;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.dortevia.dortevia.util.PermissionUtils;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks on this screen's own buttons arrive at onClick here; view ids it does not handle go to
 * the base class.
 */
public class DrugInteractionsStartActivity extends InteractionBaseActivity implements View.OnClickListener {
	/**
	 * Dialog id for the no-camera message, kept apart from the numeric ids 101, 112 and 401 to 407
	 * that onCreateDialog also handles.
	 */
	private static final int DIALOG_SCANNER_PERMISSION = 5001;
	/**
	 * Request code for the camera permission request; onRequestPermissionsResult matches on it.
	 */
	private static final int REQUEST_CAMERA = 0;
	/**
	 * Set true in onCreate and handed to LogoutTask when the logout-failure dialog's close button
	 * is pressed.
	 */
	boolean created;
	MFALogoutViewModel logoutViewModel;
	/**
	 * Issues the product search request; created in onCreate, so a search cannot run before that.
	 */
	private DrugInteractionApi mfaHelper;
	private InputMethodManager inputMethodManager;
	/**
	 * Read once in onCreate from the package manager; decides whether the scanner button opens the
	 * scanner flow or the no-camera dialog.
	 */
	private boolean hasCamera;

	private TextView noProductsText;
	private Button clearButton;
	private Button resultsButton;
	private Button searchButton;
	private EditText searchInput;
	private LinearLayout productContainer;
	private TextView countText;

	/**
	 * Latest sorted search results; groupByProductName reads this list to build dialog 402, and it
	 * is saved and restored with the instance state.
	 */
	private List products;
	private String searchText;
	/**
	 * Child index in productContainer of the row whose delete button was tapped; dialog 405
	 * removes the view at this index and removes selectedProductToRemove from the list.
	 */
	private int positionToRemove;
	/**
	 * Incremented by each resetSearch, reported and set back to zero when interactions are
	 * checked, and carried across recreation under "start_over_attempts_key".
	 */
	private int startOverAttempts;
	private DrugProduct selectedProductToRemove;
	/**
	 * Products sharing the name picked in dialog 402; dialog 403 groups them by form.
	 */
	private List productsWithGivenName;
	/**
	 * Subset of productsWithGivenName with the form picked in dialog 403; dialog 404 indexes it by
	 * strength.
	 */
	private List productsWithGivenForm;
	/**
	 * Last product chosen through the dialogs; the manual-search event adds its name, form and
	 * strength only when this is non-null.
	 */
	private DrugProduct selectedProduct;
	/**
	 * Products shown as rows, in the order added; addProduct skips a product whose id is already
	 * present, so the list holds each id at most once.
	 */
	private List<DrugProduct> selectedProducts = new ArrayList<>();

	/**
	 * Set on a search-button click and not cleared anywhere in this class; the manual-search event
	 * reports scan result "NO" when it is set and "Yes" otherwise.
	 */
	private boolean manualSearchStarted = false;
	/**
	 * Wall-clock time when the search request was sent; elapsedMillis subtracts it from the
	 * current time.
	 */
	private long searchStartTime;
	private long elapsedTime;
	/**
	 * Result count of the last non-barcode search, sent with the manual-search event.
	 */
	private int numberOfItems = 0;
	/**
	 * Reference id parsed from the search results; passed to the results screen and sent with
	 * member events. It stays empty until a non-barcode search has parsed it.
	 */
	private String refId = "";
	/**
	 * Field initializer, so it runs while the activity is constructed, before onCreate. Hyphens
	 * are stripped, so a UUID string "1234-ab" would become "1234ab".
	 */
	String deviceUuid = new DeviceUuidFactory(this).getDeviceUuid()
			.toString().replaceAll("-", "");

	/**
	 * Helper method to add a product to the list of selected products.
	 * If the product (by id) already exists, it is not added again.
	 *
	 * @param product      Product to add to list
	 * @param showToast    Should we show a toast when a duplicate item has been selected?
	 * @param resetSearch  Should we reset the search box afterwards?
	 */
	private void addProduct(final DrugProduct product, boolean showToast,
			boolean resetSearch) {
		// A duplicate is any already selected product with the same id; at most one toast is shown
		// because the loop breaks on the first match.
		boolean alreadySelected = false;
		for (DrugProduct p : selectedProducts) {
			if (product.getId() == p.getId()) {
				if (showToast) {
					Toast.makeText(getApplicationContext(),
							R.string.drug_already_selected,
							Toast.LENGTH_SHORT).show();
				}
				alreadySelected = true;
				break;
			}
		}

		// Only a new product gets a row and a count update; a duplicate changes nothing in the
		// list.
		if (!alreadySelected) {
			selectedProducts.add(product);

			// The row is inflated without a parent, so its layout parameters are built here: full
			// width, wrap height, and the same item margin above and below.
			final ProductListItem productView = (ProductListItem) getLayoutInflater()
					.inflate(R.layout.drug_product_list_item, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(
					0,
					getResources().getDimensionPixelSize(
							R.dimen.drug_item_margin),
					0,
					getResources().getDimensionPixelSize(
							R.dimen.drug_item_margin));
			productView.setLayoutParams(lp);

			final String strength = product.getStrength();
			final String name = product.getName();
			final String form = product.getForm();

			// The label is the name, then a space and the strength if present, then a space, then
			// a space and the form if present. For name "Aspirin", strength "81 mg" and form
			// "Tablet" this gives "Aspirin 81 mg  Tablet", with two spaces before the form. With a
			// null form it ends in a single trailing space.
			productView.setName(new SpannableString(name
					+ ((strength != null) ? " " + strength : "") + " "
					+ ((form != null) ? " " + form : "")));
			productContainer.addView(productView);

			// The listener keeps the product and its row, and looks up the row's index only at
			// click time, because rows removed earlier shift the positions. Dialog 405 then asks
			// for confirmation before anything is removed.
			productView
					.setBtnDeleleOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View view) {
							selectedProductToRemove = product;
							positionToRemove = productContainer
									.indexOfChild(productView);
							showDialog(405);
						}
					});

			// Checking needs at least two products: one product leaves the results button
			// disabled, two enable it.
			resultsButton.setEnabled(selectedProducts.size() > 1);
			countText.setText(selectedProducts.size() + " "
					+ getString(R.string.drug_selected_suffix));
		}

		// This runs whether or not the product was a duplicate, so the search box is cleared
		// either way when asked.
		if (resetSearch) {
			searchInput.setText("");
		}
	}

	/**
	 * Sends the manual-search member event only when the app info response exists and has member
	 * events enabled; otherwise nothing is sent.
	 */
	private void trackManualSearchIfEnabled(List productsWithGivenName) {
		if (((DorteviaApp) getApplication()).getAppInfoResponse() != null
				&& ((DorteviaApp) getApplication()).getAppInfoResponse().isMemberEventEnable())
			trackManualSearch(productsWithGivenName);
	}

	/**
	 * Same gate as trackManualSearchIfEnabled, for the search-result member event.
	 */
	private void trackSearchResultIfEnabled() {
		if (((DorteviaApp) getApplication()).getAppInfoResponse() != null
				&& ((DorteviaApp) getApplication()).getAppInfoResponse().isMemberEventEnable())
			trackSearchResult();
	}

	/**
	 * If we receive a non-empty list of previously saved drugs in the bundle,
	 * show and enable the appropriate UI elements
	 * 
	 * @param savedProducts previously selected drugs restored from the bundle
	 */
	private void showSavedProducts(List savedProducts) {
		// Restored products are added again without duplicate toasts and without clearing the
		// search box. With a null or empty list, only the empty-state text is shown and the clear
		// button is hidden.
		if (savedProducts != null && !savedProducts.isEmpty()) {
			resultsButton.setEnabled(savedProducts.size() > 1);
			for (Object o : savedProducts) {
				final DrugProduct product = (DrugProduct) o;
				addProduct(product, false, false);
			}
			clearButton.setVisibility(View.VISIBLE);
		} else {
			noProductsText.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts with the production key. In a dev build whose default environment is local, the
	 * environment entry at the stored position decides: "prod" keeps the production key, "sit1",
	 * "sit2" and "sit3" give the SIT key, and any other entry gives null. In every other build,
	 * any entry other than "prod" (ignoring case) gives the SIT key. The stored position must lie
	 * within the app_environment array, or the lookup throws.
	 */
	private static final String resolveApiKey(
			final DrugInteractionsStartActivity DrugInteractionsStartActivity) {
		String apikey = null;
		apikey = DorteviaApp.getApiKeyProd();
		if ((DorteviaApp.getAppContext()
				.getString(R.string.build_config_current)
				.equals(DorteviaApp
						.getAppContext()
						.getString(
								R.string.build_config_dev)))
				&& (DorteviaApp
				.getAppContext()
				.getString(R.string.build_default_environment)
				.equals(DorteviaApp
						.getAppContext()
						.getString(
								R.string.build_environment_local)))) {
			String[] env_list = DorteviaApp
					.getAppContext()
					.getResources()
					.getStringArray(R.array.app_environment);
			int position = PreferencesHelper
					.getInstance().getEnvPosition();

			String env = env_list[position];
			if (!env.equals("prod")) {
				if (env.equals("sit1"))
					apikey = DorteviaApp.getApiKeySit();
				else if (env.equals("sit2"))
					apikey = DorteviaApp.getApiKeySit();
				else if (env.equals("sit3"))
					apikey = DorteviaApp.getApiKeySit();
				else
					apikey = null;

			}
		} else {
			String[] env_list = DorteviaApp
					.getAppContext()
					.getResources()
					.getStringArray(R.array.app_environment);
			int position = PreferencesHelper
					.getInstance().getEnvPosition();
			String env = env_list[position];

			if ((env.equalsIgnoreCase("prod"))) {
			} else {
				apikey = DorteviaApp.getApiKeySit();
			}
		}
		return apikey;
	}

	/**
	 * Get a map of drugs by form in the form of: {form: {drug1, drug2,...}
	 * 
	 * @param products
	 * @return drugs grouped by form
	 */
	private Map groupByName(List products) {
		Map m = new LinkedHashMap();
		for (Object o : products) {
			final DrugProduct product = (DrugProduct) o;

			if (m.containsKey(product.getForm())) {
				((List) m.get(product.getForm())).add(product);
			} else {
				List l = new ArrayList();
				l.add(product);
				m.put(product.getForm(), l);
			}
		}
		return m;
	}

	/**
	 * Get a map of drugs by name in the form of: {name: {drug1, drug2,...}
	 * 
	 * @return drugs grouped by name
	 */
	private Map groupByProductName() {
		Map m = new LinkedHashMap();
		for (Object o : products) {
			final DrugProduct product = (DrugProduct) o;

			if (m.containsKey(product.getName())) {
				((List) m.get(product.getName())).add(product);
			} else {
				List l = new ArrayList();
				l.add(product);
				m.put(product.getName(), l);
			}
		}
		return m;
	}

	/**
	 * Get a map of drugs by strength in the form of: {strength: drug1, ...}
	 * 
	 * @param products
	 * @return drugs keyed by strength
	 */
	private Map indexByIdentifier(List products) {
		Map m = new LinkedHashMap();
		for (Object o : products) {
			final DrugProduct product = (DrugProduct) o;
			m.put(product.getStrength(), product);
		}
		return m;
	}

	/**
	 * Only meaningful after searchStartTime was set by a search; both request callbacks call it to
	 * fill elapsedTime.
	 */
	private long elapsedMillis() {
		return System.currentTimeMillis() - searchStartTime;
	}

	/**
	 * Builds two maps, device and session attributes plus event fields, and sends them as one
	 * member event. Any exception while building or sending is logged and the event is dropped, so
	 * tracking never stops the selection flow.
	 */
	private void trackManualSearch(List productsWithGivenName) {
		HashMap<String, Serializable> attri = new HashMap<String, Serializable>();
		HashMap<String, Serializable> efieldValues = new HashMap<String, Serializable>();
		try {
			attri.put(EventField.APP_NAME.getValue(),
					EventName.CMK_APP.getValue());
			attri.put(EventField.EVENT_NAME.getValue(),
					EventName.CDI_MANUAL_SEARCH_EVENT.getValue());
			attri.put(EventField.CHANNEL_TYPE.getValue(),
					EventName.CHANNEL_TYPE_VALUE.getValue());
			attri.put(EventField.CLIENT_VERSION.getValue(),
					getResources().getString(R.string.drug_client_version));
			attri.put(EventField.DEVICE_TYPE.getValue(),
					EventName.DEVICE_TYPE_VALUE.getValue());
			attri.put(EventField.OS_VERSION.getValue(), Build.VERSION.RELEASE);
			attri.put(EventField.DEVICE_ID.getValue(),
					MemberEventTracker
							.getDeviceId(getApplicationContext()));
			attri.put(EventField.CHANNEL_ID.getValue(),
					AnalyticsTracker.getChannelId(true));
			attri.put(EventField.TIME_ZONE.getValue(),
					MemberEventTracker.getTimeZoneId());
			attri.put(EventField.DEVICE_MODEL.getValue(), Build.MANUFACTURER
					+ " " + Build.MODEL);
			attri.put(EventField.IP_ADDRESS.getValue(),
					AnalyticsTracker.getChannelId(true));

			// Without a last known location, both coordinates are sent as the string "0.0" rather
			// than as numbers.
			Location location = MemberEventTracker
					.getLastLocation(getApplicationContext());
			if (location != null) {
				attri.put(EventField.LATITUDE.getValue(),
						location.getLatitude());
				attri.put(EventField.LONGITUDE.getValue(),
						location.getLongitude());
			} else {
				attri.put(EventField.LATITUDE.getValue(), "0.0");
				attri.put(EventField.LONGITUDE.getValue(), "0.0");

			}
			// A signed-in user is identified by member id for both token and track id; otherwise
			// the device id is the token and no track id is sent.
			if (sessionManager.isAuthenticated()) {
				attri.put(EventField.AUTH_TYPE.getValue(),
						EventName.AUTH.getValue());
				attri.put(EventField.TOKEN_ID.getValue(),
						UserProfileStore.getInstance()
								.getMemberId());
				attri.put(EventField.TRACK_ID.getValue(),
						UserProfileStore.getInstance()
								.getMemberId());
			} else {
				attri.put(
						EventField.TOKEN_ID.getValue(),
						MemberEventTracker
								.getDeviceId(getApplicationContext()));

				attri.put(EventField.AUTH_TYPE.getValue(),
						EventName.UNAUTH.getValue());
			}

			efieldValues.put(EventField.CHECK_DRUG_INTERACTION.getValue(),
					"Yes");
			if (manualSearchStarted) {
				efieldValues.put(EventField.SCAN_RESULT.getValue(), "NO");
			} else {
				efieldValues.put(EventField.SCAN_RESULT.getValue(), "Yes");
			}
			// Holds the duration of the most recent search request, not of the dialog selection
			// that follows it.
			efieldValues
					.put(EventField.ELAPSED_TIME.getValue(), elapsedTime);
			// Drug details and the item count are added only once a product has been chosen
			// through the dialogs.
			if (selectedProduct != null) {
				efieldValues
						.put(EventField.NUMBER_OF_ITEMS.getValue(), numberOfItems);
				efieldValues.put(EventField.DRUG_NAME.getValue(),
						selectedProduct.getName());
				efieldValues.put(EventField.DRUG_FORM.getValue(),
						selectedProduct.getForm());
				efieldValues.put(EventField.DRUG_STRENGTH.getValue(),
						selectedProduct.getStrength());
			}
			efieldValues.put(EventField.DISPOSITION_CODE.getValue(), EventName.DEFAULT_DISPOSITIONCODE.getValue());
			efieldValues.put(EventField.DISPOSITION_DESC.getValue(), EventName.DEFAULT_DISPOSITIONDESC.getValue());
			efieldValues.put(EventField.DISPOSITION_REFID.getValue(), refId);
			MemberEventTracker.getInstance().sendMemberEvent(
					getApplicationContext(), attri, efieldValues);
		} catch (Exception e) {
			Log.e("DrugInteractionsStartActivity",
					"error occurred at " + e.getMessage());

		}
	}

	/**
	 * Uses the same attribute set as trackManualSearch, under the search-result event name. The
	 * interaction count is the number of selected products at the moment the results screen is
	 * opened. Failures are logged and swallowed.
	 */
	private void trackSearchResult() {
		HashMap<String, Serializable> attri = new HashMap<String, Serializable>();
		HashMap<String, Serializable> efieldValues = new HashMap<String, Serializable>();
		try {
			attri.put(EventField.APP_NAME.getValue(),
					EventName.CMK_APP.getValue());
			attri.put(EventField.EVENT_NAME.getValue(),
					EventName.CDI_SEARCH_RESULT.getValue());
			attri.put(EventField.CHANNEL_TYPE.getValue(),
					EventName.CHANNEL_TYPE_VALUE.getValue());
			attri.put(EventField.CLIENT_VERSION.getValue(),
					getResources().getString(R.string.drug_client_version));
			attri.put(EventField.DEVICE_TYPE.getValue(),
					EventName.DEVICE_TYPE_VALUE.getValue());
			attri.put(EventField.OS_VERSION.getValue(), Build.VERSION.RELEASE);
			attri.put(EventField.DEVICE_ID.getValue(),
					MemberEventTracker
							.getDeviceId(getApplicationContext()));
			attri.put(EventField.CHANNEL_ID.getValue(),
					AnalyticsTracker.getChannelId(true));
			attri.put(EventField.TIME_ZONE.getValue(),
					MemberEventTracker.getTimeZoneId());
			attri.put(EventField.DEVICE_MODEL.getValue(), Build.MANUFACTURER
					+ " " + Build.MODEL);
			attri.put(EventField.IP_ADDRESS.getValue(),
					AnalyticsTracker.getChannelId(true));

			Location location = MemberEventTracker
					.getLastLocation(getApplicationContext());
			if (location != null) {
				attri.put(EventField.LATITUDE.getValue(),
						location.getLatitude());
				attri.put(EventField.LONGITUDE.getValue(),
						location.getLongitude());
			} else {
				attri.put(EventField.LATITUDE.getValue(), "0.0");
				attri.put(EventField.LONGITUDE.getValue(), "0.0");
			}

			if (sessionManager.isAuthenticated()) {
				attri.put(EventField.AUTH_TYPE.getValue(),
						EventName.AUTH.getValue());
				attri.put(EventField.TOKEN_ID.getValue(),
						UserProfileStore.getInstance()
								.getMemberId());
				attri.put(EventField.TRACK_ID.getValue(),
						UserProfileStore.getInstance()
								.getMemberId());

			} else {
				attri.put(
						EventField.TOKEN_ID.getValue(),
						MemberEventTracker
								.getDeviceId(getApplicationContext()));
				attri.put(EventField.AUTH_TYPE.getValue(),
						EventName.UNAUTH.getValue());
			}

			efieldValues
					.put(EventField.ELAPSED_TIME.getValue(), elapsedTime);
			// Severity and interaction are sent as fixed literal strings, not values taken from
			// any result.
			efieldValues
					.put(EventField.SEVERITY.getValue(), "severity");
			efieldValues.put(EventField.INTERACTION.getValue(),
					"interaction");
			efieldValues
					.put(EventField.INTERACTION_COUNT.getValue(), selectedProducts.size());
			efieldValues.put(EventField.DISPOSITION_CODE.getValue(), EventName.DEFAULT_DISPOSITIONCODE.getValue());
			efieldValues.put(EventField.DISPOSITION_DESC.getValue(), EventName.DEFAULT_DISPOSITIONDESC.getValue());
			efieldValues.put(EventField.DISPOSITION_REFID.getValue(), refId);
			MemberEventTracker.getInstance().sendMemberEvent(
					getApplicationContext(), attri, efieldValues);
		} catch (Exception e) {
			Log.e("DrugInteractionsStartActivity",
					"error occurred at " + e.getMessage());
		}
	}

	/**
	 * Records a search action with its type, manual or scan. In this class the only call passes
	 * true, from the search button.
	 */
	private void trackSearchEvent(boolean ismanualSearch) {
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put(
				CvsAnalyticsKey.CVS_TOOL_TYPE.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH
						.getTrackingValue());
		attributes.put(
				CvsAnalyticsKey.CVS_STORE_TOOL_USAGE.getAnalyticsName(),
				AnalyticsTag.FORM_START_1.getTrackingValue());
		if (ismanualSearch) {
			attributes.put(
					CvsAnalyticsKey.CVS_SEARCH_TYPE.getAnalyticsName(),
					AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH_MANUAL
							.getTrackingValue());

		} else {
			attributes.put(
					CvsAnalyticsKey.CVS_SEARCH_TYPE.getAnalyticsName(),
					AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH_SCAN
							.getTrackingValue());

		}
		// For a signed-in user, the patient id is added only when sensitive data is enabled and
		// the stored id is non-empty, and the client id is added when it is non-empty. Signed-out
		// users get neither.
		if (sessionManager.isAuthenticated()) {
			if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse()
					.isSensitiveDataEnabled()) {
				if (!PreferencesHelper.getInstance()
						.getPatientId().equalsIgnoreCase("")) {
					attributes.put(
							CvsAnalyticsKey.CVS_PATIENT_ID
									.getAnalyticsName(),
							PreferencesHelper.getInstance().getPatientId());

				}
			}
			if (!PreferencesHelper.getInstance().getValue(
					PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
				attributes.put(
						CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
						PreferencesHelper.getInstance().getValue(
								PreferenceKey.BENEFIT_CLIENT_ID));
			}
		}
		attributes
				.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
						AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH_DETAIL
								.getTrackingValue());

		attributes.put(
				CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
				AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());

		AnalyticsTracker.trackAdobeAction(
				AnalyticsEvent.CHECK_DRUG_INTERACTION_SEARCH.getTrackingName(),
				attributes, AnalyticsProvider.ADOBE);

	}

	/**
	 * Called from onResume, so a screen-state event goes out every time the screen comes to the
	 * front, not just on first open.
	 */
	private void trackScreenView() {
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		if (sessionManager.isAuthenticated()) {
			if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse()
					.isSensitiveDataEnabled()) {
				if (!PreferencesHelper.getInstance()
						.getPatientId().equalsIgnoreCase("")) {
					attributes.put(
							CvsAnalyticsKey.CVS_PATIENT_ID
									.getAnalyticsName(),
							PreferencesHelper.getInstance().getPatientId());
				}
			}
			if (!PreferencesHelper.getInstance().getValue(
					PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
				attributes.put(
						CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
						PreferencesHelper.getInstance().getValue(
								PreferenceKey.BENEFIT_CLIENT_ID));
			}
			attributes.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
			attributes.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
		} else {
			attributes.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
			attributes.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
		}
		attributes.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
				AnalyticsTag.CVS_MID.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(),
				AnalyticsTag.CVS_PLATFORM.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SECTION.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SECTION.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SECTION.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SECTION.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_DETAIL.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_FLOW_NAME.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_DETAIL.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_FLOW_START.getAnalyticsName(),
				AnalyticsTag.FORM_START_1.getTrackingValue());
		// The environment name sent is the app_environment entry at the stored position, the same
		// lookup resolveApiKey uses.
		String[] env_list = getResources().getStringArray(R.array.app_environment);
		attributes.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(),
				env_list[PreferencesHelper.getInstance().getEnvPosition()]);
		DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
		attributes.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
				AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(),
				Build.MANUFACTURER + " " + Build.MODEL);
		AnalyticsTracker.trackAdobeState(
				AnalyticsEvent.CHECK_DRUG_INTERACTION.getTrackingName(),
				attributes, AnalyticsProvider.ADOBE);
	}

	/**
	 * Sends an error state carrying the given message. Callers in this class build it as "NA_NA_"
	 * followed by a text, for example "NA_NA_" plus the no-match string.
	 */
	private void trackError(DrugInteractionsStartActivity activity, String errorMessage) {
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_ERROR.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(),
				AnalyticsTag.CVS_PLATFORM.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(),
				AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_ERROR_DETAIL.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(),
				AnalyticsTag.CVS_MID.getTrackingValue());
		if (sessionManager.isAuthenticated()) {
			if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse()
					.isSensitiveDataEnabled()) {
				if (!PreferencesHelper.getInstance()
						.getPatientId().equalsIgnoreCase("")) {
					attributes.put(
							CvsAnalyticsKey.CVS_PATIENT_ID
									.getAnalyticsName(),
							PreferencesHelper.getInstance().getPatientId());
				}
			}
			if (!PreferencesHelper.getInstance().getValue(
					PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
				attributes.put(
						CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(),
						PreferencesHelper.getInstance().getValue(
								PreferenceKey.BENEFIT_CLIENT_ID));
			}
			attributes.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
			attributes.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
		} else {
			attributes.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
			attributes.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(),
					AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
		}
		attributes.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(),
				AnalyticsTag.FORM_START_1.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(),
				errorMessage);
		String[] env_list = activity.getResources().getStringArray(R.array.app_environment);
		attributes.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(),
				env_list[PreferencesHelper.getInstance().getEnvPosition()]);
		DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
		attributes.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(),
				AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
		attributes.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(),
				Build.MANUFACTURER + " " + Build.MODEL);
		AnalyticsTracker.trackAdobeState(
				AnalyticsEvent.CHECK_DRUG_INTERACTION_ERROR.getTrackingName(),
				attributes, AnalyticsProvider.ADOBE);
	}

	/**
	 * Clears the search box and all selected products and counts another
	 * start over attempt.
	 */
	private void resetSearch() {
		// Each call counts as a start-over, whether it comes from the clear button or from an OK
		// result from the results screen.
		startOverAttempts++;
		searchInput.setText("");
		productContainer.removeAllViews();
		// A new list replaces the old one rather than clearing it, so a SaveDrugsTask that already
		// holds the old list still writes that list unchanged.
		selectedProducts = new ArrayList<>();
		noProductsText.setVisibility(View.VISIBLE);
		resultsButton.setEnabled(false);
		clearButton.setVisibility(View.GONE);
		countText.setText(selectedProducts.size() + " "
				+ getString(R.string.drug_selected_suffix));
		// Also clears the cached drug file, so a later screen does not restore products the user
		// just cleared.
		DrugFileCache.getInstance().clearAll();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.drug_interactions_start;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled here. 201 comes back from the results screen and starts
		// over. 202 comes back from the scanner with a product, which is added with a duplicate
		// toast but leaves the search box alone. Everything else goes to the base class.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 201:
				resetSearch();
				break;

			case 202:
				final DrugProduct product = (DrugProduct) data.getExtras().get(
						"product_details");
				boolean isbarcodeSearch = data.getExtras().getBoolean(
						"product_details");
				HashMap<String, Object> attributes = new HashMap<String, Object>();
				if (isbarcodeSearch) {
					attributes.put(ParamKey.METHOD.getLabel(),
							ActionLabel.SCAN.getLabel());
				} else {
					attributes.put(ParamKey.METHOD.getLabel(),
							ActionLabel.INPUT.getLabel());
				}
				AnalyticsTracker.trackLocalyticsEvent(
						app.analytics.EventName.DRUG_INTERACTION_SUMMARY
								.getLabel(), attributes,
						AnalyticsProvider.LOCALYTICS);
				// Scanned products skip the name/form/strength dialogs entirely and are added
				// directly.
				addProduct(product, true, false);
				clearButton.setVisibility(View.VISIBLE);
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_clear:
			resetSearch();
			break;

		case R.id.btn_check_interactions:
			// The start-over count and selection size are both passed through severityLabelFor
			// before being sent. The counter is then zeroed, so each check reports only the
			// start-overs since the previous check.
			HashMap<String, Object> attributes = new HashMap<String, Object>();
			attributes.put(ParamKey.START_OVER_ATTEMPTS.getLabel(),
					severityLabelFor(startOverAttempts));
			attributes.put(ParamKey.PILLS_SELECTED.getLabel(),
					severityLabelFor(selectedProducts.size()));
			AnalyticsTracker.trackLocalyticsEvent(
					app.analytics.EventName.DRUG_INTERACTION_SUMMARY
							.getLabel(), attributes,
					AnalyticsProvider.LOCALYTICS);
			startOverAttempts = 0;
			Intent intent = new Intent(this, DrugResultsActivity.class);
			intent.putExtra("selected_products",
					(Serializable) selectedProducts);
			intent.putExtra("refId", refId);
			// Request code 201 makes an OK result from the results screen reset this screen
			// through onActivityResult.
			startActivityForResult(intent, 201);
			trackSearchResultIfEnabled();
			break;

		case R.id.btn_search:
			// Tracking and the manual flag are set before the text is checked, so they also happen
			// for a search that is refused as empty.
			trackSearchEvent(true);
			manualSearchStarted = true;
			StringBuilder url = new StringBuilder();
			url.append(getString(R.string.drug_search_base_url));

			// The keyboard is hidden before the request so it does not cover the progress and
			// choice dialogs.
			inputMethodManager.hideSoftInputFromWindow(
					searchInput.getWindowToken(), 0);

			searchText = searchInput.getText().toString().trim();

			// Require non-empty search text
			if (searchText.length() >= 1) {
				searchStartTime = System.currentTimeMillis();
				// 112 is both the request id and the progress dialog id that both callbacks remove
				// when the request finishes.
				mfaHelper.fetchProductDetails(
						this,
						112,
						DorteviaApp.getGsAuthenticationKey(),
						searchText,
						url.toString(),
						deviceUuid,
						resolveApiKey(this),
						new ResponseCallback() {
							// Results are not passed in; on success the callback reads the stored
							// response from PreferencesHelper. Text that GtinClassifier treats as
							// a barcode number takes a separate branch that keeps only the first
							// filtered match.
							public void onResult(Boolean success) {
								removeDialog(112);
								elapsedTime = elapsedMillis();
								if (success) {
									GtinClassifier.BarcodeType type = GtinClassifier
											.classify(searchText);
									List parsedProducts = new ArrayList();
									List firstMatchList = new ArrayList();
									if (!GtinClassifier.isGtin(type)) {

										try {
											parsedProducts = DrugResultParser
													.parseAll(PreferencesHelper
															.getInstance()
															.getDrugInteractionResults());
											refId = DrugResultParser
													.parseRefId(PreferencesHelper
															.getInstance()
															.getDrugInteractionResults());

											// Sorting relies on DrugProduct's natural ordering; a
											// parse failure skips the sort and the dialogs, and
											// only logs.
											Collections.sort(parsedProducts);
											products = parsedProducts;
											if (products == null || products.isEmpty()) {
												trackError(
														DrugInteractionsStartActivity.this,
														"NA_NA_"
																+ getString(R.string.drug_no_match));
												// Showing a managed dialog on an activity that is
												// finishing is avoided here and before every other
												// dialog in this callback.
												if (!isFinishing()) {
													showDialog(406);
												}
												if (selectedProducts == null
														|| selectedProducts.isEmpty()) {
													clearButton
															.setVisibility(View.GONE);
												}
											} else {
												// Only this branch updates numberOfItems, so a
												// barcode search leaves the previous count in place.
												numberOfItems = products.size();
												if (!isFinishing()) {
													showDialog(402);
												}
											}
										} catch (DrugLookupException e) {
											Log.e("DrugInteractionsStartActivity",
													"error occurred at " + e.getMessage());
										}
									} else {
										try {
											parsedProducts = DrugResultParser
													.parseFiltered(PreferencesHelper
															.getInstance()
															.getDrugInteractionResults());
										} catch (DrugLookupException e) {
											Log.e("DrugInteractionsStartActivity",
													"error occurred at " + e.getMessage());
										}

										// If the filtered parse threw an exception, parsedProducts is still
										// the empty list created above, so no dialog is shown.
										if (parsedProducts.size() > 0) {
											DrugProduct drugProduct = (DrugProduct) parsedProducts
													.get(0);
											if (drugProduct != null) {
												firstMatchList.add(drugProduct);
												Collections.sort(firstMatchList);
												products = firstMatchList;
												if (products == null
														|| products.isEmpty()) {
													trackError(
															DrugInteractionsStartActivity.this,
															"NA_NA_"
																	+ getString(R.string.drug_no_match));
													if (!isFinishing()) {
														showDialog(406);
													}
													if (selectedProducts == null
															|| selectedProducts
																	.isEmpty()) {
														clearButton
																.setVisibility(View.GONE);
													}
												} else {
													if (!isFinishing()) {
														showDialog(402);
													}
												}
											}
										}
									}
								} else {
									// A failed request sends both a local error event and an error
									// state, then shows the service-unavailable dialog 101.
									HashMap<String, Object> attributes = new HashMap<String, Object>();
									attributes.put(ParamKey.ERROR_TYPE1
											.getLabel(),
											ActionLabel.DRUG_INTERACTION
													.getLabel());
									attributes
											.put(ParamKey.SPECIFIC_ERROR
													.getLabel(),
													ActionLabel.SERVICE_UNAVAILABEL_ERROR
															.getLabel());
									AnalyticsTracker
											.trackLocalyticsEvent(
													app.analytics.EventName.APP_ERROR
															.getLabel(),
													attributes,
													AnalyticsProvider.LOCALYTICS);
									trackError(DrugInteractionsStartActivity.this,
											"NA_NA_"
													+ ActionLabel.SERVICE_UNAVAILABEL_ERROR
															.getLabel());
									if (!isFinishing()) {
										showDialog(101);
									}
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								removeDialog(112);
								elapsedTime = elapsedMillis();
							}

							@Override
							public void onResponse(Object result) {
								onResult((Boolean)result);
								
							}
						});
			} else {
				if (!isFinishing()) {
					showDialog(401);
				}
			}
			break;

		case R.id.btn_scanner:
			// Without the camera feature the no-camera dialog is shown; with it, a missing
			// permission is requested first, and otherwise the scanner opens with request code
			// 202.
			if (hasCamera) {
				if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
					PermissionUtils.requestPermission(this, Manifest.permission.CAMERA, REQUEST_CAMERA);
				} else {
					Intent barintent = new Intent(this, ScannerInputActivity.class);
					startActivityForResult(barintent, 202);
				}
			} else {
				showDialog(DIALOG_SCANNER_PERMISSION);
			}
			break;

		case R.id.imgDAIgoToHome:
			// Dialog 106 has no case in this class's onCreateDialog, so it is built by the base
			// class.
			showDialog(106);
			break;

		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackLocalyticsScreen(
				ScreenName.DRUG_INTERACTIONS.getLabel(),
				AnalyticsProvider.LOCALYTICS);

		mfaHelper = new DrugInteractionApi(this);
		hasCamera = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		created = true;
		logoutViewModel = new ViewModelProvider(this).get(MFALogoutViewModel.class);
		searchInput = (EditText) findViewById(R.id.et_search_input);
		searchInput.setHint(ViewUtils.getItalicText(getString(R.string.drug_search_hint)));
		countText = (TextView) findViewById(R.id.text_selected_titles_count);

		View contentView = findViewById(android.R.id.content);
		// A tap outside the focused search field clears its focus and hides the keyboard.
		// Returning false lets the touch continue to the views below.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (searchInput.isFocused()) {
						Rect outRect = new Rect();
						searchInput.getGlobalVisibleRect(outRect);
						if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
							searchInput.clearFocus();
							InputMethodManager imm = (InputMethodManager) v.getContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}
				}
				return false;
			}
		});
		// The watcher uses clearButton and searchButton, which are assigned further down. It only
		// fires on later text changes, after they are set.
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Emptying the box hides the clear button only when no products are selected; the
				// search button tracks whether the trimmed text has at least one character.
				if (s.toString().length() == 0) {
					if (selectedProducts == null || selectedProducts.isEmpty()) {
						clearButton.setVisibility(View.GONE);
					}
				}
				searchButton.setEnabled(s.toString().trim().length() >= 1);
			}
		});

		productContainer = (LinearLayout) findViewById(R.id.ll_product_container);

		noProductsText = (TextView) findViewById(R.id.tv_no_products);

		clearButton = (Button) findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(this);

		resultsButton = (Button) findViewById(R.id.btn_check_interactions);
		resultsButton.setOnClickListener(this);

		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);

		findViewById(R.id.imgDAIgoToHome).setOnClickListener(this);

		// Sets the initial enabled state, because the watcher does not fire for text already
		// present.
		searchButton.setEnabled(searchInput.getText().toString().trim()
				.length() >= 1);

		findViewById(R.id.btn_scanner).setOnClickListener(this);

		// Restore state
		if (savedInstanceState != null) {
			final List savedProducts = (List) savedInstanceState
					.get("selected_products");
			productsWithGivenName = (List) savedInstanceState
					.get("products_with_given_name");
			productsWithGivenForm = (List) savedInstanceState
					.get("products_with_given_form");
			products = (List) savedInstanceState.get("products");
			selectedProductToRemove = (DrugProduct) savedInstanceState
					.get("selected_product_to_remove");
			positionToRemove = savedInstanceState
					.getInt("position_to_remove");

			// Rebuilds the product rows from the saved list, since the row views themselves are
			// not kept across recreation.
			showSavedProducts(savedProducts);
		}

		fragment.setHeaderTitle(getString(R.string.drug_interactions_header),
				true);
		ScreenHooks.onScreenCreated();
		super.edgeToEdgeImplementation(findViewById(R.id.topView));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog m = null;
		DialogInterface.OnKeyListener backKeyListener;
		switch (id) {
		case 101:
			// A null close listener is passed, so closing this dialog runs no extra action from
			// this class.
			m = new MessageDialog(this, new int[] { R.string.drug_service_unavailable });
			((MessageDialog)m).setCloseListener(null);
			break;

		case 402:
			// Drug product list
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					this);
			dialogBuilder.setCancelable(true);
			dialogBuilder.setTitle(R.string.drug_select_product);

			// Grouping happens when the dialog is first built, so a later search only shows new
			// names if 402 was removed in between.
			final Map groups = groupByProductName();
			backKeyListener = new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					boolean state = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						state = true;
						break;

					// Back acts on key-up only, so one press removes the dialog once; the search
					// key is consumed and does nothing.
					case KeyEvent.KEYCODE_BACK:
						state = true;
						if (event.getAction() == KeyEvent.ACTION_UP) {
							removeDialog(402);
						}
						break;

					default:
						state = false;
						break;
					}
					return state;
				}
			};

			dialogBuilder.setOnKeyListener(backKeyListener);
			dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(402);
				}
			});
			final String[] names = (String[]) groups.keySet().toArray(
					new String[0]);
			dialogBuilder.setSingleChoiceItems(
					new ChoiceAdapter(this, names), -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							productsWithGivenName = (List) groups
									.get(names[which]);

							// The first product of the chosen name decides the path. With a null
							// strength it is added at once and the list is removed. Otherwise the
							// list is dismissed but stays cached, and the form list 403 opens.
							if (((DrugProduct) productsWithGivenName.get(0)).getStrength() == null) {
								selectedProduct = (DrugProduct) productsWithGivenName.get(0);
								HashMap<String, Object> attributes = new HashMap<String, Object>();
								attributes.put(ParamKey.METHOD.getLabel(),
										ActionLabel.INPUT.getLabel());
								AnalyticsTracker
										.trackLocalyticsEvent(
												app.analytics.EventName.DRUG_INTERACTION_SUMMARY
														.getLabel(),
												attributes,
												AnalyticsProvider.LOCALYTICS);

								addProduct(selectedProduct, true, true);
								trackManualSearchIfEnabled(productsWithGivenName);
								removeDialog(402);
								clearButton.setVisibility(View.VISIBLE);
							}

							else {
								dismissDialog(402);
								showDialog(403);
							}
						}
					});
			m = dialogBuilder.create();
			break;

		case 403:
			// Drug dose form list
			final AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(
					this);
			dialogBuilder1.setCancelable(true);
			dialogBuilder1.setTitle(R.string.drug_select_form);

			// Built from the products of the chosen name. The dialog is removed on Back and after
			// a final choice, so each new name gets fresh forms.
			final Map groups1 = groupByName(productsWithGivenName);
			final String[] forms = (String[]) groups1.keySet().toArray(
					new String[0]);

			backKeyListener = new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					boolean state = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						state = true;
						break;

					case KeyEvent.KEYCODE_BACK:
						state = true;
						// Back removes the form list and shows the name list 402, which comes from
						// the cache because 402 was only dismissed.
						if (event.getAction() == KeyEvent.ACTION_UP) {
							removeDialog(403);
							showDialog(402);
						}
						break;

					default:
						state = false;
						break;
					}
					return state;
				}
			};

			dialogBuilder1.setOnKeyListener(backKeyListener);
			dialogBuilder1.setSingleChoiceItems(new ChoiceAdapter(this,
					forms), -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 404 is shown before 403 is dismissed, and 403 stays cached so Back
							// from the strength list can return to it.
							productsWithGivenForm = (List) groups1
									.get(forms[which]);
							showDialog(404);
							dismissDialog(403);
						}
					});
			m = dialogBuilder1.create();
			break;

		case 404:
			// Drug strengths list
			final AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(
					this);
			dialogBuilder2.setCancelable(true);
			dialogBuilder2.setTitle(R.string.drug_select_strength);

			// Because strengths are map keys, products of the same form sharing a strength
			// collapse into one choice.
			final Map groups2 = indexByIdentifier(productsWithGivenForm);
			final String[] strengths = (String[]) groups2.keySet().toArray(
					new String[0]);

			DialogInterface.OnKeyListener backKeyListener1 = new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					boolean state = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						state = true;
						break;

					case KeyEvent.KEYCODE_BACK:
						state = true;
						if (event.getAction() == KeyEvent.ACTION_UP) {
							removeDialog(404);
							showDialog(403);
						}
						break;

					default:
						state = false;
						break;
					}
					return state;
				}
			};

			dialogBuilder2.setOnKeyListener(backKeyListener1);
			dialogBuilder2.setSingleChoiceItems(new ChoiceAdapter(this,
					strengths), -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After the product is added and the search box cleared, all three list
					// dialogs are removed, so the next search builds each of them again.
					selectedProduct = (DrugProduct) groups2
							.get(strengths[which]);
					HashMap<String, Object> attributes = new HashMap<String, Object>();
					attributes.put(ParamKey.METHOD.getLabel(),
							ActionLabel.INPUT.getLabel());
					AnalyticsTracker.trackLocalyticsEvent(
							app.analytics.EventName.DRUG_INTERACTION_SUMMARY
									.getLabel(),
							attributes,
							AnalyticsProvider.LOCALYTICS);
					addProduct(selectedProduct, true, true);
					removeDialog(402);
					removeDialog(403);
					removeDialog(404);
					clearButton.setVisibility(View.VISIBLE);
					trackManualSearchIfEnabled(productsWithGivenName);
				}
			});
			m = dialogBuilder2.create();
			break;

		case 406:
			// Cannot be cancelled; the retry button is the only way to remove it.
			MessageDialog noMatchDialog = new MessageDialog(this, new int[] { R.string.drug_no_match });
			m = noMatchDialog;
			m.setCancelable(false);
			noMatchDialog.setCloseButtonText(R.string.start_retry);
			noMatchDialog.setCloseListener(new MessageDialog.ClickCallback() {
				@Override
				public void onClick() {
					removeDialog(406);
				}
			});
			break;

		case 401:
			MessageDialog minSearchDialog = new MessageDialog(this, new int[] { R.string.drug_min_search });
			m = minSearchDialog;
			m.setCancelable(false);
			minSearchDialog.setCloseButtonText(R.string.start_retry);
			minSearchDialog.setCloseListener(new MessageDialog.ClickCallback() {
				@Override
				public void onClick() {
					removeDialog(401);
				}
			});
			break;

		case 405:
			// Confirmation for removing a product from the list
			MessageDialog removeDialog = new MessageDialog(this, new int[] { R.string.drug_remove_message });
			m = removeDialog;
			m.setCancelable(true);
			removeDialog.setCloseButtonText(R.string.drug_remove_cancel);
			removeDialog.setCloseListener(new MessageDialog.ClickCallback() {
				@Override
				public void onClick() {
				    removeDialog(405);
				}
			});
			removeDialog.showPositiveButton(new MessageDialog.ClickCallback() {
				@Override
				public void onClick() {
				    // The row is found by the index saved at tap time, and the product by
				    // List.remove(Object), which matches on equals. The count, results button and
				    // empty text are then refreshed.
				    productContainer.removeViewAt(positionToRemove);
					selectedProducts.remove(selectedProductToRemove);
					countText.setText(selectedProducts.size()
							+ " " + getString(R.string.drug_selected_suffix));
					resultsButton.setEnabled(selectedProducts.size() > 1);

					if (selectedProducts.isEmpty()) {
						noProductsText.setVisibility(View.VISIBLE);
						// The clear button stays visible while the search box still has text, even
						// with no products left.
						if (searchInput.getText().toString().length() == 0) {
							clearButton.setVisibility(View.GONE);
						}
					}

				}
			}, R.string.drug_remove_confirm);

			break;

		case DIALOG_SCANNER_PERMISSION:
			MessageDialog noCamera = new MessageDialog(this, new int[] { R.string.drug_no_camera });
			m=noCamera;
			noCamera.showPositiveButton(new MessageDialog.ClickCallback() {
				@Override
				public void onClick() {
					// Opens this app's system settings page through a "package" URI built from the
					// package name.
					Intent i = new Intent();
					i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					i.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(i);
				}
			}, "Go to settings!");

			noCamera.setCloseListener(new MessageDialog.ClickCallback() {
				@Override
				public void onClick() {
					removeDialog(DIALOG_SCANNER_PERMISSION);
				}
			});
			break;
			case R.id.dialog_logout_failure:
				MessageDialog logoutDialog = new MessageDialog(this, new int[] { R.string.drug_logout_failure });
				m = logoutDialog;
				m.setCancelable(true);
				logoutDialog.setCloseButtonText(R.string.start_sign_out);
				logoutDialog.setCloseListener(new MessageDialog.ClickCallback() {
					@Override
					public void onClick() {
						// The close button of the logout-failure dialog is labelled as sign-out,
						// and it starts LogoutTask on the thread-pool executor with the created
						// flag and the logout view model.
						logoutTask = new LogoutTask(DrugInteractionsStartActivity.this,
								true, created, logoutViewModel);
						logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new String[0]);
					}
				});
				break;
		case 407:
			// A progress dialog; Back removes it and returns true so the key is not passed on, and
			// the search key is swallowed.
			m = createProgressDialog(getString(R.string.drug_progress_message));
			m.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keycode,
									 KeyEvent event) {
					switch (keycode) {
						case KeyEvent.KEYCODE_SEARCH:
							return true;
						case KeyEvent.KEYCODE_BACK:
							removeDialog(407);
							return true;
					}
					return false; // pass on to be processed as normal
				}
			});
			break;
			case 112:
				// Progress dialog for the search request. Back only removes the dialog; the
				// request's callbacks still run later and call removeDialog(112) again.
				m = createProgressDialog(getString(R.string.drug_progress_message));
				m.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int keycode,
										 KeyEvent event) {
						switch (keycode) {
							case KeyEvent.KEYCODE_SEARCH:
								return true;
							case KeyEvent.KEYCODE_BACK:
								DrugInteractionsStartActivity.this.getClass();
								removeDialog(112);
								return true;
						}
						return false; // pass on to be processed as normal
					}
				});
			break;

		default:
			// Ids not handled here, such as 106, are created by the base class.
			m = super.onCreateDialog(id);
			break;
		}
		return m;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The session handler is removed while paused and added again in onResume, so it is
		// registered only while the screen is in front.
		super.onPause();
		// Stop listening for session events while paused
		sessionManager.removeHandler(sessionListener);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// For REQUEST_CAMERA it starts the scanner with request code 202, the same path the
		// scanner button takes when permission is already held. The base class still receives
		// every result.
		if (requestCode == REQUEST_CAMERA) {
			Intent intent = new Intent(this, ScannerInputActivity.class);
			startActivityForResult(intent, 202);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int searchTextLength = searchInput.getText().toString().trim().length();
		if (searchTextLength > 0) {
			clearButton.setVisibility(View.VISIBLE);
		}
		if (searchTextLength >= 1) {
			searchButton.setEnabled(true);
		}
		startOverAttempts = savedInstanceState
				.getInt("start_over_attempts_key");
	}

	@Override
	protected void onResume() {
		// Each resume sends a screen-view event, registers the session handler and sets the header
		// title again.
		super.onResume();
		trackScreenView();
		sessionManager.addHandler(sessionListener);
		fragment.setHeaderTitle(getString(R.string.drug_interactions_header),
				true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each list is cast to Serializable, so it must be a serializable list such as the
		// ArrayList used for selectedProducts. A null list is stored as null.
		super.onSaveInstanceState(outState);
		outState.putSerializable("selected_products",
				(Serializable) selectedProducts);
		outState.putSerializable("selected_product_to_remove",
				selectedProductToRemove);
		outState.putSerializable("products",
				(Serializable) products);
		outState.putSerializable("products_with_given_name",
				(Serializable) productsWithGivenName);
		outState.putSerializable("products_with_given_form",
				(Serializable) productsWithGivenForm);
		outState.putInt("position_to_remove", positionToRemove);
		outState.putInt("start_over_attempts_key", startOverAttempts);
	}

	@Override
	protected void onStop() {
		// Every stop writes the current selection to DrugFileCache in the background, before the
		// base class's onStop runs.
		new SaveDrugsTask(selectedProducts).execute(new String[0]);
		super.onStop();
	}

	/**
	 * Saves the selected drugs off the UI thread.
	 */
	private static class SaveDrugsTask extends AsyncTask {
		private static final String TAG = SearchTask.class.getSimpleName();
		private final List drugs;

		public SaveDrugsTask(List drugs) {
			this.drugs = drugs;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Casts the parameters to String[], which matches the new String[0] passed in onStop.
			return doSave((String[]) params);
		}

		protected List doSave(String... code) {
			try {
				// The second argument is true when the user is not logged out. An IOException is
				// logged, and the task always returns null.
				DrugFileCache.getInstance().saveDrugs(drugs,
						!PreferencesHelper.getInstance().isUserLoggedOut());
			} catch (IOException e) {
				AppLogger.e(DrugInteractionsStartActivity.class.getName(), e.getMessage(), e);
			}
			return null;
		}
	}
	
	/**
	 * Adapter used for the AlertDialog.Builder popups
	 */
	
	public class ChoiceAdapter extends ArrayAdapter {
		protected LayoutInflater inflater;

		@SuppressWarnings("unchecked")
		public ChoiceAdapter(Context context, String[] items) {
			super(context, R.layout.drug_choice_item, items);
			this.inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			// A recycled view is reused when given. The layout's root must be a TextView, because
			// it is cast to one directly.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.drug_choice_item,
						null);
			}
			text = (TextView) convertView;
			String item = (String) getItem(position);
			text.setText(item);
			return convertView;
		}
	}

	private abstract class SearchTask extends AsyncTask {}
}
