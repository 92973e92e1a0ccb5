/*
 * Watches the global layout passes of an activity's window to tell whether the soft keyboard is
 * up. Each pass starts an InputMethodCheckTask, which calls isInputMethodShown and compares the
 * answer with inputMethodShown, the last state reported. Listener is told only when the state
 * flips, and the task then stores the new state.
 */
package com.youku.usercenter.passport.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;

import com.youku.usercenter.passport.e.PassportLog;

public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface IInputMethodShown {
        void onInputMethodHide();

        void onInputMethodShown();
    }

    private Activity activity;

    IInputMethodShown listener;

    private Rect visibleFrame;
    private DisplayMetrics metrics;

    boolean inputMethodShown;

    public GlobalLayoutListener(Activity activity, IInputMethodShown listener) {
        this.activity = activity;
        this.listener = listener;

        visibleFrame = new Rect();
        metrics = new DisplayMetrics();
    }

    final boolean isInputMethodShown() {
        try {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            PassportLog.debug("error on getDisplayMetrics", e);
        }

        // If getMetrics throws, metrics keeps its earlier values, zero for a fresh DisplayMetrics.
        // With screenHeight 0, bottom cannot exceed the threshold, so the check reports hidden.
        int screenHeight = metrics.heightPixels;

        // 获取屏幕的可见区域
        visibleFrame.setEmpty();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        // 屏幕的可见区域高度
        int visibleHeight = visibleFrame.height();

        // 屏幕的可见区域顶部的高度
        int visibleTopHeight = visibleFrame.top;

        // 可见区域顶部以下的屏幕高度
        int bottom = screenHeight - visibleTopHeight;

        // 0.15表示的是15%.
        int bottomMargin = (int) (visibleFrame.height() * 0.15f);

        // 超出可见高度15%以上时认为输入法已弹出
        boolean keyboardShown = bottom > visibleHeight + bottomMargin;

        // Example: screen 1920 and visible frame top 60, bottom 1000 give bottom 1860, height 940
        // and margin 141; 1860 > 1081, so shown. With frame bottom 1920 the height is 1860 and the
        // margin 279; 1860 > 2139 fails, so hidden.
        return keyboardShown;
    }

    @Override
    public void onGlobalLayout() {
        try {
            // A new task with a null context is created on every layout pass. If starting it
            // throws, the error is only logged and that pass reports no change.
            new InputMethodCheckTask(this, null).executeTask();
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }

}
