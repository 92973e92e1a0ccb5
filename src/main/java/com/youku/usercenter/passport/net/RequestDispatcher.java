package com.youku.usercenter.passport.net;

/*
 * Hands a request to an idle handler, or queues it when none is available
 */
public class RequestDispatcher {

	private static final String TAG = RequestDispatcher.class.getSimpleName();

	private RequestHandler handler;

	private RequestClient client;

	private ApiRequest request;
	
	/**
	 * Construct a dispatcher for the given client
	 *
	 * @param client
	 */
	public RequestDispatcher(RequestClient client) {
		this.client = client;
	}
	
	/**
	 *
	 * @param handler
	 */
	public void attachHandler(RequestHandler handler) {
		this.handler = handler;
		this.handler.setClient(client);
	}
	
	/**
	 * set the request under the dispatcher
	 *
	 * @param request
	 */
	public void setRequest(ApiRequest request) {
		this.request = request;
	}

	public boolean hasRequest() {
		return (this.request != null);
	}
	
	/**
	 * cancel the current request
	 */
	public void cancel() {
		try {
			if(request != null) {
				request.setConnector(null);
				request.cancel();
				request = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * push the request to the task queue
	 * 
	 * @param request
	 */
	public boolean execute(ApiRequest request) {
		boolean success = false;
		try {
			this.request = request;
			this.request.setCallback(client);
			this.request.setConnector(this);
			this.handler = RequestManager.getInstance().getIdleHandler();
			if (this.handler != null) {
				this.handler.setClient(client);
				this.handler.handle(this.request);
			} else {
				RequestManager.getInstance().enqueue(this.request, client.getType());
			}
			success = true;
		} catch(Exception e) {
		}
		return success;
	}
}
