/*
 * Animation listener that calls onEnterAnimationEnd on RegisterActivity's nextPage when the
 * animation ends; start and repeat events are ignored.
 */
package com.youku.usercenter.passport.activity;

import android.view.animation.Animation;

class RegisterAnimEndListener implements Animation.AnimationListener {
    final RegisterActivity activity;

    RegisterAnimEndListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {

        activity.nextPage.onEnterAnimationEnd();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
