/*
 * Handles the give-up button of the recommend-bind cancel dialog. It dismisses the dialog, removes
 * the fragment with its slide animation through closeFragment and records the click.
 */
package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class RecommendGiveUpListener implements View.OnClickListener {
    final RecommendBindFragment fragment;
    final PopupDialog dialog;

    RecommendGiveUpListener(RecommendBindFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.closeFragment();
        TrackingHelper.trackControlClick("page_thirdpartloginrecommendbind", "YKRecommendGiveUpClick", "a2h21.8281907.4.1");
    }
}
