/*
 * Applies one display state to a CountingText. While counting, it shows the seconds followed by a
 * suffix string in the counting color and blocks clicks. Otherwise it restores the default text
 * and normal color, re-enables clicks and notifies the finish listener.
 */
package com.youku.usercenter.passport.view;

import com.youku.usercenter.passport.R;

class CountingStateTask implements Runnable {
    final boolean counting;
    final int seconds;
    final CountingText countingText;

    CountingStateTask(CountingText countingText, boolean counting, int seconds) {
        this.countingText = countingText;
        this.counting = counting;
        this.seconds = seconds;

    }

    @Override
    public void run() {
        if (counting) {
            countingText.setTextColor(countingText.getResources().getColor(R.color.passport_get_sms_counting));
            // With seconds = 42 the text is "42" followed by the countdown suffix resource.
            countingText.setText(String.valueOf(seconds) + countingText.getResources().getString(R.string.passport_login_sms_countdown));
            countingText.setClickable(false);
        } else {
            countingText.setTextColor(countingText.getResources().getColor(R.color.passport_get_sms_normal));
            countingText.setText(countingText.defaultText);
            countingText.setClickable(true);

            // The finish listener is optional and is called only on the non-counting path.
            if (countingText.finishListener != null) {
                countingText.finishListener.onFinish();
            }
        }
    }
}
