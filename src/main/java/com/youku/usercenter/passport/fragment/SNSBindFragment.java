/*
 * Shows a screen that settles a conflict between the user's account and a third-party account,
 * then broadcasts the outcome locally to whoever started it. readArguments fills the fields at
 * attach time, and bindErrorType (589 or 690) then picks the texts in initViews, the tracking ids
 * and the click flows. The primary button runs unbindSns, which may chain into rebindSns. The
 * secondary button runs unbindOther, which may chain into bindOtherAccount. Every result is
 * reported through sendBindResult, and the waiting overlay blocks input and Back while a request
 * runs.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportTheme;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.callback.ICallback;
import com.youku.usercenter.passport.data.SNSAddBindData;
import com.youku.usercenter.passport.data.SNSDeleteBindData;
import com.youku.usercenter.passport.data.SNSLoginData;
import com.youku.usercenter.passport.tracking.PageTracker;
import com.youku.usercenter.passport.util.ButtonStyler;
import com.youku.usercenter.passport.util.DeviceInfo;
import com.youku.usercenter.passport.util.ErrorLogger;
import com.youku.usercenter.passport.util.SessionUtil;
import com.youku.usercenter.passport.net.HttpCallbackHolder;
import com.youku.usercenter.passport.popup.PassportPopupDialog;
import com.youku.usercenter.passport.result.Result;
import com.youku.usercenter.passport.view.LoadingButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SNSBindFragment extends BaseFragment implements View.OnClickListener, HttpCallbackHolder.PortraitCallback {


    private static final String TAG = "SNSBindFragment";
    private ImageView portraitView;
    private ImageView closeButton;
    private LoadingButton bindButton;
    private TextView otherBindButton;

    private String needBindNickName;
    private String bindedNickName;
    private String thirdpartyNickName;
    private String thirdpartyPortrait;
    private boolean noOtherLoginMethod;
    private Bundle requestData;
    /**
     * Defaults to 589 and keeps that value when the arguments carry any other error type. Every
     * later branch tests for exactly 589 or 690.
     */
    private int bindErrorType = 589;

    private FrameLayout waitingView;
    private Activity attachedActivity;
    /**
     * Holds every argument string already highlighted by buildHighlightedText, across all its
     * calls on this instance. A string highlighted once is not highlighted again in later texts.
     */
    private Set<String> spannedTexts;

    /**
     * Formats the string resource with args and colours the first occurrence of each arg found by
     * indexOf. For example, args ("a", "b") on the text "a is bound to b" colour "a" and "b",
     * unless an earlier call already recorded them in spannedTexts.
     */
    private SpannableString buildHighlightedText(int color, @StringRes int resId, String... args) {
        String text = getString(resId, (Object[]) args);
        SpannableString spannableString = new SpannableString(text);
        if (args != null && args.length > 0) {
            if (spannedTexts == null) {
                spannedTexts = new HashSet<String>();
            }
            for (String arg : args) {
                if (!spannedTexts.contains(arg)) {
                    spannedTexts.add(arg);
                    int start = text.indexOf(arg);
                    int end = start + arg.length();
                    spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * Prefers the current activity but falls back to the one saved in onAttach, so a result can
     * still be broadcast after the fragment is detached. If neither exists, nothing is sent and
     * the page is not finished.
     */
    private void sendBindResult(int bindResultCode, String bindResultMsg) {
        Activity activity = getActivity() != null ? getActivity() : attachedActivity;
        if (activity != null) {
            Intent intent = new Intent("com.youku.passport.BIND_RESULT");
            intent.putExtra("bindResultCode", bindResultCode);
            intent.putExtra("bindResultMsg", bindResultMsg);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Leaves every field at its default when there are no arguments. getInt returns 0 for a
     * missing error type, which fails both checks and keeps the default 589.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.size() > 0) {
            needBindNickName = bundle.getString("needBindYkNickName");
            bindedNickName = bundle.getString("bindedYkNickName");
            thirdpartyNickName = bundle.getString("thirdpartyNickName");
            thirdpartyPortrait = bundle.getString("thirdpartyPortrait");
            noOtherLoginMethod = bundle.getBoolean("isNoOtherLoginMethodPassport");
            requestData = bundle.getBundle("requestData");
            int snsBindErrorType = bundle.getInt("snsBindErrorType");
            if (589 == snsBindErrorType) {
                bindErrorType = 589;
            } else if (690 == snsBindErrorType) {
                bindErrorType = 690;
            }
        }
    }

    @Nullable
    private SNSDeleteBindData buildUnbindData() {
        SNSDeleteBindData unbindData = new SNSDeleteBindData();
        if (requestData != null) {
            unbindData.mTlsite = requestData.getString("tlsite");
            unbindData.mNeedBindPassport = false;

            if (589 == bindErrorType) {
                unbindData.mYtid = requestData.getString("ytid");
            } else if (690 == bindErrorType) {
                unbindData.mTuid = requestData.getString("tuid");
            }
        }
        return unbindData;
    }

    @Nullable
    private SNSAddBindData buildBindData() {
        SNSAddBindData bindData = new SNSAddBindData();
        if (requestData != null) {
            bindData.mTlsite = requestData.getString("tlsite");
            bindData.mYtid = requestData.getString("ytid");
            bindData.mTuid = requestData.getString("tuid");
            bindData.mOpenSid = requestData.getString("opensid");
            bindData.mNeedInteractive = true;
        }
        return bindData;
    }

    /**
     * Handles the primary button. For 690 it removes the existing bind, then rebindSns binds
     * again, and a failed removal reports its code and stops there. For 589 nothing is sent to the
     * server and success (code 0) is reported at once.
     */
    private void unbindSns() {
        if (690 == bindErrorType) {
            PassportManager.getInstance().getSnsService().deleteSnsBind(new ICallback<Result>() {
                @Override
                public void onSuccess(Result data) {
                    trackRelieveSuccess();
                    rebindSns();
                }

                @Override
                public void onFailure(Result errData) {
                    trackRelieveFailure();
                    int resultCode = errData.getResultCode();
                    String resultMsg = errData.getResultMsg();
                    AdapterForTLog.logd(TAG, "Unbind sns fail " + resultCode + " " + resultMsg);
                    sendBindResult(resultCode, resultMsg);
                }
            }, buildUnbindData());
        } else if (589 == bindErrorType) {
            sendBindResult(0, "Success");
        }
    }

    /**
     * Handles the secondary button. For 589 the bind is deleted, and success is still reported as
     * code -50 with the user-cancel message. For 690 the third-party login session is logged out
     * first, and a successful logout leads to bindOtherAccount.
     */
    private void unbindOther() {
        if (589 == bindErrorType) {
            PassportManager.getInstance().getSnsService().deleteSnsBind(new ICallback<Result>() {
                @Override
                public void onSuccess(Result data) {
                    sendBindResult(-50, getString(R.string.passport_err_msg_user_cancel_bind));
                }

                @Override
                public void onFailure(Result errData) {
                    int resultCode = errData.getResultCode();
                    String resultMsg = errData.getResultMsg();
                    AdapterForTLog.logd(TAG, "Unbind youku fail " + resultCode + " " + resultMsg);
                    sendBindResult(resultCode, resultMsg);
                }
            }, buildUnbindData());
        } else if (690 == bindErrorType) {
            try {
                LoginService loginService = MemberSDK.getService(LoginService.class);
                loginService.logout(new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        // The passport session is synced again after logout whether or not logout
                        // succeeds, as the failure branch below also does.
                        SessionUtil.syncSession(getActivity(), PassportManager.getInstance().getSToken(), PassportManager.getInstance().getYktk());
                        bindOtherAccount();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        SessionUtil.syncSession(getActivity(), PassportManager.getInstance().getSToken(), PassportManager.getInstance().getYktk());
                        AdapterForTLog.logd(TAG, "Bind other logout fail " + code + " " + msg);
                        sendBindResult(code, msg);
                    }
                });
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
    }

    private void showCustomerServiceDialog() {
        final PassportPopupDialog dialog = new PassportPopupDialog(getActivity(), 1);
        dialog.setTitleText(getString(R.string.passport_contact_customer_service));
        dialog.setSingleButtonMode(true);
        dialog.setOkText(getString(R.string.passport_dialog_close));
        ArrayList<String> listData = new ArrayList<String>();
        final String servicePhoneText = getString(R.string.passport_service_phone_bind);
        final String onlineServiceText = getString(R.string.passport_online_service);
        listData.add(servicePhoneText);
        listData.add(onlineServiceText);
        dialog.setListData(listData);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of listData: 0 is the phone entry and 1 is the online
                // service entry. Both branches fall through to dismiss the dialog.
                switch (position) {
                    case 0:
                        try {
                            Uri telUri = Uri.parse("tel:" + servicePhoneText);
                            Intent intent = new Intent(Intent.ACTION_VIEW, telUri);
                            startActivity(intent);
                        } catch (Throwable e) {
                            ErrorLogger.log(e);
                        }
                        break;
                    case 1:
                        PassportConfig config = PassportManager.getInstance().getConfig();
                        DeviceInfo.openWebPage(getActivity(), config.mOnlineService, onlineServiceText);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Makes the contact-service phrase inside the help text clickable, so that it opens
     * showCustomerServiceDialog. Clicks only work because initViews sets LinkMovementMethod on the
     * TextView.
     */
    private SpannableString buildHelpTipsText() {
        final int highlightColor = getResources().getColor(R.color.passport_theme_youku_button);
        SpannableString spannableString = new SpannableString(getString(R.string.passport_help_tips));
        String contactService = getString(R.string.passport_contact_customer_service);
        int start = spannableString.toString().indexOf(contactService);
        int end = start + contactService.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showCustomerServiceDialog();
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Overrides the draw state so that the clickable phrase is painted in the theme button
        // colour with no underline.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(highlightColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Removing the pending hide first restarts the timer on each call. The overlay then hides 10 *
     * 1000 ms = 10 seconds after the latest call, unless finish() closes the page earlier.
     */
    @UiThread
    private void showWaitingView() {
        if (waitingView != null) {
            waitingView.removeCallbacks(hideWaitingRunnable);
            waitingView.setVisibility(View.VISIBLE);
            waitingView.postDelayed(hideWaitingRunnable, 10 * 1000);
        }
    }

    private Runnable hideWaitingRunnable = new Runnable() {
        @Override
        public void run() {
            if (waitingView != null) {
                waitingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reports the page under one of three ids: one for 589, and two for 690 depending on
     * noOtherLoginMethod. Any other value reports nothing. The click trackers below use the same
     * three-way choice.
     */
    private void trackPageView() {
        if (589 == bindErrorType) {
            PageTracker.trackPage(getActivity(), "page_ykAtbBbind", "a2h21.10261339", null);
        } else if (690 == bindErrorType) {
            if (noOtherLoginMethod) {
                PageTracker.trackPage(getActivity(), "page_lykAtbA-ykBbindpage2", "a2h21.10261374", null);
            } else {
                PageTracker.trackPage(getActivity(), "page_lykAtbA-ykBbindpage1", "a2h21.10261367", null);
            }
        }
    }

    private void trackCloseClick() {
        if (589 == bindErrorType) {
            PageTracker.trackClick("page_ykAtbBbind", "YkaBindTbaobaoBpage1CloseClick", "a2h21.10261339.1.1");
        } else if (690 == bindErrorType) {
            if (noOtherLoginMethod) {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage2", "Ykreplacebindpage2CloseClick", "a2h21.10261374.1.1");
            } else {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage1", "Ykreplacebindpage1CloseClick", "a2h21.10261367.1.1");
            }
        }
    }

    private void trackContinueClick() {
        if (589 == bindErrorType) {
            PageTracker.trackClick("page_ykAtbBbind", "YkaBindTbaobaoBpageContinueClick", "a2h21.10261339.1.2");
        } else if (690 == bindErrorType) {
            if (noOtherLoginMethod) {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage2", "Ykreplacebindpage2confirmClick", "a2h21.10261374.1.2");
            } else {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage1", "Ykreplacebindpage1confirmClick", "a2h21.10261367.1.2");
            }
        }
    }

    private void trackReleaseClick() {
        if (589 == bindErrorType) {
            PageTracker.trackClick("page_ykAtbBbind", "YkaBindTbaobaoBpagerRleaseClick", "a2h21.10261339.1.3");
        } else if (690 == bindErrorType) {
            if (noOtherLoginMethod) {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage2", "Ykreplacebindpage2bingotherClick", "a2h21.10261374.1.3");
            } else {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage1", "Ykreplacebindpage1bingotherClick", "a2h21.10261367.1.3");
            }
        }
    }

    /**
     * Only type 690 has unbind and rebind outcome events, so this method and the next three do
     * nothing for 589.
     */
    private void trackRelieveSuccess() {
        if (690 == bindErrorType) {
            if (noOtherLoginMethod) {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage2", "Ykreplacebindpage2RelieveSuccess", "a2h21.10261374.1.4");
            } else {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage1", "Ykreplacebindpage1RelieveSuccess", "a2h21.10261367.1.4");
            }
        }
    }

    private void trackRelieveFailure() {
        if (690 == bindErrorType) {
            if (noOtherLoginMethod) {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage2", "Ykreplacebindpage2RelieveFailure", "a2h21.10261374.1.5");
            } else {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage1", "Ykreplacebindpage1RelieveFailure", "a2h21.10261367.1.5");
            }
        }
    }

    private void trackBindSuccess() {
        if (690 == bindErrorType) {
            if (noOtherLoginMethod) {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage2", "Ykreplacebindpage2BindSuccess", "a2h21.10261374.1.6");
            } else {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage1", "Ykreplacebindpage1BindSuccess", "a2h21.10261367.1.6");
            }
        }
    }

    private void trackBindFailure() {
        if (690 == bindErrorType) {
            if (noOtherLoginMethod) {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage2", "Ykreplacebindpage2BindFailure", "a2h21.10261374.1.7");
            } else {
                PageTracker.trackClick("page_lykAtbA-ykBbindpage1", "Ykreplacebindpage1BindFailure", "a2h21.10261367.1.7");
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Expects the passport_sns_bind layout inflated in onCreateView. Each view looked up here
        // is assumed present and is not null-checked.
        TextView titleText = (TextView) rootView.findViewById(R.id.passport_titlebar_title);
        titleText.setText(R.string.passport_dialog_title);
        closeButton = (ImageView) rootView.findViewById(R.id.passport_titlebar_right);
        closeButton.setOnClickListener(this);
        portraitView = (ImageView) rootView.findViewById(R.id.passport_bind_portrait);
        TextView bindStausView = (TextView) rootView.findViewById(R.id.passport_bind_status);
        TextView bindDescView = (TextView) rootView.findViewById(R.id.passport_bind_desc);
        TextView helpTipsView = (TextView) rootView.findViewById(R.id.passport_help_tips);
        bindButton = (LoadingButton) rootView.findViewById(R.id.passport_bind_btn);
        bindButton.setOnClickListener(this);
        otherBindButton = (TextView) rootView.findViewById(R.id.passport_bind_other);
        otherBindButton.setOnClickListener(this);

        waitingView = (FrameLayout) rootView.findViewById(R.id.passport_bind_waiting);
        // 拦截背后的点击
        waitingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 绑定淘宝账号
        int highlightColor = getResources().getColor(R.color.passport_sns_bind_text_color_highlight);

        // Type 589 shows one highlighted name and a keep/unbind choice. Any other value (only 690
        // after readArguments) also shows the description. If there is no other login method, it
        // also shows the clickable help tips.
        if (bindErrorType == 589) {
            bindStausView.setText(buildHighlightedText(highlightColor, R.string.passport_bound_taobao, thirdpartyNickName));
            bindDescView.setVisibility(View.GONE);
            bindButton.setText(R.string.passport_keep_bound);
            otherBindButton.setText(R.string.passport_unbind_sns);
        } else {
            bindStausView.setText(buildHighlightedText(highlightColor, R.string.passport_bound_youku, thirdpartyNickName, bindedNickName));
            bindDescView.setVisibility(View.VISIBLE);
            bindButton.setText(R.string.passport_unbind_then_bind);
            otherBindButton.setText(R.string.passport_bind_other_taobao);
            if (noOtherLoginMethod) {
                bindDescView.setText(buildHighlightedText(highlightColor, R.string.passport_unbind_warning, needBindNickName, bindedNickName));
                helpTipsView.setMovementMethod(LinkMovementMethod.getInstance());
                helpTipsView.setVisibility(View.VISIBLE);
                helpTipsView.setText(buildHelpTipsText());
            } else {
                bindDescView.setText(buildHighlightedText(highlightColor, R.string.passport_unbind_tips, needBindNickName, bindedNickName));
            }
        }

        PassportTheme theme = PassportManager.getInstance().getConfig().mTheme;
        View view = rootView.findViewById(R.id.passport_bottom_bg);
        view.setVisibility(theme.withBottomBg() ? View.VISIBLE : View.GONE);
        // 按钮主题色
        ButtonStyler.applyPrimaryBackground(bindButton, theme.getPrimaryBtnBgColor());
        bindButton.setTextColor(theme.getPrimaryBtnTextColor());
        ButtonStyler.applySecondaryBackground(otherBindButton, theme.getSecondaryBtnBgColor());
        otherBindButton.setTextColor(theme.getSecondaryBtnTextColor());
        // 关闭图标
        closeButton.setImageResource(theme.getIconClose());

        // 异步加载默认头像，再请求头像图片
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final RoundedBitmapDrawable portraitDrawable = DeviceInfo.roundedDrawableFromResource(getResources(), R.drawable.passport_sns_portrait_taobao);
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            portraitView.setImageDrawable(portraitDrawable);
                        }
                    });
                }
            }
        });
        Context context = getActivity().getApplicationContext();
        HttpCallbackHolder holder = new HttpCallbackHolder(context);
        holder.request(thirdpartyPortrait, this);
    }

    @Override
    public void onPortraitLoaded(Map<String, List<String>> headers, final byte[] data) {
        final Activity activity = getActivity();
        if (activity != null) {
            final RoundedBitmapDrawable portraitDrawable = DeviceInfo.roundedDrawableFromBytes(getResources(), data);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (portraitView != null) {
                        portraitView.setImageDrawable(portraitDrawable);
                    }
                }
            });
        }
    }

    @Override
    public void onPortraitFail(int errorCode) {
        AdapterForTLog.logd(TAG, "Request portrait fail");
    }

    @Override
    public void onBackPressed() {
        // 等待中按返回键无反应
        if (waitingView == null || waitingView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    /**
     * The last step of the 690 primary flow, run after unbinding succeeds. Code 0 is broadcast on
     * success, otherwise the server's code and message.
     */
    void rebindSns() {
        PassportManager.getInstance().getSnsService().addSnsBind(new ICallback<Result>() {
            @Override
            public void onSuccess(Result data) {
                trackBindSuccess();
                sendBindResult(0, "Success");
            }

            @Override
            public void onFailure(Result errData) {
                trackBindFailure();
                int resultCode = errData.getResultCode();
                String resultMsg = errData.getResultMsg();
                AdapterForTLog.logd(TAG, "Rebind fail " + resultCode + " " + resultMsg);
                sendBindResult(resultCode, resultMsg);
            }
        }, buildBindData());
    }


    /**
     * The last step of the 690 secondary flow, run after logout succeeds.
     */
    void bindOtherAccount() {
        // This page is closed before the SNS login starts. The login outcome is still sent through
        // sendBindResult, which broadcasts through the activity the page was attached to.
        finish();
        PassportManager.getInstance().getSnsService().snsLogin(getActivity(), new ICallback<Result>() {
            @Override
            public void onSuccess(Result data) {
                sendBindResult(0, "Success");
            }

            @Override
            public void onFailure(Result errData) {
                int resultCode = errData.getResultCode();
                String resultMsg = errData.getResultMsg();
                AdapterForTLog.logd(TAG, "Bind other fail " + resultCode + " " + resultMsg);
                sendBindResult(resultCode, resultMsg);
            }
        }, SNSLoginData.TLSITE_TAOBAO, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
        readArguments();
    }

    @Override
    public void onClick(View v) {
        // The overlay appears for every click, including close, before the flow for the button
        // starts.
        showWaitingView();
        if (bindButton == v) {
            trackContinueClick();
            unbindSns();
        } else if (otherBindButton == v) {
            trackReleaseClick();
            unbindOther();
        } else if (closeButton == v) {
            trackCloseClick();
            // Closing is reported to the caller as a user cancel, with code -50.
            sendBindResult(-50, getString(R.string.passport_err_msg_user_cancel_bind));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflateLayout(inflater, container, R.layout.passport_sns_bind);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is reported on every resume, not just on first display.
        trackPageView();
    }
}
