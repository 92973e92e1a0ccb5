/*
 * Base for handlers that turn a raw HTTP response into callbacks. onResponse decodes the body as
 * JSON, optionally unwraps a "data" object and runs ResponseProcessor over it. It then passes
 * resultCode, resultMsg and the "content" object to the subclass's handleResult. Any throwable on
 * that path, including one thrown by handleResult or by a callback, becomes a -101 failure. The
 * wrap flag, request tag and request data only take effect if set before the response arrives.
 */
package com.youku.usercenter.passport.adapter;

import android.os.Bundle;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.util.ErrorLogger;
import com.youku.usercenter.passport.util.ResponseProcessor;
import com.youku.usercenter.passport.net.HttpCallbackHolder.PortraitCallback;
import com.youku.usercenter.passport.result.Result;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestAdapter<T extends Result, K extends ICallback<T>> implements PortraitCallback {

    protected K callback;
    protected T result;
    /**
     * Parameters of the outgoing request. Null until setRequestData is called with a non-null map.
     */
    protected Bundle requestData;
    private String requestTag;
    private boolean wrappedInData;
    
    /**
     * When no result is passed in, one is created reflectively. The constructor throws
     * IllegalArgumentException if the callback or the result is still null, so every handler can
     * use both without checks.
     */
    public RequestAdapter(K aCallback, T aResult) {
        callback = aCallback;
        if (aResult == null) {
            result = createResult();
        } else {
            result = aResult;
        }
        
        if (callback == null || result == null) {
            throw new IllegalArgumentException("ICallback and aResult can't be null");
        }
    }
    
    public void setWrappedInData(boolean toWrap) {
        wrappedInData = toWrap;
    }
    
    /**
     * Takes the first type argument of the nearest parameterized superclass and calls its no-arg
     * constructor; for BindSnsAdapter that type is Result. On any failure it logs and returns
     * null, which makes the constructor throw.
     */
    @SuppressWarnings("unchecked")
    private T createResult() {
        T t = null;
        try {
            Type type = getClass().getGenericSuperclass();
            
            // A subclass of a concrete adapter has a plain Class as its generic superclass, so the
            // loop climbs until it reaches the parameterized RequestAdapter.
            while (type instanceof Class<?>) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            
            Class<T> tClass = (Class<T>) params[0];
            
            t = tClass.newInstance();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            AdapterForTLog.loge("RequestAdapter", "Initiate result fail: " + getClass());
        }
        
        return t;
    }
    
    @Override
    public void onError(int errorCode) {
        result.setResultCode(errorCode);
        callback.onFailure(result);
    }
    
    @Override
    public void onResponse(Map<String, List<String>> headers, byte[] data) {
        try {
            JSONObject jsonObject = parseResponse(data);
            // A missing or non-integer resultCode throws and is reported as -101. resultMsg
            // defaults to "" and content to null.
            int resultCode = jsonObject.getInt("resultCode");
            String resultMsg = jsonObject.optString("resultMsg");
            JSONObject content = jsonObject.optJSONObject("content");
            handleResult(resultCode, resultMsg, content);
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result.setResultCode(-101);
            callback.onFailure(result);
        }
    }
    
    private JSONObject parseResponse(byte[] data) throws JSONException {
        // The body is decoded with the platform default charset. When wrapped, a missing "data"
        // object throws.
        JSONObject jsonObject = new JSONObject(new String(data));
        
        if (wrappedInData)
            jsonObject = jsonObject.getJSONObject("data");
        
        ResponseProcessor.process(jsonObject);
        return jsonObject;
    }
    
    public abstract void handleResult(int errorCode, String errorMsg, JSONObject jsonObject)
            throws Throwable;
    
    public void setRequestTag(String aTag) {
        requestTag = aTag;
    }
    
    String getRequestTag() {
        return requestTag;
    }
    
    /**
     * Replaces earlier data rather than merging with it. Only String, Integer and Boolean values
     * are copied; other types and nulls are dropped. A null map leaves the old data untouched.
     */
    public void setRequestData(HashMap<String, Object> aData) {
        if (aData != null) {
            if (requestData != null)
                requestData.clear();
            else
                requestData = new Bundle();
            Object obj;
            for (String key : aData.keySet()) {
                obj = aData.get(key);
                if (obj instanceof String)
                    requestData.putString(key, (String) obj);
                else if (obj instanceof Integer)
                    requestData.putInt(key, (Integer) obj);
                else if (obj instanceof Boolean)
                    requestData.putBoolean(key, (Boolean) obj);
            }
        }
    }
    
}
