/*
 * Handles the keep-binding button of the recommend-bind cancel dialog. It only dismisses the
 * dialog and records the click, so the recommended number stays on screen.
 */
package com.youku.usercenter.passport.fragment;

import android.view.View;

import com.youku.usercenter.passport.analytics.TrackingHelper;
import com.youku.usercenter.passport.popup.PopupDialog;

class RecommendNotGiveUpListener implements View.OnClickListener {
    final RecommendBindFragment fragment;
    final PopupDialog dialog;

    RecommendNotGiveUpListener(RecommendBindFragment fragment, PopupDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TrackingHelper.trackControlClick("page_thirdpartloginrecommendbind", "YKRecommendNotGiveUpClick", "a2h21.8281907.5.1");
    }
}
