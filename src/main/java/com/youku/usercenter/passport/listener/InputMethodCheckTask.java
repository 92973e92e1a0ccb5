/*
 * Checks the keyboard state for GlobalLayoutListener in two steps. doInBackground stores the
 * result of isInputMethodShown in keyboardShown, and onPostExecute compares it with the listener's
 * last reported state.
 */
package com.youku.usercenter.passport.listener;

import android.content.Context;

import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.e.PassportLog;

class InputMethodCheckTask extends ConfigAsyncTask {
    final GlobalLayoutListener layoutListener;

    boolean keyboardShown = false;

    InputMethodCheckTask(GlobalLayoutListener listener, Context context) {
        super(context);

        layoutListener = listener;
    }

    protected String checkInputMethod(String... params) {
        try {
            // If the check throws, keyboardShown stays false, so an error reads as keyboard
            // hidden.
            keyboardShown = layoutListener.isInputMethodShown();
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
        return null;
    }

    protected void updateInputMethodState(String result) {
        // Fires a callback only on a change. Because inputMethodShown starts false, a first
        // reading of hidden fires nothing, and neither do repeated identical readings.
        if (layoutListener.inputMethodShown != keyboardShown) {
            if (keyboardShown) {
                layoutListener.listener.onInputMethodShown();
            } else {
                layoutListener.listener.onInputMethodHide();
            }
            layoutListener.inputMethodShown = keyboardShown;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return checkInputMethod(params);
    }

    @Override
    protected void onPostExecute(String result) {
        updateInputMethodState(result);
    }
}
