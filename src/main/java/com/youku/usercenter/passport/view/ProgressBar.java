/*
 * Plain bar view that fills the left part of its clip area with a solid colour, green unless
 * setColor changes it, in proportion to a progress value held within 0 to 100. setStart and
 * setFinish reset progress to 0 and show or hide the view.
 */
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {
    private Paint paint;
    private Rect clipRect;
    private int progress;

    public ProgressBar(Context context){
        super(context);
        initView(context);
    }

    public ProgressBar(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        clipRect = new Rect();
        paint = new Paint();
        paint.setColor(Color.GREEN);
    }

    @Override
    protected void onDraw(Canvas canvas){
        canvas.getClipBounds(clipRect);
        // Float division keeps the fraction: progress 40 on a 500 px wide view gives right = 200,
        // where integer division would give 0.
        clipRect.right = (int) (progress / 100.0f * getMeasuredWidth());
        canvas.drawRect(clipRect, paint);
        super.onDraw(canvas);
    }

    public void setColor(int color){
        paint.setColor(color);
    }

    public void setFinish(){
        progress = 0;
        setVisibility(GONE);
        invalidate();
    }

    public void setProgress(int value){
        // Out-of-range values are clamped, so -5 draws nothing and 150 draws a full bar.
        if(value < 0) {
            progress = 0;
        } else if(value > 100) {
            progress = 100;
        } else {
            progress = value;
        }
        invalidate();
    }

    public void setStart(){
        progress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }
}
