/*
 * Text field that asks for its right-side clear icon only while it has focus and holds text; focus
 * and text changes post that request instead of applying it at once. On each finger lift inside
 * the icon's hit zone, the text is emptied and the listener, if set, gets cleared true. Any other
 * lift reports false, and every event then reaches the normal EditText handling.
 */
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.youku.usercenter.passport.R;

public class ClearableEditText extends EditText {
    private OnClearListener listener;
    Drawable clearIcon;
    private int closePaddingLeft;
    int closePaddingRight;
    int normalPaddingRight;

    public ClearableEditText(Context context){
        super(context);
        initView(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        clearIcon = getResources().getDrawable(R.drawable.passport_edittext_clear);
        closePaddingLeft = getResources().getDimensionPixelSize(R.dimen.passport_edittext_close_padding_left);
        closePaddingRight = getResources().getDimensionPixelSize(R.dimen.passport_edittext_close_padding_right);
        normalPaddingRight = getResources().getDimensionPixelSize(R.dimen.passport_edittext_normal_padding_right);
        // Sets the gap between the text and the compound drawables to the same left padding that
        // the touch hit zone counts.
        setCompoundDrawablePadding(closePaddingLeft);
    }

    private void setClearIconVisible(boolean visible){
        // Posting defers the change until the queued message runs, after the current callback such
        // as onTextChanged has returned.
        post(new ClearIconUpdater(this, visible));
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Dropping focus on detach goes through onFocusChanged with focused false when the view
        // held focus, which requests the icon hidden.
        clearFocus();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect){
        setClearIconVisible(focused && length() > 0);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter){
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs for every edit, so while focused, deleting the last character requests the icon
        // hidden and typing the first requests it shown.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch(event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Index 2 of getCompoundDrawables is the right-side drawable; when it is null
                // every lift counts as not cleared.
                Drawable drawable = getCompoundDrawables()[2];
                // The hit zone is the icon width plus both paddings, measured left of the view's
                // own right edge in the view's own coordinates.
                // For example, a 40 px icon with paddings of 10 and 16 gives a zone of the last 66
                // px.
                if(drawable != null
                        && event.getX() >= (getWidth() - drawable.getBounds().width() - closePaddingRight -
                        closePaddingLeft)) {
                    setText("");
                    if(listener != null) {
                        listener.onClearStateChanged(this, true);
                    }
                } else {
                    if(listener != null) {
                        listener.onClearStateChanged(this, false);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setListener(OnClearListener listener){
        this.listener = listener;
    }

    public interface OnClearListener {
        void onClearStateChanged(View view, boolean cleared);
    }
}
