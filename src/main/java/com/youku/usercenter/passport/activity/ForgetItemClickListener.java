/*
 * Item handler for the forgot-password popup list. Row 0 switches the login page to login type 1,
 * and row 1 opens the configured reset-password page in a web view; each is tracked. The popup is
 * dismissed after any row, including rows with no case.
 */
package com.youku.usercenter.passport.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.popup.PopupDialog;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.util.UrlUtils;

class ForgetItemClickListener implements AdapterView.OnItemClickListener {

    private final PopupDialog popup;
    private final LoginActivity activity;
    
    ForgetItemClickListener(LoginActivity activity, PopupDialog popup) {
        this.activity = activity;
        this.popup = popup;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        switch (position) {
            case 0:
                activity.switchLoginType(1);
                TrackingHelper.trackControlClick("page_loginpassport", "YKSignInPassportForgetClickQuickSignIn", "a2h21.8280571.27.2");
                break;
            case 1:
                String url = PassportManager.getInstance().getConfig().mForgetPasswordUrl;
                String text = activity.accountInput.getText().toString();
                // When the account field has text, it is URL-encoded and appended as the passport
                // query parameter, giving the configured URL plus ?passport= and the encoded
                // account. An empty field leaves the URL unchanged.
                if (!TextUtils.isEmpty(text)) {
                    url = url + "?passport=" + UrlUtils.encode(text);
                }
                activity.openWebView(url, activity.getResources().getString(R.string.passport_forget_password));
                TrackingHelper.trackControlClick("page_loginpassport", "YKSignInPassportForgetClickReset", "a2h21.8280571.27.3");
                break;
        }
        popup.dismiss();
    }
}
