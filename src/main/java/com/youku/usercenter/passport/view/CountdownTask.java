/*
 * Runs one second of a CountingText countdown, working on the countdown, counting flag, handler
 * and tickTask fields of that text.
 */
package com.youku.usercenter.passport.view;

class CountdownTask implements Runnable {
    final CountingText countingText;

    CountdownTask(CountingText countingText) {
        this.countingText = countingText;
    }

    @Override
    public void run() {
        --countingText.countdown;
        // Starting from 3, the ticks show 2 and then 1, and the third tick reaches 0, posts
        // nothing more and restores the idle state.
        if (countingText.countdown > 0) {
            countingText.updateState(true, countingText.countdown);
            countingText.handler.postDelayed(countingText.tickTask, 1000);
        } else {
            countingText.counting = false;
            countingText.updateState(false, 0);
        }
    }
}
