/*
 * Removes the activity's currentPage from its container and then calls onRemoved on it.
 * currentPage is read when the task runs, not when it was posted.
 */
package com.youku.usercenter.passport.activity;

class RegisterRemoveViewTask implements Runnable {
    final RegisterAnimRemoveListener listener;

    RegisterRemoveViewTask(RegisterAnimRemoveListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.container.removeView(listener.activity.currentPage);
        listener.activity.currentPage.onRemoved();
    }
}
