/*
 * Switches the register activity to the SMS login fragment; PassportExistCallback runs it on the
 * UI thread.
 */
package com.youku.usercenter.passport.activity;

import android.os.Bundle;

import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.fragment.SmsLoginFragment;

class ShowSmsFragmentRunnable implements Runnable {

    final PassportExistCallback callback;

    ShowSmsFragmentRunnable(PassportExistCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Focus is cleared and the keyboard hidden before the fragment replaces the mobile page.
        this.callback.registerActivity.mobilePage.clearFocus();
        this.callback.registerActivity.mobilePage.hideSoftInput();
        Bundle bundle = new Bundle();
        // The entered mobile number and the selected region code reach the fragment as its
        // "mobile" and "region" arguments.
        bundle.putString("mobile", this.callback.registerActivity.mobilePage.getMobile());
        bundle.putString("region", this.callback.registerActivity.regionInfo.code);
        DeviceInfo.showFragment(this.callback.registerActivity, SmsLoginFragment.class, R.id.passport_root, bundle, true);
    }
}
