/*
 * Chooses one SNSHandler provider from the requested login site and the config's support flags,
 * starts login through it with itself as the SNSLoginCallback, and relays outcomes to the caller's
 * ICallback. Work that needs UI (error popups, the bind-mobile and device-verification screens,
 * the risk web page) is posted as messages to a main-looper Handler, so handleMessage runs it on
 * the UI thread. The owning activity must forward onActivityResult here. That method covers both
 * the MiscActivity screens opened with request code 1000 and the provider's own SDK results.
 * release drops the handler, activity, callback and provider, after which isDetached turns the
 * callbacks into no-ops.
 */
package com.youku.usercenter.passport.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.callback.SNSLoginCallback;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.popup.PopupDialog;
import com.youku.usercenter.passport.result.LoginResult;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.SMSResult;
import com.youku.usercenter.passport.result.SNSLoginResult;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SNSLoginHandler implements Handler.Callback, SNSLoginCallback {
	/**
	 * Null if the constructor returned early or after release.
	 */
	Activity activity;
	private String loginSite;
	/**
	 * Stays null when no branch matches the site or its support flag is off; then both Login
	 * methods do nothing and the caller's callback is never called.
	 */
	private SNSHandler provider;
	/**
	 * Bound to the main looper. It is null when the constructor returned early or after release,
	 * which isDetached checks.
	 */
	private Handler messageHandler;
	private PassportConfig config;
	/**
	 * Set by Login just before the provider starts, and cleared by release.
	 */
	private ICallback<SNSLoginResult> callback;

	public SNSLoginHandler(Activity activity, String loginSite) {
		// Returning here leaves every field null, so isDetached is true and Login does nothing.
		if (activity == null || TextUtils.isEmpty(loginSite)) {
			return;
		}
		this.loginSite = loginSite;
		this.activity = activity;
		config = PassportManager.getInstance().getConfig();
		// The first matching branch wins. Example: site TLSITE_QQ with mQQLoginSupport false falls
		// through every branch and provider stays null.
		if (SNSLoginData.TLSITE_YOUKU.equals(loginSite) && config.mYoukuLoginSupport) {
			provider = new YoukuLoginHandler();
		} else if (TextUtils.equals(loginSite, SNSLoginData.TLSITE_QQ) && config.mQQLoginSupport) {
			provider = new QqLoginHandler(config.mQQAppId);
		} else if (TextUtils.equals(loginSite, SNSLoginData.TLSITE_WECHAT) && config.mMMLoginSupport) {
			provider = new WechatLoginHandler(config.mMMAppId);
			// Only the WeChat branch registers this object with PassportManager; release clears
			// that registration.
			PassportManager.getInstance().setSNSLoginHandler(this);
		} else if (TextUtils.equals(loginSite, SNSLoginData.TLSITE_TAOBAO) && config.mTaobaoLoginSupport) {
			provider = new SNSLoginDelegate();
		} else if (TextUtils.equals(loginSite, SNSLoginData.TLSITE_WEIBO) && config.mWeiboLoginSupport) {
			provider = new WeiboLoginHandler(config.mWeiboAppId, config.mWeiboRedirectUrl);
		} else if (TextUtils.equals(loginSite, SNSLoginData.TLSITE_ALIPAY) && config.mAlipayLoginSupport) {
			provider = new AlipayLoginHandler(config.mAlipayAppId);
		}
		// Created even when no provider matched.
		messageHandler = new Handler(Looper.getMainLooper(), this);
	}

	/**
	 * 登录
	 * 
	 * @param callback
	 */
	public void Login(ICallback<SNSLoginResult> callback) {
		if (provider != null) {
			this.callback = callback;
			// Passing this routes every provider outcome through onSuccess, onFailure and the
			// other callback methods below.
			provider.login(activity, this);
		}
	}

	/**
	 * 登录
	 * 
	 * @param callback
	 */
	public void Login(String from, ICallback<SNSLoginResult> callback) {
		if (provider != null) {
			this.callback = callback;
			provider.loginWithSite(activity, from, this);
		}
	}

	@Override
	public void onSuccess(Result result) {
		// The cast expects an SNSLoginResult; any other Result subtype throws ClassCastException.
		onLoginSuccess((SNSLoginResult) result);
	}

	@Override
	public void onFailure(Result result) {
		onLoginFailure((SNSLoginResult) result);
	}

	@Override
	public void onVerifyRequired(SNSLoginResult result) {
		if (isDetached()) {
			return;
		}
		// What 3 leads to startVerifyDevice, and handleMessage casts the object to LoginResult.
		Message message = messageHandler.obtainMessage(3, result);
		message.sendToTarget();
	}

	@Override
	public void onBindRequired(SNSLoginResult result) {
		if (isDetached()) {
			return;
		}
		// What 1 leads to startBindMobile on the main thread.
		Message message = messageHandler.obtainMessage(1, result);
		message.sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 0 is an error with arg1 as the result code and obj as the message, 1 is
		// bind mobile, 2 is a risk URL for the web view, and 3 is device verification. Unknown
		// codes are ignored.
		switch (msg.what) {
		case 0:
			handleErrorCode(msg.arg1, (String) msg.obj);
			break;
		case 1:
			startBindMobile((SNSLoginResult) msg.obj);
			break;
		case 2:
			openWebView((String) msg.obj, null);
			break;
		case 3:
			startVerifyDevice((LoginResult) msg.obj);
			break;
		default:
			break;
		}
		// Every message is reported as handled, including unknown codes.
		return true;
	}

	/**
	 * 绑定/关联手机号
	 * 
	 * @param result
	 */
	private void startBindMobile(SNSLoginResult result) {
		// Each entry becomes a string extra in startMiscActivity, and null values are passed
		// through as null extras.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", "bindmobile");
		paramsMap.put("key", result.mTuserInfoKey);
		paramsMap.put("mobile", result.mMobile);
		paramsMap.put("maskMobile", result.mMaskMobile);
		paramsMap.put("region", result.mRegion);
		paramsMap.put("login_type", loginSite);
		startMiscActivity(activity, paramsMap);
	}

	/**
	 * 设备校验
	 * 
	 * @param result
	 */
	private void startVerifyDevice(LoginResult result) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", "verifydevice");
		paramsMap.put("mobile", result.mMobile);
		paramsMap.put("region", result.mRegion);
		paramsMap.put("maskMobile", result.mMaskMobile);
		paramsMap.put("ytid", result.mYtid);
		paramsMap.put("login_type", loginSite);
		startMiscActivity(activity, paramsMap);
	}

	/**
	 * 展示风险拦截页
	 * 
	 * @param url
	 *            风险拦截的链接
	 */
	void openWebView(String url, String title) {
		Intent i = new Intent();
		i.setClass(activity, MiscActivity.class);
		i.putExtra("type", "webview");
		i.putExtra("url", url);
		i.putExtra("title", title);
		ArrayList<String> list = new ArrayList<String>();
		list.add(loginSite);
		i.putStringArrayListExtra("extraStrings", list);
		// Request code 1000 is what onActivityResult uses to report this screen's result to the
		// callback.
		activity.startActivityForResult(i, 1000);
		// getIdentifier looks the animation up by name in the host app's package and returns 0
		// when there is none. Example: a host without passport_stay_out gets 0 here and falls back
		// to the library's R.anim.passport_stay_out.
		int enterAnimId = activity.getResources().getIdentifier("passport_slide_in_right", "anim", activity.getPackageName());
		int exitAnimId = activity.getResources().getIdentifier("passport_stay_out", "anim", activity.getPackageName());
		activity.overridePendingTransition(enterAnimId == 0 ? R.anim.passport_slide_in_right
				: enterAnimId, exitAnimId == 0 ? R.anim.passport_stay_out : exitAnimId);
	}

	/**
	 * 调用设备校验/绑定手机页面
	 * 
	 * @param paramsMap
	 *            跳转参数，其中type为跳转类型，设备校验("verifydevice")/绑定手机("bindmobile")
	 */
	private void startMiscActivity(Activity activity, Map<String, String> paramsMap) {
		Intent i = new Intent();
		i.setClass(activity, MiscActivity.class);
		if (paramsMap != null) {
			Iterator<Entry<String, String>> iterator = paramsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				i.putExtra(entry.getKey(), entry.getValue());
			}
		}
		// Uses the same request code 1000 as openWebView, so both screens report through the same
		// branch of onActivityResult.
		activity.startActivityForResult(i, 1000);
		int enterAnimId = activity.getResources().getIdentifier("passport_slide_in_right", "anim", activity.getPackageName());
		int exitAnimId = activity.getResources().getIdentifier("passport_stay_out", "anim", activity.getPackageName());
		activity.overridePendingTransition(enterAnimId == 0 ? R.anim.passport_slide_in_right
				: enterAnimId, exitAnimId == 0 ? R.anim.passport_stay_out : exitAnimId);
	}

	/**
	 * 处理高优先级的errorCode
	 * 
	 * @param errCode
	 * @param errMsg
	 */
	private void handleErrorCode(int errCode, String errMsg) {
		// Five codes share a one-button popup; USER_FORBIDDEN shows a tip inside the passport_root
		// view; USER_LOGIN_EXCEED offers a reset-password button and a cancel button; every other
		// code shows only a toast.
		switch (errCode) {
		case SMSResult.RISK_MOBILE_CODE_SEND_FREQUENT:
		case SMSResult.RISK_FORBID:
		case SMSResult.BIND_MOBILE_EXCEED_LIMIT:
		case LoginResult.LOGIN_FORBID_THREE_HOURS:
		case LoginResult.USER_CANCELLED:
			// Skips the dialog while the activity is finishing, so no popup is attached to a
			// window that is going away.
			if (!activity.isFinishing()) {
				PopupDialog dialog = new PopupDialog(activity);
				dialog.setSingleButtonMode(true);
				dialog.setOkText(activity.getResources().getString(R.string.passport_dialog_known));
				dialog.setMessageText(errMsg);
				dialog.setOkListener(new PopupDismissListener(this, dialog));
				dialog.show();
			}
			break;
		case LoginResult.USER_FORBIDDEN:
			DeviceInfo.showTip(activity, errMsg, R.id.passport_root, true);
			break;
		case LoginResult.USER_LOGIN_EXCEED:
			if (!activity.isFinishing()) {
				PopupDialog dialog = new PopupDialog(activity);
				dialog.setOkText(activity.getResources().getString(R.string.passport_reset_password));
				dialog.setCancelText(activity.getResources().getString(R.string.passport_cancel));
				dialog.setMessageText(errMsg);
				dialog.setOkListener(new ForgetPasswordClickListener(this, dialog));
				dialog.setCancelListener(new PopupCancelListener(this, dialog));
				dialog.show();
			}
			break;
		default:
			ToastUtils.showToast(activity, errMsg);
			break;
		}
	}

	/**
	 * 第三方登录页面返回结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a back press, goes to onFailure with an empty
		// result. This goes straight to the callback rather than through onLoginFailure, so no
		// error message is posted.
		if (requestCode == 1000) {
			// 调用登录后页面返回callback
			if (callback != null) {
				SNSLoginResult result = new SNSLoginResult();
				if (resultCode == Activity.RESULT_OK) {
					result.setResultCode(0);
					result.setResultMsg("登录成功");
					callback.onSuccess(result);
				} else {
					callback.onFailure(result);
				}
			}
		} else {
			// 调用SDK的callback
			if (provider != null) {
				// Other request codes belong to the provider's SDK flow; WeiboLoginHandler, for
				// example, hands them to its SsoHandler.
				provider.onActivityResult(requestCode, resultCode, data);
				// 取消QQ登录的统一回调
				if (TextUtils.equals(loginSite, SNSLoginData.TLSITE_QQ) && resultCode != Activity.RESULT_OK) {
					if (callback != null) {
						SNSLoginResult result = new SNSLoginResult();
						result.setResultMsg(config.mContext.getResources().getString(R.string.passport_sns_login_cancel));
						onLoginFailure(result);
					}
				}
			}
		}
	}

	/**
	 * 登录失败返回结果
	 * 
	 * @param result
	 */
	public void onLoginFailure(SNSLoginResult result) {
		if (isDetached()) {
			return;
		}
		// The error UI is posted to run later on the main thread, while the callback is called at
		// once on the current thread.
		Message message = messageHandler.obtainMessage(0, result.getResultCode(), 0, result.getResultMsg());
		message.sendToTarget();
		if (callback != null) {
			callback.onFailure(result);
		}
	}

	/**
	 * 登录成功返回结果
	 * 
	 * @param result
	 */
	public void onLoginSuccess(SNSLoginResult result) {
		// Toast to indicate login success
		PassportManager passportManager = PassportManager.getInstance();
		// The toast and setLoginSite run before the detach check, so they happen even after
		// release, and they use config.mContext rather than the activity.
		if (passportManager.getConfig().mSuccessToast) {
			ToastUtils.showToast(config.mContext, result.getResultMsg());
		}
		LoginStateManager.getInstance(config.mContext).setLoginSite(loginSite);

		if (isDetached()) {
			return;
		}
		// A risk warning with a URL opens the web view directly on the calling thread and still
		// reports success to the callback. onRiskIntercept, by contrast, posts message 2.
		if ((result.mRiskErrorCode == LoginResult.RISK_USER_WARN_RESET_PWD || result.mRiskErrorCode == LoginResult.RISK_USER_WARN_FOR_BIND_MOBILE) && !TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
			openWebView(result.mRiskUserInterceptorUrl, null);
		}
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void onRiskIntercept(SNSLoginResult result) {
		if (isDetached()) {
			return;
		}
		// With a URL the risk page opens, otherwise the error is shown. Either way the caller's
		// callback is not called here.
		if (!TextUtils.isEmpty(result.mRiskUserInterceptorUrl)) {
			Message message = messageHandler.obtainMessage(2, result.mRiskUserInterceptorUrl);
			message.sendToTarget();
		} else {
			Message message = messageHandler.obtainMessage(0, result.getResultCode(), 0, result.getResultMsg());
			message.sendToTarget();
		}
	}

	/**
	 * 判断是否已经detach
	 * 
	 * @return
	 */
	private boolean isDetached() {
		// True after an early constructor return or after release.
		return activity == null || messageHandler == null;
	}

	/**
	 * 释放内存
	 */
	public void release() {
		// Clears the registration even for sites that never registered.
		PassportManager.getInstance().clearSNSLoginHandler();
		if (messageHandler != null) {
			// Removing pending messages stops a queued popup or screen from running against the
			// activity after release.
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
		activity = null;
		callback = null;
		provider = null;
	}
}
