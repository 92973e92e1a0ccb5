/*
 * Text view for a countdown: start sets the count to 60 and schedules a tick task one second
 * later, and stop cancels that task. Both post a state task carrying the counting flag and the
 * seconds. Every change goes through a Handler made at construction, so it runs on that Handler's
 * thread. The constructor calls stop, so a new view begins idle.
 */
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.youku.usercenter.passport.R;

public class CountingText extends TextView {
    boolean counting = false;
    int countdown;
    Handler handler;
    OnFinishListener finishListener;
    String defaultText;
    Runnable tickTask;

    public CountingText(Context context){
        super(context);
        initView(context);
    }

    public CountingText(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public CountingText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        // A no-argument Handler takes the current thread's Looper, so the view must be built on a
        // thread that has one.
        handler = new Handler();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.passport_counting_text_size));
        setIncludeFontPadding(false);
        tickTask = new CountdownTask(this);
        stop();
    }

    final void updateState(boolean counting, int seconds){
        handler.post(new CountingStateTask(this, counting, seconds));
    }

    public void start(){
        counting = true;
        countdown = 60;
        updateState(true, countdown);
        // The first tick fires one second after start; a running countdown is replaced.
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, 1000);
    }

    public void stop(){
        handler.removeCallbacks(tickTask);

        counting = false;
        updateState(false, 0);
    }

    public boolean isCounting(){
        return counting;
    }

    public void pauseTick(){
        // Cancels pending ticks but leaves counting and countdown as they were, so isCounting
        // still returns true.
        handler.removeCallbacks(tickTask);
    }

    public void setDefaultText(String defaultText){
        this.defaultText = defaultText;
    }

    public void setFinishListener(OnFinishListener listener){
        finishListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
