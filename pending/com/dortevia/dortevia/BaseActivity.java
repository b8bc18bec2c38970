package com.dortevia.dortevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.OrdersAndPrescriptionsHolder;
import com.dortevia.dortevia.core.async.fragment.WorkerFragment;
import com.dortevia.dortevia.core.drug.pill.DrugBaseActivity;
import com.dortevia.dortevia.core.exceptions.NetworkException;
import com.dortevia.dortevia.helpCenter.HelpCenterActivity;
import com.dortevia.dortevia.network.NetworkService;
import com.dortevia.dortevia.network.RefreshService;
import com.dortevia.dortevia.synclib.dao.ComponentDetails;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.synclib.helper.DownloadService;
import com.dortevia.dortevia.synclib.helper.VersionCheckListener;
import com.dortevia.dortevia.synclib.helper.VersionCheckTask;
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager;
import com.dortevia.dortevia.synclib.util.Util;
import com.dortevia.dortevia.ui.AlertDialogFragment;
import com.dortevia.dortevia.ui.BaseDialogFragment;
import com.dortevia.dortevia.ui.JpmcMfaFragment;
import com.dortevia.dortevia.ui.JpmcVerifyAccoutFragment;
import com.dortevia.dortevia.ui.ProgressDialogFragment;
import com.dortevia.dortevia.ui.dialogs.DorteviaAlertDialog;
import com.dortevia.dortevia.ui.dialogs.CoventryMembersDialog;
import com.dortevia.dortevia.ui.dialogs.InfoDialog;
import com.dortevia.dortevia.ui.dialogs.RateDialog;
import com.dortevia.dortevia.ui.dornevio.RxBaseActivity;
import com.dortevia.dortevia.util.L;
import com.dortevia.dortevia.util.NetworkUtil;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.viewprintid.ViewPrintIDActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import d7.MedalliaFeedback;
import d8.AnalyticsTracker;
import e8.AppLifecycleTracker;

import g8.ActionName;
import g8.AnalyticsEvent;
import g8.AnalyticsKey;
import g8.AnalyticsValue;

import h9.WipJsBridge;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m6.LogoutService;

import n6.LogoutResponse;

import p2.PermissionCompat;
import p6.PrefKey;
import p6.PreferencesHelper;
import p6.ServiceResult;
import p6.SessionManager;
import p6.UserPreferences;

import q6.LogoutCallbacks;

import zc.ResponseListener;

/**
 * Common Base class for all activities
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, LogoutCallbacks,
		ProgressDialogFragment.ProgressCancelListener, AlertDialogFragment.AlertListener, RateDialog.RateListener,
		HeaderLogoutFragment.LogoutListener {

	private static final String TAG = BaseActivity.class.getSimpleName();
	public static final String EXTRA_DISABLE_SESSION_LISTENER = "disable_session_listener";
	public static final String EXTRA_PAGE_NAME = "page_name";
	public static final String REMOVE_SIGNIN_BUTTON = "remove_signin_button";
	public static final String MODULE_NAME = "module_name";
	public static final String CHECK_RATE_KEY = "check_rate";
	public static final int DIALOG_RATE_ID = 30001;
	public static final int INFO_DIALOG_REMEMBER_ME_ID = 31002;
	public static final String GOTO_BACK_AFTER_LOGIN = "go_back_login";
	public static final String JPMC_FLOW = "jpmc_navigation_flow";
	public static final String IS_GO_TO_LOGIN_AFTER_REG = "login_after_reg";
	public static final int REQUEST_CODE_EXPIRED = 601;
	public static final String IS_SWITCH_TO_LOGIN = "switch_to_login";
	public static final String GREY_HEADER = "grey_header";
	public static final String HELP_CENTER_SCREEN = "Help_center_screen_after_login";

	public static final int DIALOG_APPINFO_FAILED = 54321;

	private static boolean USER_CANCELLED_APP_UPDATE = false;
	public static final int IN_APP_UPDATE_REQUEST_CODE = 109;

	public AppUpdateManager appUpdateManager = null;

	public InstallStateUpdatedListener appUpdateListener = null;

	/**
	 * holds a reference to the headerLogoff Fragment.
	 */
	public HeaderLogoutFragment fragment;
	/**
	 * holds the current SessionManager instance
	 */
	public SessionManager sessionManager;
	/**
	 * holds the current LogoutTask instance
	 */
	public LogoutHeaderTask logoutTask;
	public static final String HTTPS = "https://";
	/** holds the handler that is called in case of Session expiry. */
	public Handler sessionListener;

	/** indicated whether the app is in background or not. */
	public static boolean isGoToBackground;

	public static boolean isLoginSuccess = false;
	public static boolean isRegistrationSuccess = false;
	public WipJsBridge cvsWipJS;
	public final String DEFAULT_DIALOG_TAG = "dialog";

	public abstract int getContentViewId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**
		 * Prevent any application to take a screen shot.
		 */
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and the recent-apps preview; it is set
		// right after super.onCreate so it applies before any content is drawn.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		// A subclass that returns 0 sets no layout here and must call setContentView itself.
		if (getContentViewId() != 0) {
			setContentView(getContentViewId());
		}
		sessionManager = ((DorteviaApp) this.getApplication()).getSessionManager();

		Window window = this.getWindow();

		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		window.setStatusBarColor(PermissionCompat.getColor(this, R.color.status_bar_red));

		// Posting a message with what == 100 to this handler ends the session: the session is
		// marked expired, the timer stops, the search count is reported and then reset, and the
		// expiry dialog opens. Any other message code is ignored.
		sessionListener = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					sessionManager.setSessionExpired(true);
					sessionManager.setTimerEnabled(false);
					Map<String, String> customDimenMap = new HashMap<String, String>();
					// The count is read and sent before it is reset to 0 below. Swapping the two
					// steps would always report zero.
					customDimenMap.put(AnalyticsKey.CDC_SEARCH_COUNTS.getValue(), PreferencesHelper.getInstance().getCdcSearchCount() + "");
					AnalyticsTracker.trackEventWithParams(AnalyticsEvent.CDC_SEARCH_COUNT.getValue(), customDimenMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
					PreferencesHelper.getInstance().setCdcSearchCount(0);
					showDialog(R.id.session_expired_dialog);
				}
			}
		};

		// The flag is static, so once the user cancels the in-app update, activities created later
		// in the same process skip the check. It resets only when the process restarts.
		if (!USER_CANCELLED_APP_UPDATE)
			checkForUpdateAvailability();
	}

	/**
	 * Dispatches touch events, and the event to the session listener.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// Only ACTION_DOWN renews the session, so a whole gesture counts as a single activity
		// refresh rather than one per move event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (((DorteviaApp) getApplication()).getSessionManager().isLoggedIn()) {
				((DorteviaApp) getApplication()).getSessionManager().refreshSession();
			}
		}
		// The event is always passed on, whether or not the session was refreshed.
		return super.dispatchTouchEvent(event);

	}

	/**
	 * returns the error message when there is Exception in Web Service.
	 */
	public String getErrorTextByException(final Exception e) {
		// Only NetworkException maps to the no-connection text; every other exception, including
		// null, gets the generic error text.
		if (e instanceof NetworkException) {
			return getString(R.string.no_connection_label);
		}
		return getString(R.string.error_occurred_label);
	}

	public HeaderLogoutFragment getHeaderLogoFragment() {
		return fragment;
	}

	public LogoutHeaderTask getLogoutTask() {
		return logoutTask;
	}

	/**
	 * Handles logout header button click event.
	 */
	@Override
	public void onLogoutButtonClick() {
		// if the Session is not Active then open Login Screen.
		if (((DorteviaApp) getApplication()).getSessionManager().isLoggedIn()) {
			// While an MFA or verify-account page is in the JPMC container, logout goes straight
			// to login without the warning dialog.
			Fragment jpmcFragment = getSupportFragmentManager().findFragmentById(R.id.jpmc_web_container);
			if (jpmcFragment instanceof JpmcMfaFragment || jpmcFragment instanceof JpmcVerifyAccoutFragment) {
				//JPMC user case - no need to ask warning msg
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(IS_SWITCH_TO_LOGIN, true);
				startActivity(intent);
			} else {
				showDialog(R.id.logout_warning);
			}
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(IS_SWITCH_TO_LOGIN, true);
			startActivity(intent);
		}
	}

	@Override
	public void onAttachFragment(final Fragment fragment) {
		super.onAttachFragment(fragment);
		// Only the last HeaderLogoutFragment attached is kept. The logout callbacks come back to
		// this activity through it.
		if (fragment instanceof HeaderLogoutFragment) {
			this.fragment = (HeaderLogoutFragment) fragment;
			this.fragment.setListener(this);
		}
	}

	/**
	 * Handles dialog event
	 */
	@Override
	public Dialog onCreateDialog(final int id) {

		Dialog dialog;
		switch (id) {
		// This dialog is shown at startup when app info fails. Retry re-runs the version check,
		// and Close finishes the activity.
		case DIALOG_APPINFO_FAILED:
			DorteviaAlertDialog appInfoAlertDialog = new DorteviaAlertDialog(this, new int[]{R.string.Service_failed});
			appInfoAlertDialog.setCancelable(true);
			appInfoAlertDialog.setPositiveButton(new DorteviaAlertDialog.ActionListener() {

				@Override
				public void onClick() {
					if (Util.isNetworkAvailable(BaseActivity.this)) {
						CvsPerformanceImpUtil.startFirebaseTrace("and_mobileAppInfo_service");
						// Call App info service here
						final VersionCheckTask VC = new VersionCheckTask(BaseActivity.this, false);
						VC.setVersionCheckListener(new VersionCheckListener() {

							@Override
							public void onTaskComplete(final ArrayList<ComponentDetails> updateCompList) {
								ResponseData rd = VC.getResponseData();
								DorteviaApp app = (DorteviaApp) getApplication();
								// A missing app name or version counts as a failed response.
								// Before the first successful run it retries through this dialog;
								// after that the menu opens with the previous data.
								if (rd.getAppName() == null || rd.getAppVersion() == null) {
									// Show Alert box if first run is not complete
									if (!SharedPreferencesManager.getBooleanInfo(getApplicationContext(), "isFirstRunComplete")) {
										showDialog(DIALOG_APPINFO_FAILED);
									} else {
										openMenuScreen();
									}
									CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_mobileAppInfo_service");
								} else {
									PreferencesHelper.getInstance().setLogging(rd.isLogging());
									app.setResponseData(rd);
									// The first run is marked complete only once a full response
									// has been stored, and this is what lets later failures fall
									// through to the menu.
									SharedPreferencesManager.setBooleanInfo(getApplicationContext(), "isFirstRunComplete", true);
									if (updateCompList.isEmpty()) {
										// No new component available
										L.d(TAG, "No new component available");
										openMenuScreen();
									} else {
										// Check If download is required
										if (Util.getFreeInternalMemory(BaseActivity.this) < 50) {
											// Not enough space
											// continue running with old
											// instance
											L.d(TAG, "Not enough space... Continue with old data");
											openMenuScreen();
										} else {
											// Download required components
											// and continue
											openMenuScreen();
											// Start background download
											// here
											// and proceed
											Intent intent = new Intent(BaseActivity.this, DownloadService.class);
											// The download service reads the reference id from the
											// response just stored on the app, so setResponseData
											// must run before this line.
											intent.putExtra("ref_id", app.getResponseData().getRefId());
											Bundle bundle = new Bundle();
											bundle.putSerializable("component_list", updateCompList);
											intent.putExtras(bundle);
											startService(intent);
										}
									}
									CvsPerformanceImpUtil.onResponseFirebaseImp("and_mobileAppInfo_service", rd.getStatusCode());
								}
								CvsPerformanceImpUtil.stopFirebaseTrace("and_mobileAppInfo_service");
							}

						});
						// Setup url for AppInfo service
						StringBuilder url = new StringBuilder();

						// The environment-specific URL is chosen only when both the dev domain and
						// the AWS v4 configuration are active; in every other case the default
						// app-info URL is used.
						if (getString(R.string.domain).equals(getString(R.string.dev_main1_domain)) && (getString(R.string.configuration_url).equals(getString(R.string.configuration_url_aws_v4)))) {

							String[] envarray = getResources().getStringArray(R.array.env_list);
							// The index comes from preferences and is not checked against the
							// array length. An env value other than the four handled ones adds no
							// base URL at all.
							String env = envarray[PreferencesHelper.getInstance().getEnvIndex()];
							if (env.equals("prod")) {
								url.append(getString(R.string.sync_lib_app_info_prod));
							} else if (env.equals("sit1")) {
								url.append(getString(R.string.sync_lib_app_info_sit));
							} else if (env.equals("sit2")) {
								url.append(getString(R.string.sync_lib_app_info_sit2));
							} else if (env.equals("sit3")) {
								url.append(getString(R.string.sync_lib_app_info_sit));
							}

						} else {
							url.append(getString(R.string.sync_lib_app_info));
						}


						url.append("serviceName=MobileAppInfo&");
						url.append("appName=Dortevia_ANDROID_Phone&");
						url.append("version=" + getString(R.string.appinfo_version) + "&");

						String[] envarray = getResources().getStringArray(R.array.env_list);
						String env = envarray[PreferencesHelper.getInstance().getEnvIndex()];

						VC.execute(getVersionCheckUrl());
					} else {
						// Removing the dialog before showing it again makes onCreateDialog build a
						// new instance instead of reusing the cached one.
						removeDialog(DIALOG_APPINFO_FAILED);
						showDialog(DIALOG_APPINFO_FAILED);
					}

				}
			}, R.string.retryBtnLabel);
			// This overrides the setCancelable(true) above, so the dialog can only be left through
			// Retry or Close.
			appInfoAlertDialog.setCancelable(false);
			appInfoAlertDialog.setOnCloseButtonListener(new DorteviaAlertDialog.ActionListener() {
				@Override
				public void onClick() {
					finish();
				}
			});
			appInfoAlertDialog.setCloseButtonText(getString(R.string.btn_cancel));
			return appInfoAlertDialog;

		case DIALOG_RATE_ID:
			dialog = new RateDialog(this, getString(R.string.rate_title), getString(R.string.btn_rate), getString(R.string.btn_remind_later), getString(R.string.btn_no_thanks),
					this);
			return dialog;

		case R.id.logout_warning:
			dialog = new DorteviaAlertDialog(this, new int[]{R.string.logout_warning_msg});
			dialog.setCancelable(true);
			((DorteviaAlertDialog) dialog).setPositiveButton(new DorteviaAlertDialog.ActionListener() {

				@Override
				public void onClick() {
					sessionManager.setSessionExpired(true);
					// Before the logout task starts, the dialog closes Help Center, Plan &
					// Benefits and drug screens, tells the open help and plan screens to close
					// from a web screen, or finishes a portal direction screen and closes Help
					// Center. The task's onPostExecute still runs against this activity.
					if (BaseActivity.this instanceof HelpCenterActivity || BaseActivity.this instanceof PlanAndBenefitActivity || BaseActivity.this instanceof DrugBaseActivity) {
						// If Logoff Call is from Help activity then only finish this activity.
						BaseActivity.this.finish();
					} else if (BaseActivity.this instanceof WebBasedActivity) {
						finishOpenActivities();
					} else if (BaseActivity.this instanceof PortalDirectionActivity) {
						finish();
						Intent intent = new Intent();
						intent.setAction("FINISH_HELP_CENTER");
						sendBroadcast(intent);
					}
					// Building the task shows the logout progress dialog at once, because the
					// constructor calls showDialog.
					logoutTask = new LogoutHeaderTask(BaseActivity.this, false);
					logoutTask.execute();
				}
			}, R.string.okBtnLabel);
			((DorteviaAlertDialog) dialog).setCloseButtonText(getString(R.string.btn_cancel));
			return dialog;

		case R.id.no_challenge_questionDialog:
			dialog = new DorteviaAlertDialog(this, new int[]{R.string.challengeQuestionNotFound});
			dialog.setCancelable(false);
			((DorteviaAlertDialog) dialog).setPositiveButton(new DorteviaAlertDialog.ActionListener() {

				@Override
				public void onClick() {
					logoutTask = new LogoutHeaderTask(BaseActivity.this, false);
					logoutTask.execute();
				}
			}, R.string.btn_close);
			return dialog;

		case R.id.iceLoading:
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setMessage(getString(R.string.waitMessage));
			return dialog;

		case R.id.logout_progress_dialog:
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setMessage(getString(R.string.waitMessage));
			((ProgressDialog) dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back and Search are swallowed so the user cannot dismiss the progress dialog
					// while logout is running.
					switch (keyCode) {
					// These are the Keycodes to block
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_SEARCH:
						return true; // Pretend we processed it

					default:
						break;
					}
					return false; // Any other keys are still
					// processed as normal
				}
			});
			return dialog;

		// DIALOG_RATE_ID + 1 is 30002, which is different from INFO_DIALOG_REMEMBER_ME_ID, 31002.
		case DIALOG_RATE_ID+1:
			return new InfoDialog(this, R.string.remember_me, R.string.remember_me_info);
		
		case R.id.coventry_members_dialog:
			dialog = createCoventryMembersDialog(R.id.coventry_members_dialog);
			// The width is set on the window attributes so the dialog can fill the screen width.
			dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}
	
	/**
	 * Create coventry members dialog.
	 * 
	 * @param dialog_id
	 *            the dialog_id to create.
	 * @return Dialog
	 */
	private Dialog createCoventryMembersDialog(final int dialog_id) {
		CoventryMembersDialog coventryDialog = new CoventryMembersDialog(this);
		coventryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Each exit from the dialog removes it, so the next showDialog with this id builds
				// a new one.
				removeDialog(dialog_id);
			}
		});
		coventryDialog.setOnCoventryMembersRetryClickListener(new CoventryMembersDialog.RetryClickListener() {
			@Override
			public void onClick() {
				removeDialog(dialog_id);
			}
		});
		coventryDialog.setOnCoventryMembersRegClickListener(new CoventryMembersDialog.RegisterClickListener() {
			@Override
			public void onClick() {
				NetworkInfo info = ((ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				// A null active network is taken to mean offline; in that case an alert is shown
				// and registration does not start.
				if(info == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.no_connection_label)
							.setMessage(R.string.no_conn_with_server_msg);
					builder.setPositiveButton(R.string.btn_close,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				else {
					AnalyticsTracker.trackAction(
							ActionName.REGISTRATION_START.getValue(), 
							AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
					goToRegistrationScreen();
				}
				removeDialog(dialog_id);
		
			}
		});
		coventryDialog.setOnViewSiteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(dialog_id);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.rxportal.example"));
				startActivity(intent);
			}
		});
		coventryDialog.setCancelable(false);
		return coventryDialog;
	}

	/**
	 * On Destroy of the Activity method gets called.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DorteviaApp application = (DorteviaApp) getApplicationContext();
	}

	@Override
	public void onException(final String task, final Exception e) {
		if (e instanceof NetworkException) {
			showDialog(AlertDialogFragment.newInstance(R.id.network_problem_dialog, getString(R.string.error_occured_cause_network_disconnected_dialog_title),
					getString(R.string.error_occured_cause_network_disconnected_dialog_body), getString(R.string.btn_ok), false));
		} else {
			showDialog(AlertDialogFragment.newInstance(R.id.internal_server_error_dialog, getString(R.string.server_error_occured_dialog_title),
					getString(R.string.server_error_occured_dialog_body), getString(R.string.btn_ok), false));
		}

	}

	/*** Broadcasts finish requests to the help center and plan & benefits screens */
	private void finishOpenActivities() {
		Intent intent = new Intent();
		intent.setAction("FINISH_HELP_CENTER");
		sendBroadcast(intent);

		Intent pbIntent = new Intent();

		pbIntent.setAction("finish_plan_and_benefits");
		sendBroadcast(pbIntent);
	}

	/**
	 * Opens the main screen; a maintenance screen is finished first.
	 */
	private void navigateToCorrectActivity(Bundle bundle) {
		// A maintenance screen finishes itself before opening main. Other screens go to main only
		// if they are MainActivity or the bundle carries a maintenance string, and a null bundle
		// throws here.
		if (this instanceof MaintenanceActivity) {
			finish();
			navigateTo(MainActivity.class, bundle);
		} else if (this instanceof MainActivity || !TextUtils.isEmpty(bundle.getString("maintenance_string"))) {
			navigateTo(MainActivity.class, bundle);
		}
	}


	public void clickedRateApp() {
		updateAppVersion();
		Intent intent = new Intent(Intent.ACTION_VIEW);

		try {
			// This tries the store link first and falls back to the web URL if no activity can
			// handle it.
			intent.setData(Uri.parse(getString(R.string.rating_dialog_market_link) + this.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			this.startActivity(intent);
		} catch (android.content.ActivityNotFoundException anfe) {
			intent.setData(Uri.parse(this.getString(R.string.google_play_url)));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			this.startActivity(intent);
		}
	}

	public void clickedSendFeedback(String webTrendTitle) {
		updateAppVersion();
		String webTrendTitleValue;
		// Only the Easy Refill screen title maps to source value 1; every other title uses value
		// 2.
		if (webTrendTitle.equalsIgnoreCase(getString(R.string.screenname_velritec))) {
			webTrendTitleValue = getString(R.string.opinion_lab_custom_source_value1);
		} else {
			webTrendTitleValue = getString(R.string.opinion_lab_custom_source_value2);
		}
		// An example of the extra parameters is
		// &custom_var=<versionName>|<networkType>&custom_source=<value>.
		String dorteviaFeedbackUrl = getString(R.string.opinion_lab_url) + "&custom_var=" + getString(R.string.version_name) + "|" + NetworkUtil.getNetworkType()
				+ "&custom_source=" + webTrendTitleValue;
		startWebBasedActivity(dorteviaFeedbackUrl, getString(R.string.btn_opinion), false);
	}

	public void onError(final String task) {

	}


	/**
	 * This method used to MedalliaFeedback when button or icon is clicked
	 * @param screenName, Name of the Active Screen where user feedback raised
	 */
	public void showMedalliaFeedbackForm(String screenName) {
		MedalliaFeedback.show(screenName, getString(R.string.medallia_default_form));
	}

	/**
	 * This method used to MedalliaFeedback when button or icon is clicked
	 * @param formCode Code used while configure medallia feedback
	 * @param screenName Name of the Active Screen where user feedback raised
	 */
	public void showMedalliaFeedbackForm(String formCode, String screenName) {
		// An empty form code shows nothing at all, while an empty screen name is replaced with the
		// unknown-screen label.
		if (formCode.isEmpty()) {
			return;
		}
		screenName = screenName.isEmpty() ? getString(R.string.md_sn_unknown_screen_name) : screenName;
		MedalliaFeedback.show(screenName, formCode);
	}

	private void networkConnectionCustomDimension(){
		try{
			String value = "";
			NetworkUtil.NetworkType type = NetworkUtil.getNetworkType();
			if(type.equals(NetworkUtil.NetworkType.PHONE)){
				value = "Mobile Data";
			}else if(type.equals(NetworkUtil.NetworkType.WIFI)){
				value = "Wifi";
			}
		}catch (Exception e){

		}
	}

	/**
	 * Handles onResume method of Activity Life Cycle
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppLifecycleTracker.onResume(this);
	}

	/**
	 * Start web based activity.
	 *
	 * @param contentToBeLoaded the content to be loaded
	 * @param pageName the page name
	 * @param isFlagSetToClearTop the is flag set to clear top
	 * @param isRequiredToHandleDisconnection the is required to handle disconnection
	 * @param welcomeMessage the welcome message
	 * @param removeSignButton the remove sign button
	 * @param moduleName the module name
	 */
	public void startWebBasedActivity(final String contentToBeLoaded, final String pageName, final boolean isFlagSetToClearTop,
			final boolean isRequiredToHandleDisconnection, final String welcomeMessage, final Boolean removeSignButton, final String moduleName) {
		Intent intent = new Intent(getApplicationContext(), WebBasedActivity.class);
		intent.putExtra("load_url", contentToBeLoaded);
		intent.putExtra(EXTRA_PAGE_NAME, pageName);
		intent.putExtra(REMOVE_SIGNIN_BUTTON, removeSignButton);
		intent.putExtra(MODULE_NAME, moduleName);
		if (!TextUtils.isEmpty(welcomeMessage)) {
			intent.putExtra("welcome_msg", welcomeMessage);
		}
		if (isFlagSetToClearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		if (!isRequiredToHandleDisconnection) {
			intent.putExtra(EXTRA_DISABLE_SESSION_LISTENER, true);
		}
		// Every web screen is opened for result with REQUEST_CODE_EXPIRED, whatever is loaded into
		// it.
		startActivityForResult(intent, REQUEST_CODE_EXPIRED);
	}

	/**
	 * Opens the About page built from the bundled asset, with the app version filled in.
	 *
	 * @param disableSessionListener whether the session listener is disabled on the page
	 */
	public void launchAboutActivity(boolean disableSessionListener) {
		InputStream stream = null;
		try {
			stream = getAssets().open(getString(R.string.about_asset_name));
			String pageName = getString(R.string.about_header);
			// The buffer is sized from available(), and a single read() call fills it.
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			String content = new String(buffer);
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Intent intent = new Intent(getApplicationContext(), WebBasedActivity.class);
			// Every place the version key appears in the asset is replaced with the installed
			// versionName.
			intent.putExtra("content", content.replace(getString(R.string.version_number_key), versionName));
			intent.putExtra(EXTRA_DISABLE_SESSION_LISTENER, disableSessionListener);
			intent.putExtra(EXTRA_PAGE_NAME, pageName);
			intent.putExtra("single_column", true);
			startActivity(intent);
		} catch (IOException e) {
			L.e(TAG, e.getLocalizedMessage(), e);
		} catch (PackageManager.NameNotFoundException e) {
			L.e(TAG, e.getLocalizedMessage(), e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					L.e(TAG, e.getLocalizedMessage(), e);
				}
			}
		}
	}

	/**
	 * Handles onRestart event of Activity.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		// Every return to the foreground calls app info again, provided there is a network.
		callAppInfoService();
	}



	private void callAppInfoService() {
		//Call App info service here
		try {
			if (Util.isNetworkAvailable(this)) {
				CvsPerformanceImpUtil.startFirebaseTrace("and_mobileAppInfo_service");
				final VersionCheckTask versionCheckTask = new VersionCheckTask(BaseActivity.this, false);
				versionCheckTask.setVersionCheckListener(new VersionCheckListener() {

					@Override
					public void onTaskComplete(final ArrayList<ComponentDetails> updateCompList) {
						ResponseData responseData = versionCheckTask.getResponseData();
						DorteviaApp dorteviaApp = (DorteviaApp) getApplication();

						// The stored data and ICE status are updated only when both the name and
						// the version are present; otherwise only an empty response is reported.
						if (responseData.getAppName() != null && responseData.getAppVersion() != null) {
							// Save the Polling Info
							PreferencesHelper.getInstance().setLogging(responseData.isLogging());
							dorteviaApp.setResponseData(responseData);
							SharedPreferencesManager.setBooleanInfo(getApplicationContext(), "isFirstRunComplete", true);

							// & if login Succeeded flexibility of showing easy Refill will depend
							// on
							// AppInfo response.
							dorteviaApp.getIceUtil().setIceStatusAfterAppLaunch(BaseActivity.this);
							String benefitClientId = PreferencesHelper.getInstance().getPref(PrefKey.BENEFIT_CLIENT_ID);
							ArrayList<String> disabledBeneficiaryIds = dorteviaApp.getResponseData().getIceDisabledIds();
							if (disabledBeneficiaryIds != null && disabledBeneficiaryIds.size() > 0) {
								dorteviaApp.getIceUtil().setIceStatusAfterLogin(BaseActivity.this, disabledBeneficiaryIds, benefitClientId, false);
							} else {
								dorteviaApp.getIceUtil().setIceStatusAfterLogin(BaseActivity.this, new ArrayList<String>(), benefitClientId, false);
							}

							ArrayList<String> beneficiaryIdsAlreadyPulled = new ArrayList<String>();
							ArrayList<String> iceDisabledIds = disabledBeneficiaryIds;
							if (iceDisabledIds != null && iceDisabledIds.size() > 0) {
								beneficiaryIdsAlreadyPulled = iceDisabledIds;
							}
							// The ICE status after login is set a second time with the same
							// disabled ids, or with an empty list if there are none.
							dorteviaApp.getIceUtil().setIceStatusAfterLogin(BaseActivity.this, beneficiaryIdsAlreadyPulled, benefitClientId, false);


							CvsPerformanceImpUtil.onResponseFirebaseImp("and_mobileAppInfo_service", responseData.getStatusCode());
							
						} else {
							CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_mobileAppInfo_service");
						}
						CvsPerformanceImpUtil.stopFirebaseTrace("and_mobileAppInfo_service");
					}
				});
				versionCheckTask.execute(getVersionCheckUrl());
			}
		} catch (Exception e) {
			CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_mobileAppInfo_service");
			CvsPerformanceImpUtil.stopFirebaseTrace("and_mobileAppInfo_service");
		}
	}



	/**
	 * This method check for the version update and setup the url for App Info service.
	 *
	 * @return the version check url
	 */
	public String getVersionCheckUrl() {
		StringBuilder url = new StringBuilder();
		if (getString(R.string.domain).equals(getString(R.string.dev_main1_domain)) && (getString(R.string.configuration_url).equals(getString(R.string.configuration_url_aws_v4)))) {

			String[] envarray = getResources().getStringArray(R.array.env_list);
			String env = envarray[PreferencesHelper.getInstance().getEnvIndex()];
			if (env.equals("prod")) {
				url.append(getString(R.string.sync_lib_app_info_prod));
			} else if (env.equals("sit1")) {
				url.append(getString(R.string.sync_lib_app_info_sit));
			} else if (env.equals("sit2")) {
				url.append(getString(R.string.sync_lib_app_info_sit2));
			} else if (env.equals("sit3")) {
				url.append(getString(R.string.sync_lib_app_info_sit));
			}

		} else {
			url.append(getString(R.string.sync_lib_app_info));
		}


		url.append("serviceName=MobileAppInfo&");
		url.append("appName=Dortevia_ANDROID_Phone&");
		url.append("version=" + getString(R.string.appinfo_version) + "&");

		String[] envarray = getResources().getStringArray(R.array.env_list);
		String env = envarray[PreferencesHelper.getInstance().getEnvIndex()];
		// The secret and key pair is picked by the same environment index as the base URL.
		if (env.equals("prod")) {
			url.append("apiSecret=YOUR_API_SECRET&");
			url.append("apiKey=" + getString(R.string.api_key_prod));
		} else if (env.equals("sit1")) {
			url.append("apiSecret=" + getString(R.string.api_secret_sit) + "&");
			url.append("apiKey=" + getString(R.string.api_key_sit));
		} else if (env.equals("sit2")) {
			url.append("apiSecret=" + getString(R.string.api_secret_sit) + "&");
			url.append("apiKey=" + getString(R.string.api_key_sit));
		} else if (env.equals("sit3")) {
			url.append("apiSecret=" + getString(R.string.api_secret_sit) + "&");
			url.append("apiKey=" + getString(R.string.api_key_sit));
		}

		return url.toString();
	}




	/**
	 * This method check App rate conditions if rate is not given.
	 */
	// Rate Dialog functions+
	public void checkRate() {
		PackageInfo currentPkgInfo;
		try {
			currentPkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The rate dialog shows on every check until the rate version saved in preferences
			// matches the installed versionName.
			if (!currentPkgInfo.versionName.equals(PreferencesHelper.getInstance().getRateVersion())) {
				showDialog(DIALOG_RATE_ID);
			}
		} catch (PackageManager.NameNotFoundException e) {
			L.w(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Update app version.
	 */
	public void updateAppVersion() {
		// The app version is saved only after at least 2 Easy Refill uses and at least 2 CDC uses.
		if (PreferencesHelper.getInstance().getVelriTecCount() >= 2 && PreferencesHelper.getInstance().getCdcCount() >= 2) {
			PackageInfo currentPkgInfo;
			try {
				currentPkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String curAppVersion = currentPkgInfo.versionName;
				PreferencesHelper.getInstance().setAppVersion(curAppVersion);
			} catch (PackageManager.NameNotFoundException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
				L.w(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * This method is responsible for updating rate version in shared preference.
	 */
	private void updateRateVersion() {
		PackageInfo currentPkgInfo;
		try {
			currentPkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String curRateVersion = currentPkgInfo.versionName;
			PreferencesHelper.getInstance().setRateVersion(curRateVersion);
		} catch (PackageManager.NameNotFoundException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			L.w(TAG, e.getMessage(), e);
		}
	}

	/*
	 * Rate Dialog Callbacks / Implementation (non-Javadoc)
	 *
	 * @see com.dortevia.dortevia.ui.dialogs.RateDialog.RateListener#onRateClicked()
	 */

	/**
	 * On rate click.
	 */
	@Override
	public void onRateClicked() { // Updating Market Version
		// Saving the rate version stops the prompt from showing again for this app version.
		updateRateVersion();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(this.getString(R.string.google_play_url)));
		startActivity(intent);
	}

	/**
	 * On no clicked from Dortevia alert dialogue.
	 */
	@Override
	public void onNoClicked() { // Just Updating Market Version
		updateRateVersion();
	}

	/**
	 * On remind later clicked.
	 */
	@Override
	public void onRemindLaterClicked() {
	}

	/**
	 * On cancel.
	 *
	 * @param task the task
	 */
	@Override
	public void onCancel(final String task) {
	}

	/**
	 * On start loading.
	 *
	 * @param w the w
	 */
	@Override
	public void onStartLoading(String w) {
	}

	/**
	 * On end loading.
	 *
	 * @param w the w
	 */
	@Override
	public void onEndLoading(String w) {
	}

	/**
	 * Default click handler; does nothing.
	 *
	 * @param v the v
	 */
	@Override
	public void onClick(View v) {
		v.getId();
	}



	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled flexible update stops the listener and turns off update checks for the rest
		// of the process.
		if (requestCode == IN_APP_UPDATE_REQUEST_CODE) {
			if(resultCode == RESULT_CANCELED) {
				if(appUpdateManager != null && appUpdateListener != null)
					appUpdateManager.unregisterListener(appUpdateListener);
				USER_CANCELLED_APP_UPDATE = true;
			}
		}

		
	}

	/**
	 * Start logout.
	 *
	 * @param activity
	 *            the activity
	 * @param isExpired
	 *            the is expired
	 */
	public static class LogoutHeaderTask extends AsyncTask<String, Void, ServiceResult<LogoutResponse>> {
		private final boolean isExpired;
		private final BaseActivity activity;
		private static final String TAG = LogoutHeaderTask.class.getSimpleName();

		/**
		 * Instantiates a new logout header task.
		 *
		 * @param activity
		 *            the activity
		 * @param isExpired
		 *            the is expired
		 */
		public LogoutHeaderTask(final BaseActivity activity, final boolean isExpired) {
			this.activity = activity;
			// The progress dialog opens in the constructor, so the task must be constructed on the
			// UI thread.
			activity.showDialog(R.id.logout_progress_dialog);
			this.isExpired = isExpired;
		}

		/**
		 * Logout from user message.
		 */
		private void callLogoutService(BaseActivity context) {
			LogoutService mLogoutService = new LogoutService(context);
			mLogoutService.logout(new ResponseListener<Boolean>() {

				@Override
				public void onResponse(Boolean response) {
					// TODO: logging success for logout service.
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// TODO: logging failure for logout service.
				}
			});
		}

		/**
		 * Opens the main screen switched to login.
		 */
		private void gotoLoginScreen() {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(IS_SWITCH_TO_LOGIN, true);
			activity.startActivity(intent);
		}

		/**
		 * Perform logout.
		 */
		@Override
		public ServiceResult<LogoutResponse> doInBackground(final String... params) {
			try {
				NetworkService networkService = new NetworkService();
				L.i(TAG, "Logout task : is session expired : " + isExpired);
				String logoutStringUrl;
				// An expired session formats the stored URL with the user id; a normal logout uses
				// the plain logout URL.
				if (isExpired) {
					String habitat = PreferencesHelper.getInstance().getUserId();
					String pref = PreferencesHelper.getInstance().getPref(PrefKey.LOGOUT_SESSION_EXPIRED_WS_URL_KEY);
					logoutStringUrl = String.format(pref, habitat);
				} else {
					logoutStringUrl = PreferencesHelper.getInstance().getPref(PrefKey.LOGOUT_WS_URL_KEY);
				}
				L.i(TAG, "Logout task : logout path : " + logoutStringUrl);
				// Handling Socket error in BaseActivity.It can be handled in
				// Service class also
				if (logoutStringUrl != null && !TextUtils.isEmpty(logoutStringUrl)) {
					networkService.logout(logoutStringUrl);
				}
				PreferencesHelper.getInstance().setLogoutSuccessful(true);
				UserPreferences.getInstance().setToken("");
				CookieManager cookieManager = CookieManager.getInstance();
				// delete the HAB LTPA token
				cookieManager.setCookie(".rxportal.example", "familyAccess=");
			} catch (Exception e) {
				L.e(TAG, e.getMessage(), e);
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			// The result is always null, including when there is an error; onPostExecute does not
			// rely on it.
			return null;
		}

		/**
		 * On post execute.
		 */
		@Override
		public void onPostExecute(ServiceResult<LogoutResponse> result) {
				
			// This cleanup runs whether or not the activity is finishing, so the session, services
			// and preferences are always reset.
			PreferencesHelper.getInstance().setLogoutInProgress(false);
			callLogoutService(activity);
			Map<String, String> customDimenMap = new HashMap<String, String>();
			customDimenMap.put(AnalyticsKey.SIGNOUTMETHOD.getValue(), AnalyticsValue.SIGNOUT_METHOD_MANUAL.getValue());
			AnalyticsTracker.trackEventWithParams(AnalyticsEvent.SIGN_OUT.getValue(), customDimenMap, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

			DorteviaApp application = ((DorteviaApp) activity.getApplicationContext());
			application.getIceSessionManager().closeISM();
			application.closeIceSessionManager();
			String deviceToken = PreferencesHelper.getInstance().getLogoutToken();
			if(!PreferencesHelper.getInstance().isAnalyticsEnabled()){
				// When analytics is off, "99999" is stored as the custom dimension.
				setCustomDimension("99999");
			}
			new LogoutTokenTask(deviceToken).execute();
			activity.stopService(new Intent(activity, RefreshService.class));

			// UI changes such as the dialog, buttons and navigation are skipped once the activity
			// is finishing.
			if (!activity.isFinishing()) {

				activity.removeDialog(R.id.logout_progress_dialog);

				if (activity instanceof VelriTecStartActivity) {
					((VelriTecStartActivity) activity).changeButtonsOnSignOut();
				} else {
					// This uses the attached header fragment; an activity without one throws here.
					activity.fragment.setButtonInvisible();
				}

				Toast.makeText(activity, R.string.logged_out_msg, Toast.LENGTH_LONG).show();

				((DorteviaApp) activity.getApplication()).getSessionManager().setSessionExpired(isExpired);

				if (activity instanceof MyAccountActivity) {
					activity.finish();
				} else if (activity instanceof WebBasedActivity) {
					// The page that opens next depends on the web page name: view-all-plans goes
					// to login, account settings pages go home, and any page other than Easy
					// Refill closes.
					if (((WebBasedActivity) activity).name.equalsIgnoreCase(activity.getString(R.string.viewAllPlansHeader))
							&& PreferencesHelper.getInstance().getViewAllPlans().equals("true")) {
						//login to view all plans
						gotoLoginScreen();
					} else if (((WebBasedActivity) activity).name.equalsIgnoreCase(activity.getString(R.string.edit_contact)) ||
							((WebBasedActivity) activity).name.equalsIgnoreCase(activity.getString(R.string.fast_refill_reminder)) ||
							((WebBasedActivity) activity).name.equalsIgnoreCase(activity.getString(R.string.change_pswd)) ||
							((WebBasedActivity) activity).name.equalsIgnoreCase(activity.getString(R.string.change_security_ques)) ||
							((WebBasedActivity) activity).name.equalsIgnoreCase(activity.getString(R.string.btn_communication_pref))) {
						Intent intent = new Intent(activity, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						((BaseActivity) activity).startActivity(intent);
					} else if (!((WebBasedActivity) activity).name.equalsIgnoreCase(activity.getString(R.string.easy_refill_header))) {
						activity.closeActivity();
					}
				} else if (activity instanceof RxBaseActivity) {
					((RxBaseActivity) activity).clearAllStoredSubmitClaim();
					Intent intent = new Intent(activity, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.finish();
                }
                else if(activity instanceof ViewPrintIDActivity) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
			}
			// These preferences and the token are cleared after navigation, on every path.
			PreferencesHelper.getInstance().setLastVisitedPage("");
			PreferencesHelper.getInstance().setPref(PrefKey.BENEFIT_CLIENT_ID, "");
			UserPreferences.getInstance().setToken("");
			super.onPostExecute(result);
		}

		public void setCustomDimension(String customVarValue){
			PreferencesHelper.getInstance().setCustomDimension(customVarValue);
		}

	}

	/**
	 * Open menu screen.
	 */
	private void openMenuScreen() {
		DorteviaApp mApplication = (DorteviaApp) DorteviaApp.getAppContext();
		if (mApplication.getResponseData() != null) {

			// On a 3-second delay, MainActivity is started from a worker thread; the finally block
			// finishes the activity even if an error occurs.
			sessionManager = ((DorteviaApp) this.getApplication()).getSessionManager();
			PreferencesHelper.getInstance().setIsPhone(getResources().getBoolean(R.bool.isPhone));
			if (sessionManager.isLoggedIn()) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();

			} else {
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							startActivity(intent);
							finish();

						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						} finally {
							finish();
						}
					}

				});
				t.start();
				// The order count is cleared only on the logged-out path.
				OrdersAndPrescriptionsHolder.getInstance().setCount(null);
			}
			// Any successful path sets the background flag; a missing response instead shows the
			// retry dialog.
			isGoToBackground = true;
		} else {
			showDialog(DIALOG_APPINFO_FAILED);
		}
	}

	/**
	 * This method resets the velriTec and cdc count in shared preference after every update.
	 */
	public void resetVelriTecAndCDCCount() {
		PackageInfo currentPkgInfo;
		try {
			currentPkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String curAppVersion = currentPkgInfo.versionName;
			String savedAppVersion = PreferencesHelper.getInstance().getAppVersion();
			// If no app version has been saved yet, the counts are not reset.
			if(!TextUtils.isEmpty(savedAppVersion)) {
				if (!curAppVersion.equals(savedAppVersion)) {
					PreferencesHelper.getInstance().setVelriTecCount(0);
					PreferencesHelper.getInstance().setCdcCount(0);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			L.w(TAG, e.getMessage(), e);

		}
	}

	/**
	 * This method return the width of the screen in DP.
	 *
	 * @return ScreenWidth
	 */
	public int getScreenWidth() {
		return ViewUtils.getScreenWidth(getApplicationContext());
	}

	/**
	 * This method return the width of the screen in DP by canceling indicator width 50.
	 *
	 * @return ScreenWidth
	 */
	public int getScreenWidthForPortrait() {
		return ViewUtils.getScreenWidthForPortrait(getApplicationContext());
	}

	/**
	 * This method add automatically UI fragment to Activity with given TAG and if fragment not available.
	 *
	 * @param containerId
	 *            Id of the view group over with fragment added.
	 * @param fragmentTag
	 *            Fragment tag for the uniquely identifying fragment transactions.
	 * @param fragment
	 *            actual UI fragment object to be added.
	 */
	public void addUiFragmentIfNeeded(int containerId, String fragmentTag, final Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment uiFragment = fm.findFragmentByTag(fragmentTag);
		// Adding by tag happens only once, so it is not repeated after a configuration change.
		if (uiFragment == null) {
			fm.beginTransaction().add(containerId, fragment, fragmentTag).commit();
		}
	}

	/**
	 * This method add automatically Background fragment to Activity with given TAG and if fragment not available.
	 *
	 * @param workerFragment
	 *            WorkerFragment object which will run Asynchronous Task in background and UI thread notification will done from this
	 *            fragment object.
	 * @param fragmentTag
	 *            Fragment tag for the uniquely identifying fragment transactions.
	 */
	public void addAutoStartWorkerFragment(WorkerFragment<?> workerFragment, String fragmentTag) {
		ViewUtils.addAutoStartWorkerFragment(getSupportFragmentManager(), workerFragment, fragmentTag);
	}

	/**
	 * This method add manually Background fragment to Activity with given TAG and if fragment not available.
	 *
	 * @param workerFragment
	 *            WorkerFragment object which will run Asynchronous Task in background and UI thread notification will done from this
	 *            fragment object.
	 * @param fragmentTag
	 *            Fragment tag for the uniquely identifying fragment transactions.
	 */
	public void addWorkerFragment(WorkerFragment<?> workerFragment, String fragmentTag) {
		ViewUtils.addWorkerFragment(getSupportFragmentManager(), workerFragment, fragmentTag);
	}

	/**
	 * This method will dismiss the running WorkerFragment cancels its underline AsynchTask.
	 *
	 * @param fragmentTag
	 *            Fragment tag for the uniquely identifying fragment transactions.
	 */
	public void cancelWorkerFragment(String fragmentTag) {
		FragmentManager fm = getSupportFragmentManager();
		WorkerFragment<?> f = (WorkerFragment<?>) fm.findFragmentByTag(fragmentTag);
		if (f != null) {
			f.cancel();
		}
	}

	/**
	 * This method will remove the running WorkerFragment cancels its underline AsynchTask.
	 *
	 * @param fragmentTag
	 *            Fragment tag for the uniquely identifying fragment transactions.
	 */
	public void removeWorkerFragment(String fragmentTag) {
		ViewUtils.removeWorkerFragment(getSupportFragmentManager(), fragmentTag);
	}

	/**
	 * This method change the visibility of the button passed form invisible to visible and visa versa.
	 *
	 * @param button
	 */
	public void changeButtonVisibilityDependingOnSession(final View button) {
		final boolean isLoggedIn = ((DorteviaApp) this.getApplication()).getSessionManager().isLoggedIn();
		// if user is not logged in then set his VelriTec button invisible
		if (!isLoggedIn) {
			button.setVisibility(View.GONE);
		} else {
			// if user is logged in then set his VelriTec button visible
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * handles all Initial setup for Easy Refill Module
	 */
	public void handleErStart() {
		AnalyticsTracker.trackEvent(AnalyticsEvent.ER_START.getValue(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
		VelriTecBaseActivity.OrderSession.create();
	}

	public void showDialog(BaseDialogFragment fragment) {
			showDialogWithTag(fragment, DEFAULT_DIALOG_TAG);
	}

	public void showDialog(Dialog dialogFragment) {
		dialogFragment.show();
	}

	public void dismissDialog() {
		dismissDialogWithTag(DEFAULT_DIALOG_TAG);
	}

	public void showDialogWithTag(BaseDialogFragment fragment, String tag) {
			// An existing dialog with the same tag is dismissed first, so only one dialog per tag
			// is ever shown.
			dismissDialogWithTag(tag);
			fragment.show(getSupportFragmentManager(), tag);
	}

	public void dismissDialogWithTag(String tag) {
			// The fragment found by the tag must be a BaseDialogFragment or this cast fails.
			BaseDialogFragment dialogFragment = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
	}

	@Override
	public void onCancelProgressDialog(int number) {
	}

	@Override
	public void onHideAlert(int number) {
	}

	public void closeActivity() {
	}

	/**
	 * This method is to navigate to login from other activity
	 * @param isExpired
	 */
	public void navigateToLogin(boolean isExpired) {
		DorteviaApp.getAppContext().stopService(new Intent(this, RefreshService.class));
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("logout",true);
		intent.putExtra("expired_extra",isExpired);
		startActivity(intent);
		finish();
	}

	/**
	 * This method is to navigate to registartion screen
	 */
	public void goToRegistrationScreen() {
		// Clear any old session info by erasing cookies from the device.
		CookieSyncManager webCookies = CookieSyncManager.getInstance();
		CookieManager.getInstance().removeAllCookie();
		webCookies.sync();
		String url;
		AnalyticsTracker.trackAction(ActionName.REGISTRATION_START.getValue(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
		url = PreferencesHelper.getInstance().getPref(PrefKey.REGISTER_MW_URL_KEY);
		if(url != null) {
			startWebBasedActivity(SyncUtil.getURL(this, "registration", null, url), getString(R.string.register_header), false);
		} else {
			Toast.makeText(this, "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This method opens the main screen as a new task, clearing the existing one.
	 */
	public void goToHome() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLifecycleTracker.onPause();
	}
	
	

	
	public void navigateTo(Class<?> cls) {
		navigateTo(cls,null);
	}
	
	/**
	 * removes sign in button
	 */
	public void removeSignInButton() {
		// This needs the header fragment to be attached already, otherwise it throws a
		// NullPointerException.
		fragment.getBtnLogout().setVisibility(View.GONE);
	}

	/**
	 * Starts the web based activity with a new welcome message and without the sign in button.
	 */
	public void startWebBasedActivityWithNewWelcomeMsg(final String contentToBeLoaded, final String pagename, final boolean isFlagSetToClearTop, final String welcomeMessage) {
		// Note the argument order: isFlagSetToClearTop is always false here, and the caller's flag
		// goes in as isRequiredToHandleDisconnection.
		startWebBasedActivity(contentToBeLoaded, pagename, false, isFlagSetToClearTop, welcomeMessage, true,"");
	}
	public void startWebBasedActivity(final String contentToBeLoaded, final String pageName,
									  final boolean isRequiredToHandleDisconnection) {
		startWebBasedActivity(contentToBeLoaded, pageName,
				false, isRequiredToHandleDisconnection,null,false,"");
	}
	public void navigateTo(Class<?> intentClass,Bundle bundle){

		Intent intent = new Intent(this, intentClass);
		if(bundle!=null)
			intent.putExtras(bundle);
		// CLEAR_TOP with SINGLE_TOP brings an existing instance forward and delivers the intent to
		// onNewIntent instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}

	public void startWebBasedActivity(final String contentToBeLoaded, final String pageName, final String moduleName,
			final boolean isRequiredToHandleDisconnection) {
		startWebBasedActivity(contentToBeLoaded,pageName,false,isRequiredToHandleDisconnection,null,false, moduleName);
	}

	/**
	 * This method will check the Update availability update and start update flow accordingly.
	 */
	private void checkForUpdateAvailability() {
		// Creates instance of the manager.
		appUpdateManager = AppUpdateManagerFactory.create(this);

		if (appUpdateManager != null) {
			com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
			// Checks whether the platform allows the specified type of update.
			appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

				// An update that was already downloaded in an earlier session asks to restart
				// straight away.
				if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
					// After the update is downloaded, show a notification
					// and request user confirmation to restart the app.
					displayAppUpdateConfirmationDialog();
				}

				if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
						|| appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
					// Only the flexible type is requested. When that is not allowed, nothing
					// happens.
					if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
						try {
							appUpdateManager.startUpdateFlowForResult(
									appUpdateInfo,
									AppUpdateType.FLEXIBLE,
									this,
									IN_APP_UPDATE_REQUEST_CODE);
						} catch (IntentSender.SendIntentException e) {
							Toast.makeText(getApplicationContext(), "Unable to Auto Update", Toast.LENGTH_LONG).show();
							appUpdateManager.unregisterListener(appUpdateListener);
						}
					}
				}
			});
		}
		// Create a listener to track request state updates.
		appUpdateListener = state -> {
			if (state.installStatus() == InstallStatus.DOWNLOADED) {
				// After the update is downloaded, show a notification
				// and request user confirmation to restart the app.
				displayAppUpdateConfirmationDialog();
			}
		};
		// Before starting an update, register a listener for updates.
		appUpdateManager.registerListener(appUpdateListener);
	}

	/**
	 * Displays the app update confirmation dialog
	 * and completes the update process on confirming.
	 */
	private void displayAppUpdateConfirmationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("App Update");
		builder.setMessage("New app downloaded. Would you like to continue install now?");
		builder.setPositiveButton("Do it.", (dialog, which) -> {
			dialog.dismiss();
			// completeUpdate restarts the app to install the downloaded update.
			appUpdateManager.completeUpdate();
		});
		builder.setNegativeButton("Later download!", (dialog, which) -> dialog.dismiss());

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onStop() {
		if (appUpdateManager != null && appUpdateListener != null)
			appUpdateManager.unregisterListener(appUpdateListener);
		super.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Permission results are passed to every fragment, whichever one made the request.
		for (Fragment f : fragments) {
			f.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// An intent with CHECK_RATE_KEY set, delivered through SINGLE_TOP, triggers the rate
		// check.
		if (intent.getBooleanExtra(CHECK_RATE_KEY, false)) {
			checkRate();
		}
	}
}
