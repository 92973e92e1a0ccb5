package com.youku.usercenter.passport.net;

import android.os.AsyncTask;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ApiRequest {

	private static final String TAG = ApiRequest.class.getSimpleName();
	
	private static final Map<String, String> EMPTY_MAP = Collections.emptyMap();

	private static Vector<ApiRequest> requestPool = new Vector<ApiRequest>();

	private RequestClient.Method method = RequestClient.Method.METHOD_GET;

	private String url;

	private String referer;
	
	/**
	 * headers
	 */
	private Map<String, String> headers = EMPTY_MAP;
	
	/**
	 * cookies
	 */
	private Map<String, String> cookies = EMPTY_MAP;
	
	/**
	 * timeout in mills secs
	 */
	private int timeout = 25*1000;

	private byte[] postData;

	private boolean cached;

	private int retryCount = 0;
	
	/**
	 * Redirect enabled
	 */
	private boolean redirectEnabled = true;

	private volatile boolean finished;

	private Object tag;

	private RequestClient callback;

	private RequestDispatcher connector;
	
	/**
	 * actual HttpUrlConnection instance
	 */
	private HttpURLConnection connection;

	private void reset() {
		cancel();
		url = null;
		responseUrl = null;
		referer = null;
		postData = null;
		method = RequestClient.Method.METHOD_GET;
		headers = EMPTY_MAP;
		cookies = EMPTY_MAP;
		timeout = 25*1000;
		retryCount = 0;
		cached = false;
		redirectEnabled = true;
		finished = false;
		callback = null;
		connector = null;
		connection = null;
	}

	private void disconnectQuietly() {
		try {
			if(connection != null) connection.disconnect(); 
		} catch (Exception e) {
		}
	}
	
	/**
	 * Recycle this request
	 */
	public synchronized void recycle() {
		if(requestPool.size()<10) {
			reset();
			requestPool.add(this);
		}
	}

	/**
	 * Set request timeout in mills seconds
	 *
	 * @param timeout in millseconds
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Set HTTP Method for this request
	 *
	 * @param method enum value of HTTP Method
	 */
	public void setMethod(RequestClient.Method method) {
		this.method = method;
	}
	
	/**
	 * Attach callback to this request
	 *
	 * @param callback the observer to listen the process 
	 */
	public synchronized void setCallback(RequestClient callback) {
		this.callback = callback;
	}
	
	/**
	 * Attach the dispatcher handling this request
	 *
	 * @param connector the dispatcher
	 */
	void setConnector(RequestDispatcher connector) {
		this.connector = connector;
	}
	
	/**
	 * Set the request tag
	 *
	 * @param tag request tag
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	/**
	 * Set request url
	 *
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * attach http connection to this request under the http client
	 * 
	 * @param conn
	 */
	void setConnection(HttpURLConnection conn) {
		this.connection=conn;
	}

	/**
	 * set cookies
	 *
	 * @param cookies
	 */
	public void setCookies(Map<String, String> cookies) {
		this.cookies = cookies;
	}
	
	/**
	 * mark this request's response is cached
	 *
	 * @param cached
	 */
	void setCached(boolean cached) {
		this.cached = cached;
	}
	
	/**
	 * set HttpUrlConnection or HttpClient post data
	 *
	 * @param postData
	 */
	public void setPostData(byte[] postData) {
		if(postData != null) {
			this.postData = postData.clone();
		}
	}
	
	/**
	 * Get the request url
	 *
	 * @return String url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Set the request' retry count
	 *
	 * @param retryCount
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	/**
	 * response url
	 */
	private String responseUrl;

	void setResponseUrl(String responseUrl) {
		this.responseUrl = responseUrl;
	}

	/**
	 * @return responseUrl
	 */
	public String getResponseUrl() {
		return responseUrl;
	}

	/**
	 * @param cookies key1=value1;key2=value2
	 */
	public void addCookies(String cookies) {
		try {
			if(this.cookies == EMPTY_MAP) {
				this.cookies = new HashMap<String, String>();
			}
			String[] pairs = cookies.split(";");
			for(int i=0;i<pairs.length;++i) {
				String pair = pairs[i];
				String[] kv = pair.split("=");
				if(kv != null && kv.length >=2) {
					this.cookies.put(kv[0], kv[1]);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public String getReferer(){
		return referer;
	}

	/* getters */
	public byte[] getPostData() {
		return postData.clone();
	}
	
	public RequestClient.Method getMethod(){
		return method;
	}
	
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	public Map<String, String> getCookies() {
		return this.cookies;
	}
	
	public int getTimeout() {
		return timeout;
	}
	
	public int getRetryCount() {
		return retryCount;
	}
	
	/**
	 * 无论是从服务器端取到的还是直接本地缓存
	 *
	 * @return
	 */
	public boolean isCached() {
		return cached;
	}

	public boolean isRedirectEnabled() {
		return redirectEnabled;
	}

	public synchronized void deliver() {
		if(this.callback != null) {
			this.finished = false;
			this.callback.onResponse(this);
		}
	}

	public boolean isFinished() {
		return this.finished;
	}

	/**
	 * Disconnect the attached connection; off the main thread it is done directly
	 */
	public void cancel() {
		if(Looper.getMainLooper() == Looper.myLooper()) {
			if(connection != null) {
				new DisconnectTask().execute(connection);
			}
		} else {
			disconnectQuietly();
		}
		finished = true;
		connection = null;
	}

	RequestDispatcher getConnector() {
		return connector;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	private static class DisconnectTask extends AsyncTask<HttpURLConnection, Integer, Void> {
		
		@Override
		protected Void doInBackground( HttpURLConnection... conns) {
			try {
				if (conns != null && conns.length > 0) {
					HttpURLConnection conn = conns[0];
					if (conn != null) {
						conn.disconnect() ;
					}
				}
			} catch(Exception e) {
			}
			return null;
		}
	}
}
