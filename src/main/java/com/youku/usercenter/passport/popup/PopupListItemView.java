/*
 * A centered text row for the popup list. It draws a separator 1 pixel wide at its bottom, and
 * also at its top when asked. Its line color, text color, text size and height come from
 * resources.
 */
package com.youku.usercenter.passport.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.youku.usercenter.passport.R;

public class PopupListItemView extends TextView {
	private Paint paint = new Paint();
	private boolean drawTopLine = false;
	
	@SuppressWarnings("deprecation")
	public PopupListItemView(Context context) {
		super(context);
		// This paint draws both separator lines.
		paint.setColor(context.getResources().getColor(R.color.passport_popup_split_line));
		paint.setStrokeWidth(1.0f);
		
		setGravity(Gravity.CENTER);
		setTextColor(context.getResources().getColor(R.color.passport_popup_button_color));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.passport_popup_text_size));
		setHeight(getResources().getDimensionPixelSize(R.dimen.passport_popup_listitem_height));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (drawTopLine)
			canvas.drawLine(0, 0, getMeasuredWidth(), 0, paint);
		
		// The bottom line sits at height minus one, so it falls inside the view's own drawing
		// area.
		canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, paint);
	};

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Set by the adapter for each row. It takes effect on the next draw.
	 */
	public void setDrawTopLine(boolean drawTopLine) {
		this.drawTopLine = drawTopLine;
	}
}
