/*
 * Sends Volley requests through one request queue per SSL socket factory, and picks the factory
 * from the host of each request's URL through SocketFactoryProvider. A single process-wide
 * instance, obtained from getInstance, keeps the queues in a map. getRequestQueue builds and
 * starts a queue the first time it sees a factory and reuses that queue afterwards. Requests are
 * tagged as they are added, so cancelPendingRequests can cancel them by tag across every queue.
 */
package com.dortevia.dortevia.synclib.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import com.android.volley.toolbox.HurlStack;
import ssl.SocketFactoryProvider;

public class CVSSyncNetwork {
	public static final String TAG = CVSSyncNetwork.class.getSimpleName();
	/**
	 * Keyed by the factory object, so hosts that get the same factory from the provider share one
	 * queue.
	 */
	private final Map<SSLSocketFactory, RequestQueue> mRequestQueues = new HashMap<SSLSocketFactory, RequestQueue>();
	private static CVSSyncNetwork mInstance;
	/**
	 * Static and set only by the constructor, which runs once, so it keeps the context from the
	 * first getInstance call and ignores later ones.
	 */
	private static Context mCtx;

	public <T> void addToRequestQueue(Request req) {
		req.setTag(TAG);

		// the socket factory is chosen by the request's host
		URL url = null;
		try {
			url = new URL(req.getUrl());

			SSLSocketFactory sslSocketFactory = SocketFactoryProvider.getInstance().getSocketFactory(url.getHost());
			getRequestQueue(sslSocketFactory).add(req);
		} catch (MalformedURLException e) {
			e.getMessage();
		}
	}

	/**
	 * A null or empty tag falls back to TAG, the tag the one-argument overload always uses.
	 */
	public <T> void addToRequestQueue(Request req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		// the socket factory is chosen by the request's host
		URL url = null;
		try {
			url = new URL(req.getUrl());
			SSLSocketFactory sslSocketFactory = SocketFactoryProvider.getInstance().getSocketFactory(url.getHost());
			getRequestQueue(sslSocketFactory).add(req);
		} catch (MalformedURLException e) {
			e.getMessage();
		}
	}

	private CVSSyncNetwork(Context context) {
		mCtx = context;
	}

	public static synchronized CVSSyncNetwork getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CVSSyncNetwork(context);
		}
		return mInstance;
	}

	public void cancelPendingRequests(Object tag) {
		for (RequestQueue queue : mRequestQueues.values()) {
			queue.cancelAll(tag);
		}
	}

	public RequestQueue getRequestQueue(SSLSocketFactory sslSocketFactory) {

		RequestQueue requestQueue = mRequestQueues.get(sslSocketFactory);
		if (requestQueue == null) {
			HurlStack httpStack = new HurlStack(null, sslSocketFactory);

			requestQueue = Volley.newRequestQueue(mCtx, httpStack);

			requestQueue.start();
			mRequestQueues.put(sslSocketFactory, requestQueue);
		}
		return requestQueue;
	}
}
