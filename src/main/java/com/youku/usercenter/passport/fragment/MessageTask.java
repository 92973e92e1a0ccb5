/*
 * Carries a code and message from BaseFragment.showMessage onto the UI thread, where run passes
 * them to handleError.
 */
package com.youku.usercenter.passport.fragment;

final class MessageTask implements Runnable {
    final BaseFragment fragment;

    final int code;
    final String message;

    MessageTask(BaseFragment fragment, int code, String message) {
        this.fragment = fragment;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.handleError(code, message);
    }
}
