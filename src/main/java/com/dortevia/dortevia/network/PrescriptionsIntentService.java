/*
 * Fetches the signed-in member's order and refill counts in the background, publishes them to
 * OrdersCache and then signals listeners with a local broadcast. onHandleWork first clears the
 * cache and then walks a chain of checks on the application object, its app-info response and the
 * ICE flags. Only when all of these pass does it call DashboardService.fetchDashboardData, whose
 * callback copies the counts from PreferencesHelper into the cached result. Any check that fails
 * stores an all-null result instead, so listeners must handle null counts. The member-id check
 * only decides whether the PreferencesHelper status flags are reset and whether a network error is
 * recorded.
 */
package com.dortevia.dortevia.network;

import app.login.LoginApiClient;
import app.mfa.DashboardService;
import app.parse.HttpClientFactory;
import app.listener.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.OrdersCache;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.OrdersAndPrescriptions;

/**
 * Every path that completes without an exception stores an OrdersAndPrescriptions and broadcasts
 * "com.dortevia.dortevia.PRESC"; a failed or skipped load stores one whose orders and refills are
 * both null.
 */
public class PrescriptionsIntentService extends JobIntentService {
	/**
	 * Performs the dashboard request; its callback reports success as a Boolean and leaves the
	 * counts in PreferencesHelper.
	 */
	DashboardService prescriptionRequester;
	LoginApiClient connectivityReceiver;

	/**
	 * JobIntentService expects the same job id for every enqueue of this class.
	 */
	static final int JOB_ID = 1001;

	/** Queues a fetch of the order and refill counts. */
	public static void enqueueWork(Context context, Intent work) {
		enqueueWork(context, PrescriptionsIntentService.class, JOB_ID, work);
	}

	/**
	 * The helpers are built per service instance, with the service itself passed as their context.
	 */
	public PrescriptionsIntentService() {
		prescriptionRequester = new DashboardService(this);

		connectivityReceiver = new LoginApiClient(this);
	}

	@Override
	protected void onHandleWork(Intent work) {

		HttpClientFactory httpclient = new HttpClientFactory();

		// Cleared first, so readers see null rather than a previous run's counts until a result is
		// stored; if an exception is thrown below, it stays null.
		OrdersCache.getInstance().setOrders(null);
		// Declared final because the anonymous callbacks capture it; it is filled and cached only
		// on success.
		final OrdersAndPrescriptions result = new OrdersAndPrescriptions();

		try {
			DorteviaApp app = ((DorteviaApp) DorteviaApp.getAppContext());
			if (app != null) {
				if (app.getAppInfoResponse() != null) {
					// The fetch runs only when ICE is enabled after login or the app-info response
					// asks to switch to ICE; otherwise an all-null result is published.
					if (app.getIceUtil().isIceEnabledAfterLogin() || app.getAppInfoResponse().isSwitchToICE()) {
						// A null or empty member id still triggers the same fetch, but the status
						// flags are not reset and network failures are not recorded.
						if(UserProfileStore.getInstance().getMemberId()!= null && !UserProfileStore.getInstance().getMemberId().equalsIgnoreCase("")) {
							// Both flags are cleared before the request, so values from an earlier
							// run are not read while it is pending; the error callback sets the
							// network flag back to true.
							PreferencesHelper.getInstance().setPrescServiceFailedDueToNetwork(false);
							
							PreferencesHelper.getInstance().setPrescServiceSuccessful(false);
							prescriptionRequester.fetchDashboardData(new ResponseCallback() {
								public void handleResult(Boolean dataObject) {

									// A true value means the counts in PreferencesHelper can be
									// used; unboxing a null Boolean here would throw.
									if (dataObject) {

										// The counts are read from PreferencesHelper rather than
										// from the response, relying on the fetch having stored
										// them there.
										result.setRefills(PreferencesHelper.getInstance().getPrescCount());
										result.setOrders(PreferencesHelper.getInstance().getOrderCount());

										OrdersCache.getInstance().setOrders(result);

										Intent intent = new Intent();
										intent.setAction("com.dortevia.dortevia.PRESC");
										// A local broadcast, delivered only to receivers
										// registered within this app's process.
										LocalBroadcastManager.getInstance(PrescriptionsIntentService.this).sendBroadcast(intent);

									} else {
										// A false result publishes an object with both counts
										// null, so the cache is no longer null when the broadcast
										// arrives.
										OrdersAndPrescriptions temp = new OrdersAndPrescriptions();
										temp.setOrders(null);
										temp.setRefills(null);
										OrdersCache.getInstance().setOrders(temp);

										OrdersCache.getInstance().setOrders(temp);
										Intent intent = new Intent();
										intent.setAction("com.dortevia.dortevia.PRESC");
										LocalBroadcastManager.getInstance(PrescriptionsIntentService.this).sendBroadcast(intent);
									}
								}

								@Override
								public void onErrorResponse(VolleyError e) {
									OrdersAndPrescriptions temp = new OrdersAndPrescriptions();
									temp.setOrders(null);
									temp.setRefills(null);
									OrdersCache.getInstance().setOrders(temp);

									OrdersCache.getInstance().setOrders(temp);
									Intent intent = new Intent();
									intent.setAction("com.dortevia.dortevia.PRESC");
									LocalBroadcastManager.getInstance(PrescriptionsIntentService.this).sendBroadcast(intent);
									// Only this branch records a network failure; the flag was
									// cleared before the request.
									PreferencesHelper.getInstance().setPrescServiceFailedDueToNetwork(true);
								}

								@Override
								public void onResponse(Object o) {
									// The response must be a Boolean; any other type makes this
									// cast throw.
									handleResult((Boolean) o);
								}
							});
						}else{
							// Uses the same callback logic as the branch above, but leaves the
							// status flags untouched.
							prescriptionRequester.fetchDashboardData(new ResponseCallback() {
								public void handleResult(Boolean dataObject) {

									if (dataObject) {

										result.setRefills(PreferencesHelper.getInstance().getPrescCount());
										result.setOrders(PreferencesHelper.getInstance().getOrderCount());
										OrdersCache.getInstance().setOrders(result);

										Intent intent = new Intent();
										intent.setAction("com.dortevia.dortevia.PRESC");
										LocalBroadcastManager.getInstance(PrescriptionsIntentService.this).sendBroadcast(intent);

									} else {
										OrdersAndPrescriptions temp = new OrdersAndPrescriptions();
										temp.setOrders(null);
										temp.setRefills(null);
										OrdersCache.getInstance().setOrders(temp);

										OrdersCache.getInstance().setOrders(temp);
										Intent intent = new Intent();
										intent.setAction("com.dortevia.dortevia.PRESC");
										LocalBroadcastManager.getInstance(PrescriptionsIntentService.this).sendBroadcast(intent);
									}
								}

								@Override
								public void onErrorResponse(VolleyError e) {
									OrdersAndPrescriptions temp = new OrdersAndPrescriptions();
									temp.setOrders(null);
									temp.setRefills(null);
									OrdersCache.getInstance().setOrders(temp);

									OrdersCache.getInstance().setOrders(temp);
									Intent intent = new Intent();
									intent.setAction("com.dortevia.dortevia.PRESC");
									LocalBroadcastManager.getInstance(PrescriptionsIntentService.this).sendBroadcast(intent);
								}

								@Override
								public void onResponse(Object o) {
									handleResult((Boolean) o);
								}
							});
						}
					} else {
						// ICE is not enabled, so no request is made.
						OrdersAndPrescriptions temp = new OrdersAndPrescriptions();
						temp.setOrders(null);
						temp.setRefills(null);
						OrdersCache.getInstance().setOrders(temp);
						Intent intent = new Intent();
						intent.setAction("com.dortevia.dortevia.PRESC");
						LocalBroadcastManager.getInstance(PrescriptionsIntentService.this).sendBroadcast(intent);
					}
				} else {
					// There is no app-info response yet, so no request is made.
					OrdersAndPrescriptions temp = new OrdersAndPrescriptions();
					temp.setOrders(null);
					temp.setRefills(null);
					OrdersCache.getInstance().setOrders(temp);
					Intent intent = new Intent();
					intent.setAction("com.dortevia.dortevia.PRESC");
					LocalBroadcastManager.getInstance(PrescriptionsIntentService.this).sendBroadcast(intent);
				}
			}else{
				// There is no application object, so no request is made.
				OrdersAndPrescriptions temp = new OrdersAndPrescriptions();
				temp.setOrders(null);
				temp.setRefills(null);
				OrdersCache.getInstance().setOrders(temp);
				Intent intent = new Intent();
				intent.setAction("com.dortevia.dortevia.PRESC");
				LocalBroadcastManager.getInstance(PrescriptionsIntentService.this).sendBroadcast(intent);
				
			}
		} catch (Exception e) {

			// Catches only exceptions thrown synchronously in this method; no broadcast is sent on
			// this path.
			Log.e("PrescriptionIntentService", e.getMessage(), e);

		}
	}
}
