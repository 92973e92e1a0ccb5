/*
 * When a page's exit animation ends, posts a RegisterRemoveViewTask to RegisterActivity's handler
 * instead of removing the view inside the animation callback.
 */
package com.youku.usercenter.passport.activity;

import android.view.animation.Animation;

class RegisterAnimRemoveListener implements Animation.AnimationListener {
    final RegisterActivity activity;

    RegisterAnimRemoveListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        activity.handler.post(new RegisterRemoveViewTask(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
