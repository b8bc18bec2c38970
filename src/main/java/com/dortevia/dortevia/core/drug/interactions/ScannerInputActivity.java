/*
 * Reads a drug product's barcode from the camera or from a typed number, looks the product up over
 * the network, and returns it to the calling screen as the activity result. Camera decodes arrive
 * as messages on ScanResultHandler, which checks the number and asks the user to confirm it in a
 * dialog. Confirming, or pressing the search button, starts a ProductLookupTask, which shows a
 * progress dialog and queries DrugInteractionClient in the background. The task then either
 * finishes the activity with the product or shows an error dialog. The inherited hasResult flag
 * gates scanning: createDialog sets it and stops the preview, and clearScanState clears it and
 * turns scanning back on.
 */
package com.dortevia.dortevia.core.drug.interactions;

import barcode.BaseCaptureActivity;
import barcode.CameraManager2;
import barcode.ScanFlow;
import barcode.DecodeHandler;

import analytics.AnalyticsEvent;
import analytics.CvsAnalyticsKey;
import analytics.AnalyticsTag;

import app.analytics2.AnalyticsTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.dialogs.AlertDialogFragment;
import app.dialogs.AlertDialogFragment.ClickCallback;
import app.drug.network.DrugInteractionClient;
import app.drug.network.DrugLookupException;
import model.DrugProduct;
import app.drugs.GtinClassifier;
import app.drugs.GtinClassifier.BarcodeType;

import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.scanner.DrugScannerView;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.DeviceUuidFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * onCreate assigns inherited fields that this class does not declare: previewSize, surfaceHolder,
 * scannerView, cameraManager, decodeThread, decodeHandler and replyMessenger. hasResult,
 * sessionManager and fragment are also inherited and are read or written here.
 */
public class ScannerInputActivity extends BaseCaptureActivity implements View.OnClickListener {

    /**
     * Chooses the key sent with each product lookup, using the environment list and the saved
     * environment position. It starts with the prod key. When both pairs of resource strings
     * match, a "sit1", "sit2" or "sit3" entry gets the sit key and any other non-"prod" entry gets
     * null. Otherwise, any entry other than "prod" (ignoring case) gets the sit key. Because
     * doInBackground calls it, it runs off the main thread.
     */
    private static final String resolveApiKey() {
        String apikeyProd = DorteviaApp.getApiKeyProd();
		String apikey = apikeyProd;
        String value = "apiKeyProd: " + apikeyProd;
        if (DorteviaApp.getAppContext().getString(R.string.current_release_key).equals(DorteviaApp.getAppContext().getString(R.string.RELEASE_KEY)) &&
        		DorteviaApp.getAppContext().getString(R.string.AKI).equals(DorteviaApp.getAppContext().getString(R.string.AKAeh))) {
            String[] apos = DorteviaApp.getAppContext().getResources().getStringArray(R.array.environment);
            // The saved position indexes the array directly, so it must lie within the environment
            // array or the lookup throws.
            int envPosition = PreferencesHelper.getInstance().getEnvPosition();
            // This is an exact, case-sensitive match, unlike the equalsIgnoreCase test in the
            // other branch.
            if (!apos[envPosition].equals("prod")) {
                if (apos[envPosition].equals("sit1")) {
                	apikey = DorteviaApp.getApiKeySit();
                } else if (apos[envPosition].equals("sit2")) {
                	apikey = DorteviaApp.getApiKeySit();
                } else if (apos[envPosition].equals("sit3")) {
                	apikey = DorteviaApp.getApiKeySit();
                } else {
                	// A null key is passed unchanged to getProductDetail.
                	apikey = null;
                }
            }
        } else if (!DorteviaApp.getAppContext().getResources().getStringArray(R.array.environment)[PreferencesHelper.getInstance().getEnvPosition()].equalsIgnoreCase("prod")) {
        	apikey = DorteviaApp.getApiKeySit();
        }
        return apikey;
    }

	/**
	 * The search button is enabled only while the typed text has at least 10 characters; see
	 * onCreate.
	 */
	private Button searchButton;
	private EditText searchInput;
	/**
	 * This is a scan-flow value, not a GTIN type. onCreate sets it once and hands it to
	 * DecodeHandler.
	 */
	private ScanFlow barcodeType;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the most recently started task, which the back key in the progress dialog cancels.
	 * Starting a new lookup replaces the reference but does not cancel an earlier task.
	 */
	private ProductLookupTask lookupTask;
	/**
	 * Holds the last dialog createDialog built. Each listener closes over this field, not a local,
	 * so it acts on whatever dialog the field holds when the click arrives.
	 */
	private AlertDialogFragment dialogFragment;
	private ImageButton homeButton;

	/**
	 * Used to offset the scan overlay from the top of the preview by height*marginRatio, and to
	 * size the framing rectangle.
	 */
	private static float marginRatio = 0.33333F;
	/**
	 * Preview height is width times this value; for example, a width of 1048 gives (int) 1397.33 =
	 * 1397.
	 */
	private static float aspectRatio = 1.33333F;

	/**
	 * A one-shot lookup: AsyncTask runs onPreExecute and onPostExecute on the main thread and
	 * doInBackground on a worker thread. The task holds a strong reference to the activity until
	 * hideProgress clears it.
	 */
	private class ProductLookupTask extends AsyncTask<Void, Void, DrugProduct> {

		private final String TAG = ProductLookupTask.class.getSimpleName();

		/**
		 * Set by the constructor and by showProgress, and nulled by hideProgress.
		 * handleLookupResult checks it, so any result that arrives after hideProgress changes
		 * nothing.
		 */
		private ScannerInputActivity activity;

		private final String appId;
		private final int requestCode;
		private final String deviceId;
		/**
		 * barcode and barcodeType are not final because the UPC-E path rewrites them before the
		 * second lookup.
		 */
		private String barcode;
		private BarcodeType barcodeType;
		private final boolean isScan;
		private String url;
		/**
		 * Written in doInBackground and read in handleLookupResult. AsyncTask runs those two in
		 * order, so the error is visible when the result is handled.
		 */
		private DrugLookupException lookupError;

		public ProductLookupTask(@NonNull ScannerInputActivity activity, final int requestCode, @NonNull final String appId, @NonNull final String deviceId,
				final String barcode, final BarcodeType barcodeType, final boolean isScan, @NonNull String url) {
			this.activity = activity;
			this.requestCode = requestCode;
			this.appId = appId;
			this.deviceId = deviceId;
			this.barcode = barcode;
			this.barcodeType = barcodeType;
			this.isScan = isScan;
			this.url = url;
		}

		/**
		 * Called from onPreExecute on the main thread. Each call builds a fresh progress dialog
		 * through createKeyDismissDialog.
		 */
		public void showProgress(@NonNull ScannerInputActivity activity) {
			this.activity = activity;
			activity.createKeyDismissDialog().show();
		}

		/**
		 * Runs both on cancel and after a result. It nulls the activity so that any later call
		 * does nothing.
		 */
		public void hideProgress() {
			
			if (null != this.activity) {
				this.activity.createKeyDismissDialog().dismiss();
			}
			this.activity = null;
		}

		@Override
		protected DrugProduct doInBackground(Void... params) {

			// lookup the product
			DrugInteractionClient client = new DrugInteractionClient();
			DrugProduct product = null;

			try {
				// UPC-E codes are tried as GTIN-12 first
				if (this.barcodeType == BarcodeType.UPC_E) {
					product = client.getProductDetail(deviceId, resolveApiKey(), appId, BarcodeType.GTIN12, this.barcode, this.url);
					// Drops the first and last characters and classifies again; for example,
					// "01234565" becomes "123456" before the second attempt.
					this.barcode = this.barcode.substring(1, this.barcode.length()-1);
					this.barcodeType = GtinClassifier.classify(this.barcode);
				}

				// For UPC-E this is the fallback when the GTIN-12 attempt found nothing. For every
				// other type it is the only attempt.
				if (product == null || product.getResultCount() <= 0) {
					product = client.getProductDetail(deviceId, resolveApiKey(), appId, this.barcodeType, this.barcode, this.url);
				}

			} catch (DrugLookupException e) {
				AppLogger.error(TAG, e.getMessage(), e);
				lookupError = e;
			}

			return product;
		}

		@Override
		protected void onPreExecute() {
			showProgress(activity);
		}

		@Override
		protected void onCancelled() {
			// cancel(true) from the back key ends here instead of in onPostExecute, so no result
			// dialog or activity result follows.
			hideProgress();
		}

		@Override
		protected void onPostExecute(DrugProduct product) {
			handleLookupResult(product);
		}

		/**
		 * An exception takes precedence and shows dialog 504. A null product or a result count of
		 * zero or less shows dialog 505. Otherwise the activity finishes with the product. Nothing
		 * but hideProgress runs if the activity is already finishing or was released.
		 */
		protected void handleLookupResult(DrugProduct product) {
			if (null != this.activity && !activity.isFinishing() ) {
				// if error
				if (lookupError != null) {
					// The error text sent to analytics is "NA_NA_" followed by the not-found
					// message string.
					logLookupError(activity,  "NA_NA_" + activity.getString(R.string.message_products_not_found));
					activity.showDialogFragment( 504, new Bundle() );
				}
				// if no results
				else if (product == null || product.getResultCount() <= 0) {
					logLookupError(activity,  "NA_NA_" + activity.getString(R.string.message_products_not_found_generic) + "," + activity.getString(R.string.message_products_not_found_generic2));
					activity.showDialogFragment( 505, new Bundle());
				} else {
					activity.finishWithProduct(product, this.isScan);
				}
			}
			hideProgress();
		}

	}

	/**
	 * Resets the flags and re-enables scanning
	 */
	private void clearScanState() {
		hasResult = false;
		setScanEnabled(true);
	}

	/**
	 * The device id is the UUID string with its dashes removed, so a 36-character UUID becomes 32
	 * characters. The URL is the authentication-key string resource followed by
	 * "/getProductDetail/1.0". The request code is fixed at 501.
	 */
	private void startProductLookup( final String barcode, final BarcodeType barcodeType, final boolean isScan) {
		final String authId = getString(R.string.GS_AUTHENTICATION_KEY);
		final String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString().replaceAll("-", "");
		lookupTask = new ProductLookupTask(this, 501, DorteviaApp.getGsAuthenticationKey(), deviceId, barcode, barcodeType, isScan, authId + "/getProductDetail/1.0");
		lookupTask.execute();
	}

	/**
	 * isManualSearch is true from the search button and false from a scanned valid GTIN, which is
	 * logged before the user confirms it. The patient id is added only when the user is
	 * authenticated, the sensitive-data flag is on and the id is non-empty. The client id is added
	 * when it is non-empty. Both stored values are dereferenced directly, so their getters must
	 * not return null.
	 */
	private void trackSearchEvent( boolean isManualSearch ) {
		Map<String, String> analyticsData = new HashMap<String, String>();
		analyticsData.put(CvsAnalyticsKey.CVS_TOOL_TYPE.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH.getTrackingValue());
        analyticsData.put(CvsAnalyticsKey.CVS_STORE_TOOL_USAGE.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
		//Add Patient ID and Client ID if the user is logged in
		if(sessionManager.isAuthenticated()){
			//Add patient id to analytics map if allowed to send patient ID
			if(((DorteviaApp)DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")){
				analyticsData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
			}
			//Add Client ID
			if(!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")){
				analyticsData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
			}
		}
		if(isManualSearch)
			analyticsData.put(CvsAnalyticsKey.CVS_SEARCH_TYPE.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH_MANUAL.getTrackingValue());
		else
			analyticsData.put(CvsAnalyticsKey.CVS_SEARCH_TYPE.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH_SCAN.getTrackingValue());
        analyticsData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_INTERNAL_SEARCH_DETAIL.getTrackingValue());
        analyticsData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
		AnalyticsTracker.trackAction(AnalyticsEvent.CHECK_DRUG_INTERACTION_SEARCH.getTrackingName(), analyticsData, AnalyticsTracker.AnalyticsProvider.ADOBE);
	}

	/**
	 * Runs on every onResume, so each return to this screen logs a screen view. The login and
	 * registration tags depend only on sessionManager.isAuthenticated().
	 */
	private void trackScanScreen() {
		Map<String, String> analyticsData = new HashMap<String, String>();
		analyticsData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SCAN.getTrackingValue());
		if(sessionManager.isAuthenticated()){
			//Add patient id to analytics map if allowed to send patient ID
			if(((DorteviaApp)DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")){
				analyticsData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
			}
		    //Add Client ID
		    if(!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")){
		   	 analyticsData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
		    }
            analyticsData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            analyticsData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        }
		else{
			//User is not logged in
            analyticsData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            analyticsData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
		}
		analyticsData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SCAN.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SCAN.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SCAN.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SCAN.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_SCAN_DETAIL.getTrackingValue());
		String[] env = getResources().getStringArray(R.array.environment);
		int envPosition = PreferencesHelper.getInstance().getEnvPosition();
		// Uses the same saved position as resolveApiKey, with the same range requirement.
		analyticsData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[envPosition]);
		DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
		analyticsData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
		AnalyticsTracker.trackScreen(AnalyticsEvent.CHECK_DRUG_INTERACTION_SCAN.getTrackingName(), analyticsData, AnalyticsTracker.AnalyticsProvider.ADOBE);
	}

	/**
	 * Builds the same identity and environment fields as trackScanScreen and adds the error
	 * description under the site-error-message key. It is called from handleLookupResult, before
	 * the error dialog is shown.
	 */
	private void logLookupError(final ScannerInputActivity activity, String errorDesc) {
		Map<String, String> analyticsData = new HashMap<String, String>();
		analyticsData.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_ERROR.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_CHECK_DRUG_INTERACTION_ERROR_DETAIL.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
		//Add Patient ID and Client ID if the user is logged in
		if(sessionManager.isAuthenticated()){
			//Add patient id to analytics map if allowed to send patient ID
			if(((DorteviaApp)DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")){
				analyticsData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
			}
			//Add Client ID
			if(!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")){
				analyticsData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
			}
			analyticsData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
			analyticsData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
		}
		else {
			analyticsData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
			analyticsData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
		}
        analyticsData.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorDesc);
		String[] env = activity.getResources().getStringArray(R.array.environment);
		int envPosition = PreferencesHelper.getInstance().getEnvPosition();
		analyticsData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[envPosition]);
		DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
		analyticsData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
		analyticsData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
		AnalyticsTracker.trackScreen(AnalyticsEvent.CHECK_DRUG_INTERACTION_ERROR.getTrackingName(), analyticsData, AnalyticsTracker.AnalyticsProvider.ADOBE);
	}

	/**
	 * The caller reads the "product_details" and "is_scan" extras from the RESULT_OK intent. The
	 * product must be a type that Intent.putExtra accepts.
	 */
	private void finishWithProduct(DrugProduct product, boolean isScan) {
		Intent data = new Intent().putExtra("product_details", product).putExtra("is_scan", isScan);;
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	//catch any exceptions showing dialog fragment
	private void showDialogFragment( int id, Bundle bundle ) {
		
        // Removes any dialog still registered under the "dialog" tag so that only one stays
        // attached.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            getSupportFragmentManager().beginTransaction().remove(prev).commit();
        }
        
        try {
        	// createDialog stops the preview and sets hasResult before show is called, so those
        	// effects stand even when show throws and the exception is dropped.
        	AlertDialogFragment dialog = createDialog(id, bundle);
        	dialog.show(getSupportFragmentManager(), "dialog");
        } 
        catch( Exception e ) {
        	//could not show fragment for some reason..ignore
        }
	}

	
	/**
	 * Create the loading dialog; the 'back' key cancels the lookup and dismisses it
	 */
	private Dialog createKeyDismissDialog() {

		Dialog dialog = createProgressDialog(getString(R.string.message_please_wait_loading));
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (null != lookupTask) {
						lookupTask.cancel(true);
					}
					dialog.dismiss();
					clearScanState();
					return true;
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				default:
					break;
				}
				return false;
			}

		});

		return dialog;
	}
	
	/**
	 * The ids are 502 for an invalid typed code, 503 to confirm a scanned number, 504 for a lookup
	 * exception and 505 for no results. Only 503 reads the bundle, which must contain
	 * "barcode_number". An unknown id leaves the field unchanged and returns the previous dialog,
	 * or null if none was ever built.
	 */
	protected AlertDialogFragment createDialog(int id, Bundle bundle) {
		
		// Every dialog stops the camera and sets hasResult. Scanning resumes only through
		// clearScanState, or ends when the activity finishes.
		cameraManager.stopPreview();
		hasResult = true;

		switch (id) {
		case 502:      
			dialogFragment = AlertDialogFragment.newInstance(R.layout.alert_dialog);
        	Bundle args = dialogFragment.buildArguments(getString(R.string.error), 
        			true, false, "", new int[] { R.string.message_invalid_barcode }, null);
        	dialogFragment.setArguments(args);
        	dialogFragment.setCancelable(false);
        	dialogFragment.setCloseListener(new ClickCallback() {
				@Override
				public void onClick() {
					dialogFragment.dismiss();
					clearScanState();
				}
			});
			break;
		case 503:
			// Captured as final so the positive listener can start the lookup with the number the
			// user confirmed.
			final String barcode = bundle.getString("barcode_number");
			dialogFragment = AlertDialogFragment.newInstance(R.layout.alert_dialog);
        	Bundle args2 = dialogFragment.buildArguments(
        			getString(R.string.confirm_barcode), false, true, getString(R.string.message_close),
        			null, new String[] { String.format(getString(R.string.barcode_number_message), barcode) });
        	dialogFragment.setArguments(args2);
        	dialogFragment.setCancelable(false);
        	dialogFragment.setCloseListener(new ClickCallback() {
				@Override
				public void onClick() {
					dialogFragment.dismiss();
					clearScanState();
				}
			});
        	dialogFragment.setPositiveListener(new ClickCallback() {
				@Override
				public void onClick() {
					dialogFragment.dismiss();
					// The barcode is classified again here; isScan is true, so the result intent
					// reports a scan.
					startProductLookup( barcode, GtinClassifier.classify(barcode), true );
				}
			});
			break;
		case 504:
			dialogFragment = AlertDialogFragment.newInstance(R.layout.alert_dialog);
        	Bundle args3 = dialogFragment.buildArguments(getString(R.string.error), 
        			true, false, "", new int[] { R.string.message_products_not_found }, null);
        	dialogFragment.setArguments(args3);
        	dialogFragment.setCancelable(false);
        	dialogFragment.setCloseListener(new ClickCallback() {
				@Override
				public void onClick() {
					dialogFragment.dismiss();
					clearScanState();
				}
			});
			break;
		case 505:
			dialogFragment = AlertDialogFragment.newInstance(R.layout.alert_dialog);
        	Bundle args4 = dialogFragment.buildArguments(getString(R.string.message_connection_error), 
        			true, true, getString(R.string.msg_retry),
        			new int[] { R.string.message_products_not_found_generic, R.string.message_products_not_found_generic2 }, null);
        	dialogFragment.setArguments(args4);
        	dialogFragment.setCancelable(false);
        	dialogFragment.setCloseListener(new ClickCallback() {
				@Override
				public void onClick() {
					dialogFragment.dismiss();
					// Closing this dialog ends the activity with no result set in this class.
					finish();
				}
			});
        	dialogFragment.setPositiveListener(new ClickCallback() {
				@Override
				public void onClick() {
					dialogFragment.dismiss();
					// Clearing the text also fires the TextWatcher, which disables the search
					// button until 10 characters are typed again.
					searchInput.getText().clear();
					clearScanState();
				}
			});
			break;
		}
		return dialogFragment;
	}
	
	@Override
	protected Rect getFramingRect(Point previewSize) {
	    int width = (int) (previewSize.x * .9F); 
	    int height = (int) (previewSize.y * .8F);
	    
	    int x = (previewSize.x - width)/2;
	    int y = (int) (((previewSize.y - height)/2)* marginRatio);
	    
	    int right = x + width;
	    int bottom = (int) (y + height*marginRatio);
	    
	    return new Rect(x, y, right, bottom);	    
	}
	
	@Override
	protected int getContentViewId() {
		return 0;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_screen_button: {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		}

		case R.id.search_button:
			trackSearchEvent(true);
			inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			String code = searchInput.getText().toString();
			
			BarcodeType type = GtinClassifier.classify(code);
				
	        if(GtinClassifier.isGtin(type)) {
	        	startProductLookup( code, type, false );
	        }
			else {
				showDialogFragment( 502, new Bundle() );
			}
			break;
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before super.onCreate adds any content.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        int margin = this.getResources().getDimensionPixelSize(R.dimen.item_margin);

		// The preview is the screen width minus two item margins. For example, a 1080 px screen
		// with a 16 px margin gives width 1048 and height 1397.
		int width = this.getResources().getDisplayMetrics().widthPixels;
		width -= 2 * margin;
        int height = (int) (width*aspectRatio);
        AppLogger.info("io", "Screen: " + width + "x" + height);
        
        previewSize = new Point(width, height);
        setContentView(R.layout.activity_barcode_preview_input);

		LinearLayout scanArea = (LinearLayout) findViewById(R.id.scanArea);
		final FrameLayout.LayoutParams overlayLayout = (FrameLayout.LayoutParams) scanArea.getLayoutParams();
		// The overlay starts at height * marginRatio from the top; with height 1397 that is (int)
		// 465.66 = 465.
		overlayLayout.setMargins(0, (int) (height * marginRatio), 0, 0);
		overlayLayout.gravity = Gravity.CENTER_HORIZONTAL;
		overlayLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
        scanArea.setLayoutParams(overlayLayout);
        
        //adjust scanner view's size also
		scannerView = (DrugScannerView) findViewById(R.id.surface_view);
		final FrameLayout.LayoutParams scannerLayoutParams = (FrameLayout.LayoutParams) scannerView.getLayoutParams();
		scannerLayoutParams.width = width;
		scannerLayoutParams.height = height;
		scannerView.setLayoutParams(scannerLayoutParams);
		
		SurfaceView quitView = (SurfaceView) findViewById(R.id.quit_view);
		// This passes the same LayoutParams instance as the scanner view, so both views share one
		// size. The surface holder comes from this view, not from scannerView.
		quitView.setLayoutParams(scannerLayoutParams);
		
		surfaceHolder = quitView.getHolder();
		
		barcodeType = ScanFlow.DRUG_INTERACTION;
		cameraManager = new CameraManager2(previewSize, true);
    
		// Decoding runs on its own HandlerThread, and decodeHandler is bound to that thread's
		// looper.
		decodeThread = new HandlerThread("Barcode Decoder");
		decodeThread.start();
		decodeHandler = new DecodeHandler(barcodeType, decodeThread.getLooper());

		decodeHandler.setPortrait(true);

		// ScanResultHandler is created on the main thread, so decode replies sent through this
		// Messenger are handled there.
		replyMessenger = new Messenger(new ScanResultHandler(this));
        
        searchButton = (Button)findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        
        searchInput = (EditText)findViewById(R.id.search_input);
        // Sets the initial enabled state. The watcher below keeps it in step as the user types.
        searchButton.setEnabled(searchInput.getText().toString().length() >= 10);

        searchInput.addTextChangedListener(new TextWatcher() {
          	 @Override
			public void afterTextChanged(Editable s) {
          		 searchButton.setEnabled(s.toString().length() >= 10);
          	 }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
        });
        
        fragment.setTitle(getString(R.string.drug_interactions), true);
		super.edgeToEdgeImplementation(findViewById(R.id.parent));
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reapplies the 10-character rule to the text restored from saved state.
		searchButton.setEnabled(searchInput.getText().toString().length() >= 10);
	}

	@Override
	public void onResume() {
		super.onResume(); 
		trackScanScreen();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The listener is attached again on every start, and the button's visibility follows the
		// current session state.
		homeButton = (ImageButton) findViewById(R.id.home_screen_button);
		homeButton.setOnClickListener(this);
		changeButtonVisibilityDependingOnSession(homeButton);
	}
	
    @SuppressLint("HandlerLeak") 
	private class ScanResultHandler extends Handler {

    	private final String TAG = ScanResultHandler.class.getSimpleName();
    	
	    /**
	     * A weak reference, so queued messages do not keep a finished activity alive; a cleared
	     * reference only logs a warning.
	     */
	    private final WeakReference activityRef;
	     
        public ScanResultHandler(ScannerInputActivity activity) {
	    	this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {

        	ScannerInputActivity activity = (ScannerInputActivity) this.activityRef.get();
        	if (null == activity) {
        		AppLogger.warning(TAG, "Scanner is not reachable on handling response.");  
        		return;
        	}

        	switch (msg.what) {
        	case R.id.become_inactive:
        		// Scanning is disabled only when no dialog is pending, so a shown dialog keeps its
        		// state.
        		if (!activity.hasResult) {
        			activity.setScanEnabled(false);
        		}
        		break;
        	// The preview stops on every decode, including one that arrives while a dialog is
        	// already up.
        	case R.id.decode_succeeded: 
        		// stop the camera
        		activity.cameraManager.stopPreview();

        		//if a dialog is already showing, do nothing
                if (activity.hasResult) {
                	break;
                }
            	
                // prevent more barcodes from registering
                activity.hasResult = true;

                String barcode = msg.getData().getString("barcode");
            	if (!activity.isFinishing()) {
            		Bundle data = new Bundle();
            		
            		// if it's a 16 digit barcode, use just the 14 digit value within it
            		if(barcode.length() == 16) {
            			// For example, "0100312345678906" becomes "00312345678906".
            			barcode = barcode.substring(2);
            		}
            		AppLogger.info("io", "Number: " + barcode); 
            		BarcodeType type = GtinClassifier.classify(barcode);
            		//if it's a valid gtin show the barcode number in the confirmation dialog.
            		if(!GtinClassifier.isGtin(type)) {
            			// A code that is not a GTIN re-enables scanning silently, with no dialog.
            			activity.clearScanState();
            		}
            		else {
            			// Logged as a scan search when the code decodes, before the user confirms
            			// it in dialog 503.
            			ScannerInputActivity.this.trackSearchEvent(false);
            			data.putString("barcode_number", barcode);
            			activity.showDialogFragment( 503, data );
            		}
            	}
            	break;
            default:
            	// Any other message type goes to the default Handler behaviour.
            	super.handleMessage(msg);
            	break;
            }
        }
        
    }

}
