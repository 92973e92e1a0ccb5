/*
 * Base outcome holding a result code and an optional message. getResultMsg picks the text to show:
 * the explicit message first, then the code's entry in mMsgMap, then the unknown-error text.
 * Subclasses add codes and extend mMsgMap from instance initializers, which run after this class's
 * block, so a later put for the same code replaces the earlier text.
 */
package com.youku.usercenter.passport.result;

import android.text.TextUtils;
import android.util.SparseArray;

public class Result {
    public static final String MSG_SUCCESS = "Success";
    public static final int SUCCESS = 0;
    public static final String MSG_ERROR_UNKNOWN = "系统开小差，请重试";
    public static final int ERROR_UNKNOWN = -101;
    public static final String MSG_NO_NETWORK = "网络开小差，请稍后再试";
    public static final int ERROR_NO_NETWORK = -102;

    protected SparseArray<String> mMsgMap = new SparseArray<String>();
    /**
     * Starts at ERROR_UNKNOWN, so a result whose code is never set reads as a failure.
     */
    private int mResultCode = ERROR_UNKNOWN;
    private String mResultMsg;

    {
        mMsgMap.put(SUCCESS, MSG_SUCCESS);
        mMsgMap.put(ERROR_NO_NETWORK, MSG_NO_NETWORK);
        mMsgMap.put(ERROR_UNKNOWN, MSG_ERROR_UNKNOWN);
    }

    /**
     * 返回请求的返回码
     *
     * @return 返回码
     */
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * 返回结果消息：优先返回设置的消息，其次返回码对应的消息，
     * 都没有时返回{@link #ERROR_UNKNOWN}对应的消息
     *
     * @return 返回结果中文消息
     */
    public String getResultMsg() {
        if (!TextUtils.isEmpty(mResultMsg)) {
            return mResultMsg;
        }
        if (mMsgMap.get(mResultCode) != null) {
            return mMsgMap.get(mResultCode);
        }
        // Example: code 999 with no message and no map entry returns the unknown-error text, as
        // does a message set to the empty string.
        return mMsgMap.get(ERROR_UNKNOWN);
    }

    /**
     * 设置结果码
     *
     * @param resultCode 结果码
     */
    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    /**
     * 设置本次返回msg 后台返回的文字
     */
    public void setResultMsg(String resultMsg) {
        this.mResultMsg = resultMsg;
    }
}
