/*
 * Button that swaps its label for a spinning drawable while loading. It is its own Runnable: each
 * run advances the drawable's level and reposts itself every 40 ms until stopLoading or detach
 * removes it. The level change calls back into invalidateDrawable, which forces a redraw, and
 * onDraw centres the drawable over the button.
 */
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.youku.usercenter.passport.R;

public class LoadingButton extends Button implements Runnable {
    private String defaultText;
    private RotateDrawable loadingDrawable;
    private int rotationLevel;
    private boolean loading;
    private boolean needsRedraw;

    public LoadingButton(Context context){
        super(context);
        initView(context);
    }

    public LoadingButton(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        loadingDrawable = (RotateDrawable) getResources().getDrawable(R.drawable.passport_loading_drawable);
        // Registering this view as the callback routes the drawable's level-change invalidations
        // into invalidateDrawable below.
        loadingDrawable.setCallback(this);
        loadingDrawable.setBounds(0, 0, loadingDrawable.getIntrinsicWidth(),
                loadingDrawable.getIntrinsicHeight());
    }

    public void startLoading(){
        if(loading) {
            return;
        }
        loading = true;
        setText(null);
        rotationLevel = 0;
        needsRedraw = false;
        removeCallbacks(this);
        postDelayed(this, 40);
    }

    public void stopLoading(){
        if(!loading) {
            return;
        }
        loading = false;
        rotationLevel = 0;
        needsRedraw = false;
        setText(defaultText);
        removeCallbacks(this);
    }

    public boolean isLoading(){
        return loading;
    }

    @Override
    public void invalidateDrawable(Drawable who){
        super.invalidateDrawable(who);
        // The base class redraws only for drawables the view owns, and this private drawable is
        // not one of them, so invalidate is called here, but only after run sets the flag.
        if(needsRedraw) {
            needsRedraw = false;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(loading) {
            canvas.save();
            // Example: a 300 by 100 px button and a 48 px square drawable give an offset of (126,
            // 26).
            canvas.translate((getWidth() - loadingDrawable.getIntrinsicWidth()) / 2.0f,
                    (getHeight() - loadingDrawable.getIntrinsicHeight()) / 2.0f);
            loadingDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void run(){
        rotationLevel += 250;
        // Levels run from 0 to 10000, so one sweep takes 40 steps of 250, about 1.6 s at 40 ms
        // each; 9750 plus 250 wraps to 0.
        if(rotationLevel >= 10000) {
            rotationLevel = 0;
        }
        needsRedraw = true;
        loadingDrawable.setLevel(rotationLevel);
        postDelayed(this, 40);
    }

    public void setDefaultText(String text){
        defaultText = text;
        setText(defaultText);
    }
}
