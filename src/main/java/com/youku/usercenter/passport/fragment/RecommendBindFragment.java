/*
 * Offers a user who signed in with a third-party account to bind it to a mobile number supplied in
 * the arguments, shown masked. onAttach needs non-empty key, mobile and maskMobile arguments. The
 * bind button sends SNSLoginBind with mBindNewMobile false and the full number, and
 * RecommendBindCallback finishes the activity or shows the error. The other-number link opens
 * BindNewMobileFragment with the same key and login type; that fragment removes this one by tag
 * once an animation ends. Cancel and close both go through the give-up dialog.
 */
package com.youku.usercenter.passport.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.data.SNSLoginBindData;
import com.youku.usercenter.passport.popup.PopupDialog;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.view.LoadingButton;

/** 第三方账号登录后推荐绑定手机号的UI层交互 */
public class RecommendBindFragment extends BaseFragment implements View.OnClickListener {
    private LoadingButton bindButton;
    private TextView mobileText;
    private TextView cancelText;
    private TextView otherMobileText;
    private String userInfoKey;
    /**
     * The full number is sent with the bind request; maskMobile is only shown in mobileText.
     */
    private String mobile;
    private String maskMobile;
    /**
     * Optional region argument, passed to the request as is and possibly null.
     */
    private String region;
    /**
     * Package-private so RecommendBindCallback can store it after a successful bind; it is also
     * forwarded to BindNewMobileFragment.
     */
    String loginType;

    /**
     * 用已有手机号绑定第三方账号
     */
    private void bindSnsLogin() {
        // Loading makes onClick ignore further bind taps until handleError stops it.
        bindButton.startLoading();

        SNSLoginBindData data = new SNSLoginBindData();
        data.mTuserInfoKey = userInfoKey;
        data.mMobile = mobile;
        data.mRegion = region;
        // Only the key, mobile and region are sent; unlike the new-number path, no verification
        // code or code type is filled in.
        data.mBindNewMobile = false;

        PassportManager.getInstance().SNSLoginBind(new RecommendBindCallback(this), data);
    }

    private void openNewMobileFragment() {
        FragmentManager fragmentManager = getFragmentManager();

        // The tag is the class simple name, so repeated taps add at most one new-number page.
        // BindNewMobileFragment in turn looks this fragment up by this class's simple name when
        // its animation ends.
        if (fragmentManager.findFragmentByTag(BindNewMobileFragment.class.getSimpleName()) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            BindNewMobileFragment fragment = new BindNewMobileFragment();
            Bundle data = new Bundle();
            // These keys must match what BindNewMobileFragment.onAttach reads; without a non-empty
            // key it closes itself.
            data.putString("key", userInfoKey);
            data.putString("login_type", loginType);
            fragment.setArguments(data);
            transaction.setCustomAnimations(R.animator.passport_slide_in_right, R.animator.passport_slide_out_right, R.animator.passport_slide_in_right,
                    R.animator.passport_slide_out_right);
            transaction.add(R.id.passport_root, fragment, BindNewMobileFragment.class.getSimpleName());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * OK keeps the user binding and only dismisses; cancel gives up through
     * RecommendGiveUpListener.
     */
    public void showGiveUpDialog() {
        PopupDialog dialog = new PopupDialog(getActivity());
        dialog.setOkText(getResources().getString(R.string.passport_bind_no_giveup));
        dialog.setCancelText(getResources().getString(R.string.passport_bind_giveup));
        dialog.setMessageText(getResources().getString(R.string.passport_bind_cancel_message));
        dialog.setOkListener(new RecommendNotGiveUpListener(this, dialog));
        dialog.setCancelListener(new RecommendGiveUpListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void initViews() {
        layout.findViewById(R.id.passport_titlebar_left_image).setVisibility(View.GONE);
        cancelText = (TextView) layout.findViewById(R.id.passport_titlebar_left);
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setText(R.string.passport_cancel);
        cancelText.setOnClickListener(this);
        ((TextView) layout.findViewById(R.id.passport_titlebar_title)).setText(R.string.passport_bind_mobile);
        layout.findViewById(R.id.passport_titlebar_right).setVisibility(View.GONE);
        mobileText = (TextView) layout.findViewById(R.id.passport_bind_mobile);
        mobileText.setText(maskMobile);
        bindButton = (LoadingButton) layout.findViewById(R.id.passport_button);
        bindButton.setDefaultText(getString(R.string.passport_login_and_bind));
        bindButton.setOnClickListener(this);
        otherMobileText = (TextView) layout.findViewById(R.id.passport_bind_other_mobile);
        otherMobileText.setOnClickListener(this);

        PassportConfig.PassportTheme theme = PassportManager.getInstance().getConfig().mTheme;

        try {
            GradientDrawable buttonDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.passport_button_bg);
            buttonDrawable.setColor(theme.getMainColor());
            bindButton.setBackgroundDrawable(DeviceInfo.createButtonBackground(buttonDrawable));
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }

    @Override
    protected void handleError(int error, String reason) {
        bindButton.stopLoading();
        super.handleError(error, reason);
    }

    @Override
    public void closeFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.passport_slide_in_right, R.animator.passport_slide_out_right, R.animator.passport_slide_in_right,
                R.animator.passport_slide_out_right);
        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public void close() {
        showGiveUpDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle data = getArguments();

        // All of key, mobile and maskMobile must be non-empty; region and login_type are optional
        // and may stay null.
        if (data != null && !TextUtils.isEmpty(data.getString("key")) && !TextUtils.isEmpty(data.getString("mobile"))
                && !TextUtils.isEmpty(data.getString("maskMobile"))) {
            userInfoKey = data.getString("key");
            mobile = data.getString("mobile");
            maskMobile = data.getString("maskMobile");
            region = data.getString("region");
            loginType = data.getString("login_type");
        } else {
            PassportLog.error("arguments not enough from server");
            closeFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs its tracking event even when the bind is skipped because a request is
        // already loading.
        if (v == cancelText) {
            showGiveUpDialog();
            TrackingHelper.trackControlClick("page_thirdpartloginrecommendbind", "YKRecommendCancelClick", "a2h21.8281907.3.1");
        } else if (v == bindButton) {
            if (!bindButton.isLoading()) {
                bindSnsLogin();
            }

            TrackingHelper.trackControlClick("page_thirdpartloginrecommendbind", "YKRecommendLoginBindButtonClick", "a2h21.8281907.1.1");
        } else if (v == otherMobileText) {
            openNewMobileFragment();
            TrackingHelper.trackControlClick("page_thirdpartloginrecommendbind", "YKRecommendAnotherPhoneClick", "a2h21.8281907.2.1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateContent(inflater, container, R.layout.passport_bind_mobile);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingHelper.updatePage(getActivity(), "page_thirdpartloginrecommendbind", "a2h21.8281907", null);
    }
}
