/*
 * Outcome of authorizing a QR-code login, with codes 580 and 606 to 609; its initializer replaces
 * the base success text for code 0 with its own.
 */
package com.youku.usercenter.passport.result;

/**
 * 返回码：
 * 580：PC端已授权
 * 606：授权失败
 * 607：二维码非法
 * 608：二维码不存在
 * 609：二维码传递的值错误
 */
public class QRAuthResult extends Result {
    public static final int QR_CODE_PC_AUTHED = 580;
    public static final int QR_CODE_AUTH_ERROR = 606;
    public static final int QR_CODE_ILLEGAL = 607;
    public static final int QR_CODE_NOT_EXIST = 608;
    public static final int QR_CODE_VALUE_ERROR = 609;
    public static final String MSG_SUCCESS = "扫码登录成功";

    /**
     * 设置SUCCESS返回码对应的文案
     */
    {mMsgMap.put(0, MSG_SUCCESS);}
}
