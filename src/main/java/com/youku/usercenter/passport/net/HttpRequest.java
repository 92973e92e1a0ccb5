/*
 * Holds the settings and live connection of one HTTP call, and keeps up to ten spent instances in
 * a shared pool for reuse. obtain takes a pooled instance or builds a new one, create fills in the
 * callback and URL, and recycle resets every field and returns the instance to the pool. abort
 * drops the connection and flags the request, while deliver clears that flag and hands the request
 * to its RequestConfig callback. Other classes in the package attach the controller and the
 * connection.
 */
package com.youku.usercenter.passport.net;

import android.os.AsyncTask;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HttpRequest {
	private static final String TAG = HttpRequest.class.getSimpleName();
	/**
	 * Shared immutable map that marks "no entries yet". parseCookies compares against it by
	 * identity before writing, because a put into it would throw.
	 */
	private static final Map<String, String> EMPTY_MAP = Collections.emptyMap();

	/**
	 * Pool of reset instances, filled by recycle and drained by obtain. recycle caps it at ten
	 * entries.
	 */
	private static Vector<HttpRequest> pool = new Vector<HttpRequest>();

	private String url;
	private RequestConfig.Method method = RequestConfig.Method.METHOD_GET;
	private Map<String, String> params = EMPTY_MAP;
	private Map<String, String> cookies = EMPTY_MAP;
	private int timeout = DEFAULT_TIMEOUT;
	private int retryCount = 0;
	private boolean retryable = true;
	private String baseUrl;
	private String encoding;
	private byte[] body;
	private boolean cancelled;
	private Object userData;
	private RequestController controller;
	private HttpURLConnection connection;
	private RequestConfig callback;
	/**
	 * Declared volatile so that an abort made on one thread is seen by other threads that call
	 * isAborted.
	 */
	private volatile boolean aborted;

	public static final int DEFAULT_TIMEOUT = 25000;

	/**
	 * Static synchronized, so two callers never take the same pooled instance. An empty pool
	 * yields a fresh instance.
	 */
	public static synchronized HttpRequest obtain() {
		HttpRequest request;
		if (pool.size() > 0) {
			try {
				// Takes the oldest pooled entry. On any failure it falls back to a new instance.
				request = pool.remove(0);
			} catch (Exception e) {
				// just in case
				e.printStackTrace();
				request = new HttpRequest();
			}
		} else
			request = new HttpRequest();
		return request;
	}

	public static HttpRequest create(RequestConfig callback, String url) {
		HttpRequest request = obtain();
		request.setCallback(callback);
		request.setUrl(url);
		return request;
	}

	private void reset() {
		// Aborts first, so a live connection is dropped before its reference is cleared and the
		// object is reused.
		abort();
		url = null;
		baseUrl = null;
		encoding = null;
		body = null;
		method = RequestConfig.Method.METHOD_GET;
		params = EMPTY_MAP;
		cookies = EMPTY_MAP;
		timeout = DEFAULT_TIMEOUT;
		retryCount = 0;
		cancelled = false;
		retryable = true;
		aborted = false;

		callback = null;
		controller = null;
		connection = null;
	}

	private void disconnectQuietly() {
		try {
			if (connection != null)
				connection.disconnect();
		} catch (Exception ignored) {
		}
	}

	private static class DisconnectTask extends AsyncTask<HttpURLConnection, Integer, Void> {
		@Override
		protected Void doInBackground(HttpURLConnection... params) {
			try {
				if (params != null && params.length > 0) {
					HttpURLConnection connection = params[0];
					if (connection != null)
						connection.disconnect();
				}
			} catch (Exception e) {
				// ignore
			}

			return null;
		}
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setMethod(RequestConfig.Method method) {
		this.method = method;
	}

	public synchronized void setCallback(RequestConfig callback) {
		this.callback = callback;
	}

	void setController(RequestController controller) {
		this.controller = controller;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}

	public void setCookies(Map<String, String> cookies) {
		this.cookies = cookies;
	}

	void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void setBody(byte[] body) {
		// A null body is ignored and leaves any earlier body in place. A non-null body is copied,
		// so later changes to the caller's array do not reach the request.
		if (body != null)
			this.body = body.clone();
	}

	public synchronized void recycle() {
		// Once the pool holds ten entries, this instance is neither reset nor pooled.
		if (pool.size() < 10) {
			reset();
			pool.add(this);
		}
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Parses text of the form "a=1; b=2" into the cookie map. For that input the keys are "a" and
	 * " b", because the leading space is kept. A part like "k=v=w" stores k mapped to v, and parts
	 * without "=" are skipped. Any exception, such as one from a null argument, is swallowed.
	 */
	public void parseCookies(String cookies) {
		try {
			// Swaps the shared empty map for a private HashMap before the first put.
			if (this.cookies == EMPTY_MAP)
				this.cookies = new HashMap<String, String>();

			String[] values = cookies.split(";");
			for (String value : values) {
				String[] pair = value.split("=");
				if (pair.length >= 2)
					this.cookies.put(pair[0], pair[1]);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getEncoding() {
		return encoding;
	}

	public byte[] getBody() {
		// Returns a copy so that callers cannot alter the stored body.
		return body == null ? null : body.clone();
	}

	public RequestConfig.Method getMethod() {
		return method;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getCookies() {
		return cookies;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isRetryable() {
		return retryable;
	}

	/**
	 * Clears the abort flag before handing this request to the callback. Does nothing when no
	 * callback is set.
	 */
	public synchronized void deliver() {
		if (callback != null) {
			aborted = false;
			callback.handle(this);
		}
	}

	public boolean isAborted() {
		return aborted;
	}

	/**
	 * Disconnects the current connection and marks the request aborted. The connection reference
	 * is cleared either way.
	 */
	public void abort() {
		// On the main thread the disconnect is handed to an AsyncTask, so it runs off the UI
		// thread. On any other thread it is done inline and its errors are ignored.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			if (connection != null)
				new DisconnectTask().execute(connection);
		} else
			disconnectQuietly();
		aborted = true;
		connection = null;
	}

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	RequestController getController() {
		return controller;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}
}
