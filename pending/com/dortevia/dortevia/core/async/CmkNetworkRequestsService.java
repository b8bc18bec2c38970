/*
 * Android service that runs network requests given to it through start intents. Each request runs
 * on its own AsyncTask, and the running tasks are kept in a map keyed by the request. The service
 * stops itself once that map is empty. A CANCEL action aborts the matching task's HTTP client and
 * drops its entry. Any other action, including a missing one, starts a new task. A finished task
 * reports its result and error to RequestsNotifier, then removes itself. onStartCommand and the
 * task callbacks all run on the main thread, so the map is not touched concurrently.
 */
package com.dortevia.dortevia.core.async;

import a7.DebugSettings;
import a7.HttpClient;
import a7.RequestBodyFactory;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.dortevia.dortevia.core.exceptions.DataException;
import com.dortevia.dortevia.core.exceptions.NetworkException;
import com.dortevia.dortevia.core.exceptions.ServerResponseException;
import com.dortevia.dortevia.util.L;

import java.util.HashMap;
import java.util.Map;

import n6.NetworkRequest;

public class CmkNetworkRequestsService extends Service
{
	private static final String TAG = CmkNetworkRequestsService.class.getName();
	
	/**
	 * HashMap lookup uses the request's equals and hashCode, so a cancel intent must carry a
	 * request equal to the one stored.
	 */
	private Map<NetworkRequest, RequestTask> requests = new HashMap<NetworkRequest, RequestTask>();
	
	/**
	 * Start action that cancels or processes the request.
	 */
	public enum RequestAction { CANCEL, PROCESS }
	
	public enum RequestResult { SUCCESS, FAILED }
	
	public class RequestTask extends AsyncTask<NetworkRequest, Void, RequestResult>
	{
		public NetworkRequest request;
		public DataException error;
		public HttpClient client;
		
		public void cancelRequest()
		{
			// With no client yet, only the task itself is cancelled.
			if (client != null)
				try {
					client.cancel();
				}
				catch (Throwable exception) {
					L.w(TAG, exception.getMessage(), exception);
				}
				finally {
					// The finally block cancels the task even when aborting the client throws.
					cancel(true);
				}
			else
				cancel(true);
		}
		
		@Override
		public RequestResult doInBackground(NetworkRequest... params)
		{
			// The client is stored before the request runs, so cancelRequest on the main thread
			// can abort a call already in progress.
			client = new HttpClient();
			request = params[0];
			
			try {
				client.execute(params[0], RequestBodyFactory.encode(request.getPayload()));
				return RequestResult.SUCCESS;
			}
			catch (ServerResponseException e) {
				// In debug mode the server's exception is kept as is; otherwise it is wrapped as a
				// NetworkException.
				if (DebugSettings.getInstance().isDebugMode())
					error = e;
				else
					error = new NetworkException(e.getMessage(), e);
				return RequestResult.FAILED;
			}
			catch (final Exception e) {
				// Any other failure is wrapped as a ServerResponseException in debug mode, or as a
				// NetworkException otherwise.
				if (DebugSettings.getInstance().isDebugMode())
					error = new ServerResponseException(e.getMessage(), e);
				else
					error = new NetworkException(e.getMessage(), e);
				return RequestResult.FAILED;
			}
		}
		
		@Override
		public void onPostExecute(RequestResult result)
		{
			// Cancelled tasks send no notification; onCancelled handles their removal instead.
			if (isCancelled())
				return;
			
			RequestsNotifier.getInstance().NetworkRequestsService_onRequestCompleted(request, result, error);
			removeRequest(request);
		}
		
		@Override
		public void onCancelled()
		{
			// request is still null if the task was cancelled before doInBackground ran. The
			// CANCEL branch of onStartCommand removes the entry itself.
			removeRequest(request);
		}
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	private void removeRequest(NetworkRequest request)
	{
		requests.remove(request);
		
		// For example, with two requests pending, the first to finish leaves a size of 1 and the
		// service keeps running.
		if (requests.size() == 0)
			stopSelf();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Expects the extras and the "request" key to be present.
		NetworkRequest request = (NetworkRequest) intent.getExtras().get("request");
		RequestAction action = (RequestAction) intent.getExtras().get("request_action");
		
		if (action == RequestAction.CANCEL)
		{
			RequestTask task = requests.get(request);
			if (task != null)
				task.cancelRequest();
			
			// The entry is removed even when no task was found, which can stop the service.
			removeRequest(request);
		}
		else
		{
			RequestTask task = new RequestTask();
			// A second PROCESS for an equal request replaces the map entry, and the earlier task
			// keeps running untracked.
			requests.put(request, task);
			
			task.execute(request);
		}

		// Have the intent redelivered if the process is killed before the request completes.
		return START_REDELIVER_INTENT;
	}
}
