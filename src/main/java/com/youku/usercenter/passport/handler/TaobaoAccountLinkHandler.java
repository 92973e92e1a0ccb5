/*
 * Links a Youku account to Taobao through the MemberSDK AccountLinkService. handleLoginUrl and
 * bindTaobao start the service's bind flow; on success they turn the returned session into an
 * SNSAddBindData and send it through the account service's addBind. This class registers itself as
 * the service's BindCallback when none is set. Its getBindIbb blocks until the passport's Taobao
 * login token request answers, then sets the code that picks bind, trust-login or plain login.
 * mIsBinding, set by whichever entry point ran last, decides both that choice and which tracking
 * event each step sends.
 */
package com.youku.usercenter.passport.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.auth.third.accountlink.AccountLinkService;
import com.ali.auth.third.accountlink.AccountLinkType;
import com.ali.auth.third.accountlink.BindCallback;
import com.ali.auth.third.accountlink.IbbParams;
import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.opensdk.IOpenSDKComponent;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.data.SNSAddBindData;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.result.TaobaoLoginTokenResult;
import com.youku.usercenter.passport.statistics.PageTracker;
import com.youku.usercenter.passport.util.ErrorLogger;

public class TaobaoAccountLinkHandler implements BindCallback, AccountLinkHandler {
	/**
	 * volatile because the entry points write it while SDK and token callbacks read it, and those
	 * callbacks may run on other threads.
	 */
	private volatile boolean mIsBinding;

	/**
	 * Resolves the numeric Taobao user id from an open id through SecurityGuard. It tries at most
	 * twice and stops at the first positive id. If both tries fail or throw, the last value (0 or
	 * a non-positive result) is logged and returned, and callers then bind with it as mTuid, e.g.
	 * "0".
	 */
	private long getTaobaoUserId(Context context, String openId) {
		long id = 0;
		for (int i = 0; id <= 0 && i < 2; i++) {
			try {
				id = SecurityGuardManager.getInstance(context).getOpenSDKComp().analyzeOpenId(openId,
						"AppIDKey", "OpenIDSaltKey", IOpenSDKComponent.OPEN_BIZ_UID, "");
			} catch (Exception e) {
				ErrorLogger.log(e);
				AdapterForTLog.loge("TaoBaoAccountLinkHandler", "invokeGetUserId fails: " + e.getMessage());
			}
		}

		if (id <= 0) {
			AdapterForTLog.loge("TaoBaoAccountLinkHandler", "Cannot analyze open id: " + openId);
		}
		return id;
	}

	private void trackGetTaobaoUrl() {
		PageTracker.sendEvent("page_gettaobaourl", "YKgettaobaourl", "a2h21.10282693.1.1");
	}

	private void submitBind(ICallback<Result> callback, SNSAddBindData data) {
		// a no-op callback stands in when none is given
		ICallback<Result> bindCallback = callback == null ? new ICallback<Result>() {
			@Override
			public void onFailure(Result result) {
			}

			@Override
			public void onSuccess(Result result) {
			}
		} : callback;
		PassportManager.getInstance().getAccountService().addBind(bindCallback, data);
	}

	/**
	 * This tracker, like the other mIsBinding-based ones, sends its event under page_bindtaobao
	 * during bindTaobao and under page_gettaobaotoken after handleLoginUrl.
	 */
	private void trackGetIbb() {
		if (mIsBinding) {
			PageTracker.sendEvent("page_bindtaobao", "YkbindtaobaoGetIbb", "a2h21.10281653.1.2");
		} else {
			PageTracker.sendEvent("page_gettaobaotoken", "Yktaobaoneedtaobaotokenopenbindpage",
					"a2h21.10281627.1.8");
		}
	}

	private void trackGetToken() {
		PageTracker.sendEvent("page_gettaobaotoken", "Yktaobaoneedtaobaotokengettoken", "a2h21.10281627.1.5");
	}

	private void trackUnbind(String ibb) {
		// 解绑埋点
		if (!TextUtils.isEmpty(ibb)) {
			PageTracker.sendEvent("page_gettaobaotoken", "Yktaobaoneedtaobaotokenunbind", "a2h21.10281627.1.4");
		}
	}

	private void trackGetIbbFailure() {
		if (mIsBinding) {
			PageTracker.sendEvent("page_bindtaobao", "YkbindtaobaoGetIbbFailure", "a2h21.10281653.1.3");
		} else {
			PageTracker.sendEvent("page_gettaobaotoken", "Yktaobaoneedtaobaotokengetfailure",
					"a2h21.10281627.1.6");
		}
	}

	private void trackNeedToken() {
		PageTracker.sendEvent("page_gettaobaotoken", "Yktaobaoneedtaobaotoken", "a2h21.10281627.1.1");
	}

	private void trackApplyIbb() {
		if (mIsBinding) {
			PageTracker.sendEvent("page_bindtaobao", "YkbindtaobaoApplyIbb", "a2h21.10281653.1.1");
		} else {
			PageTracker.sendEvent("page_gettaobaotoken", "Yktaobaoneedtaobaotokenapplytaobaotoken",
					"a2h21.10281627.1.2");
		}
	}

	private void trackTokenRequest(boolean isLogin) {
		// 请求token
		if (!isLogin) {
			PageTracker.sendEvent("page_gettaobaotoken", "Yktaobaoneedtaobaotokenykunlogin", "a2h21.10281627.1.3");
		}
	}

	@Override
	public boolean handleLoginUrl(String url) {
		// mIsBinding is cleared before any SDK call, so the bind-flow callbacks and getBindIbb
		// treat this as the web-login path.
		trackGetTaobaoUrl();
		mIsBinding = false;
		try {
			final AccountLinkService service = (AccountLinkService) MemberSDK.getService(AccountLinkService.class);
			if (service.isLoginUrl(url)) {
				// An already registered bind callback is kept; this handler registers itself only
				// when none is set.
				if (service.getBindCallback() == null) {
					service.setBindCallback(this);
				}
				trackNeedToken();
				service.bind(new LoginCallback() {

					@Override
					public void onSuccess(Session session) {
						// The bind is submitted only if the service reports the account as bound.
						// The page source is set for it and cleared on either outcome.
						if (service.isBind()) {
							Context context = PassportManager.getInstance().getConfig().mContext;
							SNSAddBindData addBindData = new SNSAddBindData();
							addBindData.mTlsite = SNSLoginData.TLSITE_TAOBAO;
							addBindData.mYtid = PassportManager.getInstance().getUserInfo().mUid;
							addBindData.mOpenSid = session.openSid;
							addBindData.mTuid = String.valueOf(getTaobaoUserId(context, session.openId));
							addBindData.mNeedInteractive = true;
							addBindData.mFromH5 = true;
							PageTracker.setSource("BindFromWebLogin");
							trackApplyBind();
							submitBind(new ICallback<Result>() {

								@Override
								public void onSuccess(Result result) {
									PageTracker.setSource(null);
								}

								@Override
								public void onFailure(Result result) {
									PageTracker.setSource(null);
								}

							}, addBindData);
						}

						// The Taobao login result is reported as success whether or not a bind was
						// submitted.
						PassportManager.getInstance().getAccountService().onTaobaoLoginResult(true);
					}

					@Override
					public void onFailure(int code, String msg) {
						PassportManager.getInstance().getAccountService().onTaobaoLoginResult(false);
					}

				});

				// true means the URL was a login URL and the flow was started; other URLs and any
				// Throwable return false.
				return true;
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}

		return false;
	}

	@Override
	public void bindTaobao(final ICallback<Result> callback, boolean isForceEdit) {
		// Binding mode is set before bind so getBindIbb always asks for an ibb rather than a
		// trust-login token. isForceEdit is passed to the service unchanged.
		mIsBinding = true;
		try {
			final AccountLinkService service = (AccountLinkService) MemberSDK.getService(AccountLinkService.class);
			if (service.getBindCallback() == null) {
				service.setBindCallback(this);
			}
			trackOpenBindPage();
			service.bind(new LoginCallback() {
				@Override
				public void onSuccess(Session session) {
					trackGetOpenSid();
					Context context = PassportManager.getInstance().getConfig().mContext;
					SNSAddBindData addBindData = new SNSAddBindData();
					addBindData.mTlsite = SNSLoginData.TLSITE_TAOBAO;
					addBindData.mYtid = PassportManager.getInstance().getUserInfo().mUid;
					addBindData.mOpenSid = session.openSid;
					addBindData.mTuid = String.valueOf(getTaobaoUserId(context, session.openId));
					addBindData.mNeedInteractive = true;
					addBindData.mFromH5 = false;
					trackApplyBind();
					submitBind(callback, addBindData);
				}

				public void onFailure(int code, String msg) {
					// SDK failures and exceptions thrown while starting the flow both reach the
					// callback as code -101 with the message; a null callback is allowed.
					if (callback != null) {
						Result result = new Result();
						result.setResultCode(-101);
						result.setResultMsg(msg);
						callback.onFailure(result);
					}
				}
			}, isForceEdit);
		} catch (Throwable e) {
			ErrorLogger.log(e);
			if (callback != null) {
				Result result = new Result();
				result.setResultCode(-101);
				result.setResultMsg(e.getMessage());
				callback.onFailure(result);
			}
		}
	}

	private void trackOpenBindPage() {
		PageTracker.sendEvent("page_bindtaobao", "YkbindtaobaoOpenBindPage", "a2h21.10281653.1.4");
	}

	private void trackApplyBind() {
		if (mIsBinding) {
			PageTracker.sendEvent("page_bindtaobao", "YkbindtaobaoApplyBind", "a2h21.10281653.1.6");
		} else {
			PageTracker.sendEvent("page_gettaobaotoken", "Yktaobaoneedtaobaotokenapplybind", "a2h21.10281627.1.9");
		}
	}

	private void trackGetOpenSid() {
		PageTracker.sendEvent("page_bindtaobao", "YkbindtaobaoGetOpenSid", "a2h21.10281653.1.5");
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Results go to CallbackContext only after the trade SDK reports it is initialized.
			// Otherwise, or on an exception, false tells the caller the result was not consumed.
			if (AlibcTradeSDK.initState.isInitialized()) {
				return CallbackContext.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public IbbParams getBindIbb() {
		// params doubles as the monitor between this thread and the token callback. doneFlag
		// records that the answer arrived, so a callback that finishes before the wait starts is
		// not missed.
		final IbbParams params = new IbbParams();
		final boolean[] doneFlag = new boolean[1];
		
		final boolean isLogin = PassportManager.getInstance().isLogin();
		// This starting code is what is returned if no answer arrives before the wait times out.
		params.code = AccountLinkType.COOPERATION_TB_BIND;
		doneFlag[0] = false;
		
		trackTokenRequest(isLogin);
		// Without a login and outside bindTaobao there is nothing to fetch, so the code is plain
		// login and the wait is skipped.
		if (mIsBinding || isLogin) {
			trackApplyIbb();
			PassportManager.getInstance().getAccountService().getTaobaoLoginToken(new ICallback<TaobaoLoginTokenResult>() {

				@Override
				public void onSuccess(TaobaoLoginTokenResult result) {
					trackUnbind(result.mIbb);
					
					// Choice order: binding always takes the ibb. Otherwise a non-empty token
					// gives trust login, else a non-empty ibb gives bind, else plain login. For
					// example, when not binding with an empty token and ibb "x", the result is
					// COOPERATION_TB_BIND with ibb "x".
					if (mIsBinding) {
						trackGetIbb();
						params.ibb = result.mIbb;
						params.code = AccountLinkType.COOPERATION_TB_BIND;
					} else if (!TextUtils.isEmpty(result.mToken)) {
						params.trustLoginToken = result.mToken;
						params.code = AccountLinkType.COOPERATION_TB_TRUST_LOGIN;
						
						trackGetToken();
					} else if (!TextUtils.isEmpty(result.mIbb)) {
						params.ibb = result.mIbb;
						params.code = AccountLinkType.COOPERATION_TB_BIND;

						trackGetIbb();
					} else {
						params.code = AccountLinkType.COOPERATION_TB_LOGIN;
					}
					
					signalWaiter();
				}

				@Override
				public void onFailure(TaobaoLoginTokenResult result) {
					trackGetIbbFailure();
					// On failure no ibb or token is set; only the code follows mIsBinding.
					if (mIsBinding) {
						params.code = AccountLinkType.COOPERATION_TB_BIND;
					} else {
						params.code = AccountLinkType.COOPERATION_TB_LOGIN;
					}

					signalWaiter();
				}

				private void signalWaiter() {
					synchronized (params) {
						doneFlag[0] = true;
						
						try {
							params.notify();
						} catch (Throwable e) {
							ErrorLogger.log(e);
						}
					}
				}
			});

		} else {
			params.code = AccountLinkType.COOPERATION_TB_LOGIN;
			doneFlag[0] = true;
		}

		try {
			synchronized (params) {
				if (!doneFlag[0]) {
					// Waits at most 20000 ms, i.e. 20 seconds. On timeout or interruption params
					// is returned as it stands, possibly still holding the starting bind code.
					params.wait(20000);
				}
			}
		} catch (InterruptedException e) {
			ErrorLogger.log(e);
		}

		return params;
	}

}
