/*
 * Abstract base for the Rx claim screens, holding the shared pieces they need. It owns a local
 * ingredient store (claimSession), which is opened in onCreate and reopened on demand by the draft
 * writers. The store is closed by the session-ending helpers and by onDestroy. It wires the shared
 * header (back button, FAQ and help links) in onStart, so the header-dependent fields exist only
 * after that call. It builds the modal dialogs for cancelling, leaving, clone-cancelling,
 * duplicate ingredients and service errors. Every dialog path that abandons the claim runs
 * endSession and then restarts MainActivity on a cleared task. Claim details are read from the
 * EvnoRoSession singleton, and analytics maps are sent through AnalyticsTracker.
 */
package com.dortevia.dortevia.ui.dornevio;

import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.DmrTrackingEvent;
import analytics.PbmTrackingEvent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.evnoro.EvnoRoSession;
import app.dialogs.MessageDialog;
import app.belrivia.EccrField;
import app.belrivia.EccrValue;
import app.dornevio.helper.ClaimStateManager;
import app.dornevio.helper.RxDraftHelper;
import app.dornevio.helper.RxHelper;

import com.dortevia.dortevia.BaseActivity2;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.dornevio.draftclaim.RxDraftUserDetails;
import com.dortevia.dortevia.model.dornevio.draftclaim.SaveDraftResponse;
import com.dortevia.dortevia.ui.cloneclaim.DorneVioCloningListActivity;
import com.dortevia.dortevia.ui.cloneclaim.RxCloneClaimFormActivity;
import com.dortevia.dortevia.ui.cloneclaim.RxCompletedClaimsListActivity;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;
import ingredients.IngredientItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker.AnalyticsProvider;

/**
 * Subclasses inherit the header wiring, the dialogs and the store helpers. The header views found
 * in onStart must exist in each subclass layout: backButton, title and hamburger are used without
 * a null check, while faqLink and helpLink are optional.
 */
public abstract class RxBaseActivity extends BaseActivity2 {

	/**
	 * Stays false until super.onCreate has returned. It is read only through isCreated, which
	 * hands it to the LogoutTask started from the session-exception dialog.
	 */
	private boolean created;
	/**
	 * Assigned in onStart and used by onClick to test for a network, so a click that arrives
	 * before onStart would hit a null field.
	 */
	private ConnectivityManager connectivityManager;
	private TextView faqLink;
	private TextView helpLink;
	/**
	 * Shared by showCancelClaimDialog and showLeaveClaimDialog, and each reassigns it to the close
	 * view of the dialog it builds. The field therefore refers to whichever of those dialogs was
	 * built last.
	 */
	private ImageView closeIcon;
	private ImageButton backButton;
	private TextView titleView;
	private ImageView navIcon;
	/**
	 * Read once in onStart and passed to the header fragment. A subclass that wants the navigation
	 * hidden must set it to false before onStart runs.
	 */
	public boolean showNavigation = true;

	/**
	 * Obtained in onCreate from a ViewModelProvider scoped to this activity, and passed into the
	 * LogoutTask.
	 */
	MFALogoutViewModel logoutViewModel;
	/**
	 * The local ingredient store behind all the getClaim*, saveClaimDraft and submitClaimDraft
	 * helpers. It is null only until initClaimSession first runs, which onCreate does before
	 * anything else.
	 */
	CompoundIngredientDb claimSession;

	/**
	 * Found in onStart; setContentVisible dereferences it, so that method must not be called
	 * before onStart.
	 */
	private LinearLayout contentLayout;

	/**
	 * Sends one action event for the leave button of the cancel dialog, tagged with the
	 * cancel-claim page detail and the action encryption tag.
	 */
	private void trackCancelClaimClicked() {
		final Map<String, Object> mapDetails = new HashMap<String, Object>();

		mapDetails.put( CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), DmrTrackingEvent.CVS_PAGE_DETAIL_CANCEL_CLAIM_CLICKED.trackingName() );
		mapDetails.put( CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue() );
		AnalyticsTracker.trackAction( PbmTrackingEvent.CVS_PAGE_RX_CANCEL_CLAIM_CLICKED.trackingName(), mapDetails, AnalyticsProvider.ADOBE );
	}

	/**
	 * Action-event counterpart for the exit button of the leave-draft dialog; it uses the same
	 * event name for both the page detail and the action itself.
	 */
	private void trackLeaveDraftClicked() {
		final Map<String, Object> mapDetails = new HashMap<String, Object>();

		mapDetails.put( CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), DmrTrackingEvent.CVS_PAGE_RX_SAVE_LEAVING_DRAFT_MODEL.trackingName() );

		mapDetails.put( CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue() );
		AnalyticsTracker.trackAction( PbmTrackingEvent.CVS_PAGE_RX_SAVE_LEAVING_DRAFT_MODEL.trackingName(), mapDetails, AnalyticsProvider.ADOBE );
	}

	/**
	 * Builds the page-state map for the leaving-draft warning modal and sends it with trackState.
	 * showLeaveClaimDialog calls it inside its own try block, so any exception raised here cancels
	 * the dialog and is recorded by that caller.
	 */
	private void sendLeavingDraftWarningEvent() {
		final Map<String, Object> mapDetails = new HashMap<String, Object>();
		mapDetails.put( CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_LEAVING_DRAFT_WARNING_MODAL.getTrackingValue() );
		// Patient, client, login and registration fields are added only for a logged-in session;
		// an anonymous session sends just the page-level keys.
		if (sessionManager.isLoggedIn()) {
			DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
			if (dorteviaApp.getAppInfoResponse() != null) {
				if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
					// The patient id needs four things: a logged-in session, an app-info response,
					// the sensitive-data flag, and a non-empty stored id.
					if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase( "" ))
						mapDetails.put( CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId() );
				}
			}
			// The client id is added only when the stored preference is not the empty string, and
			// it is added whether or not sensitive data is enabled.
			if (!PreferencesHelper.getInstance().getValue( PreferenceKey.BENEFIT_CLIENT_ID ).equalsIgnoreCase( "" ))
				mapDetails.put( CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue( PreferenceKey.BENEFIT_CLIENT_ID ) );
			mapDetails.put( CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue() );
			mapDetails.put( CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue() );
		}
		mapDetails.put( CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_LEAVING_DRAFT_WARNING_MODAL.getTrackingValue() );
		// The environment label is the entry of register_environment_array at the stored position,
		// so for example position 1 sends the second entry. A position past the end of the array
		// throws.
		String[] environmentArray = getResources().getStringArray( R.array.register_environment_array );
		mapDetails.put( CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environmentArray[ PreferencesHelper.getInstance().getEnvPosition() ] );
		DorteviaApp dorteviaApp1 = (DorteviaApp) DorteviaApp.getAppContext();
		if (dorteviaApp1.getAppInfoResponse() != null) {
			if (dorteviaApp1.getAppInfoResponse().isSensitiveDataEnabled()) {
				// The state/city/IP value is attached only when the app-info response exists and
				// allows sensitive data.
				mapDetails.put( CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp( this ) );
			}
		}
		mapDetails.put( CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue() );
		// The user type is one of two fixed tags, picked by whether the app's IceUtil reports it
		// enabled after login.
		if (dorteviaApp1.getIceUtil().isIceEnabledAfterLogin()) {
			mapDetails.put( CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue() );
		} else {
			mapDetails.put( CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue() );
		}
		mapDetails.put( CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName() );
		AnalyticsTracker.trackState( AnalyticsEvent.CVS_PAGE_RX_LEAVING_DRAFT_WARNING_MODAL.getTrackingName(), mapDetails, AnalyticsProvider.ADOBE );
	}

	/**
	 * Runs on each resume. When the header back label shows the dashboard text, the back wrapper
	 * gets the content description "back", so screen readers announce it as a back control. Any
	 * other label leaves the wrapper unchanged.
	 */
	private void updateBackButtonDescription() {
		if (findViewById( R.id.header_back_text ) != null) {
			TextView txt = findViewById( R.id.header_back_text );
			if (txt.getText().equals( getString( R.string.dashboardclaim ) )) {
				LinearLayout textWra = findViewById( R.id.backWrapper );
				textWra.setContentDescription( "back" );
			}
		}
	}

	/**
	 * Static accessor for the private created flag, used when building the LogoutTask.
	 */
	static boolean isCreated( RxBaseActivity activity ) {
		return activity.created;
	}

	/**
	 * Static forwarders to the private trackers of the given activity. The dialog listeners call
	 * them with RxBaseActivity.this.
	 */
	static void trackCancelClaimClick( RxBaseActivity activity ) {
		activity.trackCancelClaimClicked();
	}

	static void trackLeaveDraftClick( RxBaseActivity activity ) {
		activity.trackLeaveDraftClicked();
	}

	/**
	 * Returns the count the store reports for this id and name pair. It needs claimSession to be
	 * set, but it does not reopen a closed store.
	 */
	public int getClaimField( String claimId, String fieldName ) {
		return claimSession.countByNameAndDrugId( claimId, fieldName );
	}

	/**
	 * Returns "" when the key is absent, so a missing label blanks the view instead of failing. A
	 * present key is read with getString, and any failure there propagates as JSONException.
	 */
	public String getJsonString( String name, JSONObject json ) throws JSONException {
		String value = "";
		if (json.has( name ))
			value = json.getString( name );
		return value;
	}

	/**
	 * Example: manufacturer "acme" with model "acme x1" gives "Acme x1", because the model already
	 * starts with the manufacturer when case is ignored. Model "Z5" instead gives "Acme Z5".
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.toLowerCase().startsWith( manufacturer.toLowerCase() )) {
			return capitalize( model );
		} else {
			return capitalize( manufacturer ) + " " + model;
		}
	}

	/**
	 * Null or empty input gives "". If the first character is already uppercase the string is
	 * returned unchanged; otherwise only that first character is uppercased, so "acme" becomes
	 * "Acme".
	 */
	private String capitalize( String s ) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt( 0 );
		if (Character.isUpperCase( first )) {
			return s;
		} else {
			return Character.toUpperCase( first ) + s.substring( 1 );
		}
	}

	/**
	 * Returns the dotted form of the Wi-Fi connection's address. Any failure, such as a missing
	 * service, is recorded to Crashlytics and logged, and the method returns "" instead of
	 * throwing.
	 */
	public String getIPAddress() {
		String ipAddress = "";
		try {
			WifiManager wm = (WifiManager) getApplicationContext().getSystemService( WIFI_SERVICE );
			ipAddress = Formatter.formatIpAddress( wm.getConnectionInfo().getIpAddress() );
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().setCustomKey( "class_name", "RxBaseActivity" );
			FirebaseCrashlytics.getInstance().setCustomKey( "fun_name", "getIPAddress" );
			FirebaseCrashlytics.getInstance().recordException( e );
			Log.e( "RxBaseActivity", "error occurred at " + e.getMessage() );
		}
		return ipAddress;
	}

	/**
	 * True on the three clone screens, or on any screen while the claim holder reports
	 * isClarified. The back button uses this to choose between the clone-cancel dialog and the
	 * leave dialog.
	 */
	private boolean isCloneFlow() {
		return this instanceof RxCloneClaimFormActivity || this instanceof DorneVioCloningListActivity ||
				this instanceof RxCompletedClaimsListActivity || getClaimDetailsHolder().isClarified();
	}

	/**
	 * Replaces claimSession with a new store bound to this activity and opens it. The draft
	 * writers call it only after isOpen reports false.
	 */
	public void initClaimSession() {
		claimSession = new CompoundIngredientDb( this );
		claimSession.open();
	}

	/**
	 * Walks Details, then Results, copying each draft field that is present onto a new
	 * SaveDraftResponse. The object is stored on the claim holder only when Results exists; any
	 * field missing from Results is left unset.
	 */
	public void parseDraftResponse( String draftResponse ) {
		try {
			SaveDraftResponse saveDraftResponse = new SaveDraftResponse();
			JSONObject draftJsonResp = new JSONObject( draftResponse );
			JSONObject jsonObject;
			JSONObject jsonSubObject;
			if (draftJsonResp.has( "Details" )) {
				jsonObject = draftJsonResp.getJSONObject( "Details" );
				if (jsonObject.has( "Results" )) {
					jsonSubObject = jsonObject.getJSONObject( "Results" );
					if (jsonSubObject.has( "draftID" )) {
						saveDraftResponse.setDraftId( jsonSubObject.getString( "draftID" ) );
					}
					if (jsonSubObject.has( "memberDOB" )) {
						saveDraftResponse.setMemberDOB( jsonSubObject.getString( "memberDOB" ) );
					}
					if (jsonSubObject.has( "memberExtID" )) {
						saveDraftResponse.setMemberExtID( jsonSubObject.getString( "memberExtID" ) );
					}
					if (jsonSubObject.has( "memberFirstNM" )) {
						saveDraftResponse.setMemberFirstNM( jsonSubObject.getString( "memberFirstNM" ) );
					}
					if (jsonSubObject.has( "memberLastNM" )) {
						saveDraftResponse.setMemberLastNM( jsonSubObject.getString( "memberLastNM" ) );
					}
					getClaimDetailsHolder().setDraftResponse( saveDraftResponse );
				}
			}

		} catch (Exception e) {
			// a malformed draft response is ignored
		}
	}

	/**
	 * Same map shape as the leaving-draft event, but with the cancel-claim modal page and detail
	 * tags. This method catches its own exceptions and records them, so showCancelClaimDialog goes
	 * on to build the dialog even if tracking fails.
	 */
	protected void sendCancelClaimModalEvent() {
		try {
			final Map<String, Object> mapDetails = new HashMap<String, Object>();
			mapDetails.put( CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_RX_CANCEL_CLAIM_MODAL.getTrackingValue() );
			if (sessionManager.isLoggedIn()) {
				DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
				if (dorteviaApp.getAppInfoResponse() != null) {
					if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
						if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase( "" ))
							mapDetails.put( CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId() );
					}
				}
				if (!PreferencesHelper.getInstance().getValue( PreferenceKey.BENEFIT_CLIENT_ID ).equalsIgnoreCase( "" ))
					mapDetails.put( CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue( PreferenceKey.BENEFIT_CLIENT_ID ) );
				mapDetails.put( CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue() );
				mapDetails.put( CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue() );
			}
			mapDetails.put( CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue() );
			mapDetails.put( CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue() );
			mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
			mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
			mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
			mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
			mapDetails.put( CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_RX_CANCEL_CLAIM_MODAL.getTrackingValue() );
			String[] environmentArray = getResources().getStringArray( R.array.register_environment_array );
			mapDetails.put( CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environmentArray[ PreferencesHelper.getInstance().getEnvPosition() ] );
			DorteviaApp dorteviaApp1 = (DorteviaApp) DorteviaApp.getAppContext();
			if (dorteviaApp1.getAppInfoResponse() != null) {
				if (dorteviaApp1.getAppInfoResponse().isSensitiveDataEnabled()) {
					mapDetails.put( CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp( this ) );
				}
			}
			mapDetails.put( CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue() );
			if (dorteviaApp1.getIceUtil().isIceEnabledAfterLogin()) {
				mapDetails.put( CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue() );
			} else {
				mapDetails.put( CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue() );
			}
			mapDetails.put( CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName() );
			AnalyticsTracker.trackState( AnalyticsEvent.CVS_PAGE_RX_CANCEL_CLAIM_MODAL.getTrackingName(), mapDetails, AnalyticsProvider.ADOBE );
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().setCustomKey( "class_name", "RxBaseActivity" );
			FirebaseCrashlytics.getInstance().setCustomKey( "fun_name", "sendAdobeEventCancelClaimDialog" );
			FirebaseCrashlytics.getInstance().recordException( e );
		}
	}

	/**
	 * Unlike the modal events, this one has no login check: it always sends the login and
	 * registration tags, plus the caller's message as the site error text. It has no try block, so
	 * exceptions reach the caller.
	 */
	protected void sendDmrErrorEvent( String message ) {
		final Map<String, Object> mapDetails = new HashMap<String, Object>();
		mapDetails.put( CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DMR_RX_ERROR.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_DMR_RX_ERROR.getTrackingValue() );
		String[] environmentArray = getResources().getStringArray( R.array.register_environment_array );
		mapDetails.put( CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), environmentArray[ PreferencesHelper.getInstance().getEnvPosition() ] );
		DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
		if (dorteviaApp.getAppInfoResponse() != null) {
			if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
				mapDetails.put( CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp( this ) );
			}
		}
		mapDetails.put( CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), message );
		mapDetails.put( CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue() );
		mapDetails.put( CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName() );
		AnalyticsTracker.trackState( AnalyticsEvent.CVS_PAGE_DMR_RX_ERROR.getTrackingName(), mapDetails, AnalyticsProvider.ADOBE );
	}

	/**
	 * sending eccr data for analytics tracking
	 */
	public void sendEccrCancelClaimEvent() {
		// The session map carries the interaction type, result and member id, and the event map
		// carries the flow tag. Both are sent together through the ECCR provider.
		final HashMap<String, String> sessionmap = new HashMap<String, String>();
		final HashMap<String, String> eventmap = new HashMap<String, String>();

		sessionmap.put( EccrField.INTERACTION_TYPE.getValue(), EccrField.CANCEL_CLAIM.getValue() );
		sessionmap.put( EccrField.INTERACTION_RESULT.getValue(), EccrField.INTERACTION_STATUS_COMPLETED.getValue() );
		sessionmap.put( EccrField.SESSIONID.getValue(), UserProfileStore.getInstance().getMemberId() );
		// An empty parent id on the claim details selects ECCRFLOW; any other value selects
		// ECCRCHILDFLOW.
		eventmap.put( EccrField.ECCR_FLOW.getValue(), (TextUtils.isEmpty( getClaimDetailsHolder().getClaimDetails().getParentID() )) ? EccrValue.ECCRFLOW.getValue() : EccrValue.ECCRCHILDFLOW.getValue() );
		AnalyticsTracker.trackEccr( sessionmap, eventmap, AnalyticsProvider.ECCR );

	}

	/**
	 * Modal that abandons the whole claim. The page-state event is sent first, then the dialog is
	 * built; any failure while building it is recorded and no dialog appears.
	 */
	public void showCancelClaimDialog() {
		try {
			sendCancelClaimModalEvent();
			final Dialog dialog = new Dialog( this, R.style.Theme_Transparent );
			dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			// Clearing FLAG_DIM_BEHIND keeps the screen behind undimmed, leaving the transparent
			// theme to draw the backdrop.
			dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
			dialog.setContentView( R.layout.activity_rx_claims_cancel_dialog );
			dialog.setCanceledOnTouchOutside( false );
			// With both touch-outside and back cancelling disabled, the dialog closes only through
			// its leave, no and close controls.
			dialog.setCancelable( false );
			Button leaveButton = dialog.findViewById( R.id.leaveBtn );
			closeIcon = dialog.findViewById( R.id.closeButton );
			// Order on leave: dismiss, action event, ECCR event, then endSession, which resets the
			// claim state and closes the store before navigating home.
			leaveButton.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick( final View view ) {
					dialog.dismiss();
					trackCancelClaimClick( RxBaseActivity.this );
					sendEccrCancelClaimEvent();
					endSession();
					final Intent intent = new Intent( RxBaseActivity.this, MainActivity.class );
					// NEW_TASK together with CLEAR_TASK empties the task, so none of the claim
					// screens stay reachable with back once MainActivity starts.
					intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
					startActivity( intent );
					RxBaseActivity.this.finish();
				}
			} );

			CVSHelveticaTextView negButtonCancelClaimDialog = dialog.findViewById( R.id.noBtn );
			negButtonCancelClaimDialog.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick( final View v ) {
					dialog.dismiss();
				}
			} );
			closeIcon.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick( final View v ) {
					dialog.dismiss();
				}
			} );
			dialog.show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().setCustomKey( "class_name", "RxBaseActivity" );
			FirebaseCrashlytics.getInstance().setCustomKey( "fun_name", "showClaimCancelDialog" );
			FirebaseCrashlytics.getInstance().recordException( e );
			Log.e( "RxBaseActivity", "error occurred at " + e.getMessage() );
		}
	}

	/**
	 * Cancel modal for the clone screens. isCloningFlow chooses where the cancel button lands:
	 * true restarts MainActivity on a cleared task, false only finishes this activity and returns
	 * to the previous screen.
	 */
	public void showCloneCancelDialog( final boolean isCloningFlow ) {
		try {
			final Dialog dialog = new Dialog( this, R.style.Theme_Transparent );
			dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
			dialog.setContentView( R.layout.activity_rx_claim_clone_dialog );
			dialog.setCanceledOnTouchOutside( false );
			dialog.setCancelable( false );

			View cancelBtn = dialog.findViewById( R.id.cancelClonebtn );
			ImageView clossBtn = dialog.findViewById( R.id.closeButton );
			CVSHelveticaTextView back = dialog.findViewById( R.id.back );

			// When EvnoRoSessionHolder is not enabled, the texts come from its label JSON under
			// ClaimCloneDialog. A missing key blanks that view, and a parse failure is logged
			// while the layout's own texts stay in place.
			if (!EvnoRoSessionHolder.isEnabled()) {
				try {
					JSONObject json = new JSONObject( EvnoRoSessionHolder.getInstance().getLabel() );
					if (json.has( "ClaimCloneDialog" )) {
						JSONObject cloneDialog = json.getJSONObject( "ClaimCloneDialog" );
						((CVSHelveticaTextView) dialog.findViewById( R.id.clone_cancel_header )).setText( getJsonString( "cloneCancelHeader", cloneDialog ) );
						((CVSHelveticaTextView) dialog.findViewById( R.id.clone_cancel_desc )).setText( getJsonString( "cloneCancelDesc", cloneDialog ) );
						((Button) dialog.findViewById( R.id.cancelClonebtn )).setText( getJsonString( "cancelCloneYes", cloneDialog ) );
						((CVSHelveticaTextView) dialog.findViewById( R.id.back )).setText( getJsonString( "cloneCancelNo", cloneDialog ) );
					}
				} catch (Exception e) {
					Log.e( "RxBaseActivity", "error occurred at " + e.getMessage() );
				}
			}

			cancelBtn.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick( final View view ) {
					dialog.dismiss();
					endSession();
					// Both branches run endSession first, so the store is closed and the claim
					// state is reset even when only this screen finishes.
					if (isCloningFlow) {
						final Intent intent = new Intent( RxBaseActivity.this, MainActivity.class );
						intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
						startActivity( intent );
						RxBaseActivity.this.finish();
					} else
						RxBaseActivity.this.finish();
				}
			} );

			clossBtn.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick( final View v ) {
					dialog.dismiss();
				}
			} );

			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick( final View v ) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} catch (Exception e) {
			Log.e( "RxBaseActivity", "error occurred at " + e.getMessage() );
		}
	}

	/**
	 * Modal shown when leaving a draft. Continue and close only dismiss it, while exit abandons
	 * the claim and goes home.
	 */
	public void showLeaveClaimDialog() {
		try {
			sendLeavingDraftWarningEvent();
			final Dialog dialog = new Dialog( this, R.style.Theme_Transparent );
			dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
			dialog.setContentView( R.layout.activity_rx_claims_retain_dialog );
			// This label parse has no inner try, unlike the other dialogs. A bad label string
			// jumps to the outer catch, so the dialog is never shown and the failure is recorded.
			if (!EvnoRoSessionHolder.isEnabled()) {
				CVSHelveticaTextView textView = dialog.findViewById( R.id.leave_body );
				textView.setText( getJsonString( "leaveClaimBody", new JSONObject( EvnoRoSessionHolder.getInstance().getLabel() ) ) );
			}
			dialog.setCanceledOnTouchOutside( false );
			dialog.setCancelable( false );
			Button continueButton = dialog.findViewById( R.id.positiveButton );
			closeIcon = dialog.findViewById( R.id.closeButton );
			continueButton.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick( final View view ) {
					dialog.dismiss();
				}
			} );
			CVSHelveticaTextView exitButton = dialog.findViewById( R.id.negativeButton );
			// Tracks first, then dismisses, ends the session and restarts MainActivity on a
			// cleared task.
			exitButton.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick( final View view ) {
					trackLeaveDraftClick( RxBaseActivity.this );
					dialog.dismiss();
					endSession();
					final Intent intent = new Intent( RxBaseActivity.this, MainActivity.class );
					intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
					startActivity( intent );
					RxBaseActivity.this.finish();
				}
			} );
			closeIcon.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick( final View v ) {
					dialog.dismiss();
				}
			} );
			dialog.show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().setCustomKey( "class_name", "RxBaseActivity" );
			FirebaseCrashlytics.getInstance().setCustomKey( "fun_name", "showLeaveClaimDialog" );
			FirebaseCrashlytics.getInstance().recordException( e );
			Log.e( "RxBaseActivity", "error occurred at " + e.getMessage() );
		}

	}

	/**
	 * Informational modal whose OK and close controls only dismiss it. Overridden texts come from
	 * the RxCompoundDrugLookup label section when the holder is not enabled.
	 */
	public void showDuplicateIngredientDialog() {
		try {
			final Dialog dialog = new Dialog( this, R.style.Theme_Transparent );
			dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
			dialog.setContentView( R.layout.activity_rx_claims_duplicate_ingredient_dialog );

			dialog.setCanceledOnTouchOutside( false );
			dialog.setCancelable( false );
			Button continueButton = dialog.findViewById( R.id.positive_btn );
			ImageView crossbtn = dialog.findViewById( R.id.close_button );

			if (!EvnoRoSessionHolder.isEnabled()) {
				try {
					JSONObject json = new JSONObject( EvnoRoSessionHolder.getInstance().getLabel() );
					if (json.has( "RxCompoundDrugLookup" )) {
						JSONObject dupIng = json.getJSONObject( "RxCompoundDrugLookup" );
						((CVSHelveticaTextView) dialog.findViewById( R.id.duplicate_ing_title )).setText( getJsonString( "duplicateIngHeader", dupIng ) );
						((CVSHelveticaTextView) dialog.findViewById( R.id.duplicate_ing_desc )).setText( getJsonString( "duplicateIngDesc", dupIng ) );
						((Button) dialog.findViewById( R.id.positive_btn )).setText( getJsonString( "oK", dupIng ) );
					}
				} catch (Exception e) {
					Log.e( "RxBaseActivity", "error occurred at " + e.getMessage() );
				}
			}
			continueButton.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick( final View view ) {
					dialog.dismiss();
				}
			} );

			crossbtn.setOnClickListener( new OnClickListener() {

				@Override
				public void onClick( final View v ) {
					dialog.dismiss();
				}
			} );

			dialog.show();
		} catch (Exception e) {
			Log.e( "RxBaseActivity", "error occurred at " + e.getMessage() );
		}
	}

	/**
	 * Service-error modal. Its single button is the only way out, because the dialog is not
	 * cancelable, and that button always ends the session and returns home.
	 */
	public void showServiceErrorDialog() {
		try {
			final Dialog dialog = new Dialog( this, R.style.Theme_Transparent );
			dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
			dialog.setContentView( R.layout.activity_rx_claims_service_error );

			dialog.setCanceledOnTouchOutside( false );
			dialog.setCancelable( false );
			Button continueButton = dialog.findViewById( R.id.positive_btn );
			// Label texts come from the CVSServiceErrorViewController section. A failure here is
			// recorded and leaves the layout defaults, and the button still gets its listener.
			if (!EvnoRoSessionHolder.isEnabled()) {
				try {
					JSONObject json = new JSONObject( EvnoRoSessionHolder.getInstance().getLabel() );
					if (json.has( "CVSServiceErrorViewController" )) {
						JSONObject serviceError = json.getJSONObject( "CVSServiceErrorViewController" );
						((CVSHelveticaTextView) dialog.findViewById( R.id.es_title )).setText( getJsonString( "errorDisplayTitle", serviceError ) );
						((CVSHelveticaTextView) dialog.findViewById( R.id.es_body )).setText( getJsonString( "errorDescriptionBanner", serviceError ) );
						continueButton.setText( getJsonString( "dashBoard", serviceError ) );
					}
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().setCustomKey( "class_name", "RxBaseActivity" );
					FirebaseCrashlytics.getInstance().setCustomKey( "fun_name", "showServiceErrorDialog" );
					// The flow_name key tells this inner label failure apart from the outer build
					// failure, which is tagged "catch block 2".
					FirebaseCrashlytics.getInstance().setCustomKey( "flow_name", "catch block 1" );
					FirebaseCrashlytics.getInstance().recordException( e );
					e.getMessage();
				}
			}
			continueButton.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick( final View view ) {
					dialog.dismiss();
					endSession();
					final Intent intent = new Intent( RxBaseActivity.this, MainActivity.class );
					intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
					startActivity( intent );
					RxBaseActivity.this.finish();
				}
			} );
			dialog.show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().setCustomKey( "class_name", "RxBaseActivity" );
			FirebaseCrashlytics.getInstance().setCustomKey( "fun_name", "showServiceErrorDialog" );
			FirebaseCrashlytics.getInstance().setCustomKey( "flow_name", "catch block 2" );
			FirebaseCrashlytics.getInstance().recordException( e );
			Log.e( "RxBaseActivity", "error occurred at " + e.getMessage() );
		}

	}

	/**
	 * drugId must be non-null, because isEmpty is called on it, and claimSession must already be
	 * set, because isOpen is called on it.
	 */
	public void saveClaimDraft( String drugId, String name, String quantity, String cost, String matchName ) {

		// The store may have been closed by pauseSession or endSession, so it is reopened on
		// demand here before any write.
		if (!claimSession.isOpen()) {
			initClaimSession();
		}

		// an empty drug id updates the rows found by name (the fifth value), otherwise the row of
		// that drug id is updated
		if (drugId.isEmpty()) {
			claimSession.updateByName( drugId, name, quantity, cost, matchName );
		} else {
			claimSession.updateByDrugId( drugId, name, quantity, cost );
		}
	}

	/**
	 * pauseSession runs first, clearing the claim state and closing the store, and only then does
	 * the helper refresh the draft for this user.
	 */
	public void startDraftFlow( RxDraftUserDetails userDetails ) {
		pauseSession();
		RxDraftHelper.getInstance().refreshDraft( this, userDetails );
	}

	public void hideKeyboard( View view ) {
		ViewUtils.hideKeyboard( view );
	}

	/**
	 * Toggles between VISIBLE and GONE, so hidden content takes no layout space.
	 */
	protected void setContentVisible( boolean visible ) {
		contentLayout.setVisibility( visible ? View.VISIBLE : View.GONE );
	}

	/**
	 * Reopens a closed store just as saveClaimDraft does, then lets the store add a new row or
	 * update the existing one for this drug id.
	 */
	public void submitClaimDraft( String drugId, String name, String quantity, String cost ) {
		if (!claimSession.isOpen()) {
			initClaimSession();
		}
		claimSession.addOrUpdate( drugId, name, quantity, cost );
	}

	/**
	 * Finishes every entry the RxHelper singleton holds, cast to Activity. A non-Activity entry
	 * would throw ClassCastException partway through, leaving later entries unfinished.
	 */
	public void finishAllActivities() {
		for (int c = 0; c < RxHelper.getInstance().entries.size(); c++) {
			((Activity) RxHelper.getInstance().entries.get( c )).finish();
		}
	}

	/**
	 * Full reset: the claim state is reset and the store is closed. The dialog exits call this
	 * before they navigate.
	 */
	public void endSession() {
		ClaimStateManager.getInstance().resetClaimState();
		clearClaimSession();
	}

	/**
	 * Resets only the state manager's flags. It does not reopen the store; only the two draft
	 * writers reopen it lazily.
	 */
	public void resumeSession() {
		ClaimStateManager.getInstance().resetFlags();
	}

	/**
	 * Differs from endSession only in calling clearClaimState instead of resetClaimState; both
	 * close the store.
	 */
	public void pauseSession() {
		ClaimStateManager.getInstance().clearClaimState();
		clearClaimSession();
	}

	/**
	 * The null guard covers calls made before initClaimSession has run.
	 */
	public void clearClaimSession() {
		if (claimSession != null)
			claimSession.close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The store is closed before super.onDestroy, so it is released even if the base teardown
		// throws.
		clearClaimSession();
		super.onDestroy();
	}

	/**
	 * Like getClaimItem, getClaimList and getNextClaimIndex, this reads claimSession without
	 * reopening it, so it must not be called after pauseSession or endSession without a write in
	 * between.
	 */
	public int getClaimCount() {
		return claimSession.countItems();
	}

	public IngredientItem getClaimItem( String position ) {
		return claimSession.findByName( position );
	}

	public List getClaimList() {
		return claimSession.getAll();
	}

	/**
	 * One past the current row count, so a store holding 3 items gives 4.
	 */
	public int getNextClaimIndex() {
		return claimSession.countItems() + 1;
	}

	/**
	 * Both accessors below return the same EvnoRoSession singleton, so state stored through one is
	 * seen through the other.
	 */
	public EvnoRoSession getClaimDetailsHolder() {
		return EvnoRoSession.getInstance();
	}

	/** The claim in progress (the screens also reached it as getSession() and getClaimSession()). */
	public EvnoRoSession getAccount() {
		return EvnoRoSession.getInstance();
	}

	/**
	 * Handles the header controls registered in onStart. Ids that are not listed are ignored.
	 */
	@Override
	public void onClick( final View view ) {
		switch (view.getId()) {
			case R.id.faqLink:
				startActivity( new Intent( this, MainActivity.class ) );

				// A null active network counts as offline and shows the no-internet alert instead
				// of loading the page.
				if (connectivityManager.getActiveNetworkInfo() == null) {
					new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_dialog_alert ).setTitle( R.string.noInternetTitle ).setMessage( R.string.noInternetMessage ).create().show();
				} else {
					String url = SyncUtil.getURL( this, "faq", null, "" );
					// A null or blank FAQ address shows dialog R.id.not_yet_available_dialog instead of opening a
					// page.
					if (null == url || url.trim().isEmpty()) {
						showDialog( R.id.not_yet_available_dialog );
					} else {
						startWebBasedActivity( url, getString( R.string.webPharmacyFinderfaqtitle ), false );
					}
				}

				break;
			case R.id.helpLink:
				if (connectivityManager.getActiveNetworkInfo() == null) {
					new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_dialog_alert ).setTitle( R.string.noInternetTitle ).setMessage( R.string.noInternetMessage ).create().show();
				} else {
					// The help address comes from a string resource and is opened by whichever app
					// handles ACTION_VIEW.
					final String helpURL = getString( R.string.faqhelpurl );
					final Intent intent = new Intent( android.content.Intent.ACTION_VIEW );
					intent.setData( Uri.parse( helpURL ) );
					startActivity( intent );
				}
				break;
			case R.id.backButton:
				// Clone screens get the clone-cancel dialog with isCloningFlow set, so confirming
				// goes home; every other screen gets the leave-draft dialog.
				if (isCloneFlow()) showCloneCancelDialog( true );
				else showLeaveClaimDialog();
				break;
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// The store is opened before super.onCreate, so claimSession is already set while the base
		// and subclass creation code runs.
		initClaimSession();
		super.onCreate( savedInstanceState );
		// Marked only after super.onCreate returns, so a failure inside it leaves created false.
		created = true;
		logoutViewModel = new ViewModelProvider( this ).get( MFALogoutViewModel.class );
	}

	@Override
	protected Dialog onCreateDialog( final int i ) {
		Dialog dialog;
		final MessageDialog messageDialog;
		switch (i) {
			case R.id.sessionexception:
				messageDialog = new MessageDialog( this, new int[] {R.string.session} );
				dialog = messageDialog;
				dialog.setCancelable( true );
				messageDialog.setCloseButtonText( R.string.okay );
				// Closing the session-exception message starts a LogoutTask on the thread-pool
				// executor, passing this activity, the created flag and the logout view model.
				messageDialog.setCloseListener( new MessageDialog.ClickCallback() {
					@Override
					public void onClick() {
						logoutTask = new LogoutTask( RxBaseActivity.this, true, isCreated( RxBaseActivity.this ), logoutViewModel );
						logoutTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
					}
				} );
				// This later call overrides the earlier setCancelable(true), so the dialog can
				// only be closed with its button, which always starts the logout.
				dialog.setCancelable( false );
				break;
			case R.id.appInfo:
				// An indeterminate, non-cancelable progress dialog with the getting-app-info
				// message. It stays until code elsewhere dismisses it.
				dialog = new ProgressDialog( this );
				ProgressDialog progressdialog = (ProgressDialog) dialog;
				dialog.setCancelable( false );
				progressdialog.setIndeterminate( true );
				progressdialog.setMessage( getString( R.string.gettingAppInfo ) );
				break;
			default:
				dialog = super.onCreateDialog( i );
				break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		// The session handler is removed on pause and added back on resume, so sessionListener
		// receives events only while this screen is in the foreground.
		super.onPause();
		sessionManager.removeHandler( sessionListener );
	}

	@Override
	protected void onResume() {
		super.onResume();
		sessionManager.addHandler( sessionListener );
		// The back description is refreshed on every resume, after the header has been set up in
		// onStart.
		updateBackButtonDescription();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The header is refreshed with the dashboard title and the current showNavigation value
		// every time the screen starts.
		fragment.updateHeaderLogo( getString( R.string.dashboardclaim ), showNavigation );
		// backButton, title and hamburger are dereferenced without a null check, so a subclass
		// layout missing any of them throws here.
		backButton = findViewById( R.id.backButton );
		backButton.setOnClickListener( this );
		titleView = findViewById( R.id.title );
		navIcon = findViewById( R.id.hamburger );
		titleView.setContentDescription( getString( R.string.accessibility_page_load ) );
		backButton.setContentDescription( getString( R.string.back ) );
		navIcon.setContentDescription( getString( R.string.accessibility_drawer_nav_acess ) );
		// The FAQ and help links are optional in a layout; they are wired only when present.
		faqLink = findViewById( R.id.faqLink );
		if (null != faqLink) {
			faqLink.setOnClickListener( this );
		}
		helpLink = findViewById( R.id.helpLink );
		if (null != helpLink) {
			helpLink.setOnClickListener( this );
		}
		contentLayout = findViewById( R.id.rx_base_form_layout );
		// Assigned here rather than in onCreate, so onClick's network checks rely on onStart
		// having run.
		connectivityManager = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
		// The back button's visibility is left to the base class, which decides from the current
		// session.
		changeButtonVisibilityDependingOnSession( backButton );
	}
}
