/*
 * Ties one RequestConfig to the HttpRequest it runs. It sends the request through the dispatcher
 * that RequestManager holds, or enqueues it there, and lets the caller cancel it.
 */
package com.youku.usercenter.passport.net;

import android.util.Log;

/**
 * 访问请求的处理控制器，包含一次 url 请求所需的 RequestConfig 和 HttpRequest。
 */
public class RequestController {
	private static final String TAG = RequestController.class.getSimpleName();
	private RequestConfig config;
	private HttpRequest request;
        
        private Dispatcher dispatcher;

	public RequestController(RequestConfig config) {
		this.config = config;
	}
        
        /**
         * Also passes the config to the dispatcher, so a null dispatcher throws.
         */
        public void setDispatcher(Dispatcher dispatcher) {
            this.dispatcher  =dispatcher;
            dispatcher.setConfig(config);
        }

	public void setRequest(HttpRequest request) {
		this.request = request;
	}

	public boolean hasRequest() {
		return request != null;
	}

	/**
	 * Detaches the controller before aborting, so the request no longer points back here.
	 * Afterwards hasRequest returns false. Errors are only logged.
	 */
	public void cancel() {
		try {
			if (this.request != null) {
				this.request.setController(null);
				this.request.abort();
				this.request = null;
			}
		} catch (Exception e) {
			Log.d(TAG, "stop Exception", e);
		}
	}

	/**
	 * Makes the config the request's callback and this object its controller, then hands the
	 * request on. Any exception makes the method return false instead of throwing.
	 */
	public boolean execute(HttpRequest request) {
		try {
			this.request = request;
			this.request.setCallback(config);
			this.request.setController(this);
			// Replaces any dispatcher given through setDispatcher with the one RequestManager
			// holds at this moment.
			dispatcher = RequestManager.getInstance().getDispatcher();
			if (dispatcher != null){
                            dispatcher.setConfig(config);
                            dispatcher.dispatch(this.request);
                        }else{
                            // With no dispatcher, the request goes to RequestManager's queue
                            // together with the config's option.
                            RequestManager.getInstance().enqueue(this.request, this.config.getOption());
                        }
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
