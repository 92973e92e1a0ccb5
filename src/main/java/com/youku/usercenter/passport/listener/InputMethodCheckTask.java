package com.youku.usercenter.passport.listener;

import android.content.Context;

import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.e.PassportLog;

/**
 * Runs the keyboard check through ConfigAsyncTask and notifies the outer listener only on a change
 * of state.
 */
class InputMethodCheckTask extends ConfigAsyncTask {
    final GlobalLayoutListener outer;

    boolean keyboardShown = false;

    InputMethodCheckTask(GlobalLayoutListener listener, Context context) {
        super(context);

        outer = listener;
    }

    protected String checkInputMethod(String... params) {
        try {
            // On an exception, keyboardShown stays false, which is read as hidden.
            keyboardShown = outer.isInputMethodShown();
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
        return null;
    }

    protected void updateInputMethodState(String result) {
        // The cached state is updated after notifying, so repeated layouts with the same state
        // stay silent.
        if (outer.inputMethodShown != keyboardShown) {
            if (keyboardShown) {
                outer.listener.onInputMethodShown();
            } else {
                outer.listener.onInputMethodHide();
            }
            outer.inputMethodShown = keyboardShown;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return checkInputMethod(params);
    }

    @Override
    protected void onPostExecute(String result) {
        // The result is always null. The state comes from the keyboardShown field instead.
        updateInputMethodState(result);
    }
}
