/*
 * Handles a tap in a SecurityDeviceFragment list dialog by position, then dismisses the dialog for
 * every position, including unknown ones. Position 0 opens the fragment's modifyMobileUrl when it
 * is set, otherwise a fixed appeal page titled with passport_fight_for_account. Position 1 opens
 * the configured online-service address titled passport_online_service. Position 2 dials the
 * number in passport_service_phone_pure. Other positions only dismiss.
 */
package com.youku.usercenter.passport.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.youku.usercenter.passport.PassportConfig;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.e.PassportLog;
import com.youku.usercenter.passport.popup.PopupDialog;

class PopupItemListener implements AdapterView.OnItemClickListener {
    final SecurityDeviceFragment fragment;
    final PopupDialog dialog;

    PopupItemListener(SecurityDeviceFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(position) {
            case 0:
                // A null or empty modifyMobileUrl selects the fixed appeal page instead.
                if(!TextUtils.isEmpty(fragment.modifyMobileUrl)) {
                    TrackingHelper.trackControlClick("page_passportidentfication", "YKVerifyIdentityQAChangeMobile", "a2h21.8281902.13.1");
                    // No title is passed for the mobile-change page.
                    SecurityDeviceFragment.openUrl(fragment, fragment.modifyMobileUrl,null);
                }
                else {
                    SecurityDeviceFragment.openUrl(fragment, "https://help.example/feedback-web/appeal.html?head=1&style=1&uid=0&appinfo=ZG86bXdlYg==", fragment.getResources().getString(R.string.passport_fight_for_account));
                }
                break;
            case 1:
                PassportConfig config = PassportManager.getInstance().getConfig();
                SecurityDeviceFragment.openUrl(fragment, config.mOnlineService, fragment.getResources().getString(R.string.passport_online_service));
                break;
            case 2:
                try {
                    // ACTION_VIEW with a tel: URI opens the dialer without placing the call. Any
                    // failure, such as no app to handle it, is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + fragment.getResources().getString(R.string.passport_service_phone_pure)));
                    fragment.startActivity(intent);
                } catch(Exception e) {
                    PassportLog.printStack(e);
                }
                break;
        }
        dialog.dismiss();
    }
}
