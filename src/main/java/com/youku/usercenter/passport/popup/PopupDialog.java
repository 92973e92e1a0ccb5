/*
 * Builds a styled dialog in one of two modes. Type 0 shows a message whose lines are broken by
 * hand to fit the view's width. Any other type hides the message and shows a list filled through
 * PopupListAdapter. Message mode registers a DialogLayoutListener that calls wrapText after
 * layout, and setMessageText records the raw text and clears wrapped so that the next layout
 * re-wraps it.
 */
package com.youku.usercenter.passport.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.usercenter.passport.R;

import java.util.ArrayList;

public class PopupDialog extends Dialog{

	private TextView titleView;
	
	TextView messageView;

	private TextView okButton;

	private View splitLine;

	private TextView cancelButton;

	private ListView listView;
	
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	private PopupListAdapter adapter;
	
	/**
	 * Read by DialogLayoutListener, which skips re-wrapping while this is true. setMessageText
	 * sets it to false.
	 */
	boolean wrapped;

	/**
	 * Raw text from the last setMessageText call. It is compared with the wrapped result so that
	 * unchanged text is not set again.
	 */
	String lastMessage;

	public PopupDialog(Context context) {
		super(context, R.style.passport_popup_dialog);

		init(context,0);
	}

	public PopupDialog(Context context, int type) {
		super(context, R.style.passport_popup_dialog);

		init(context, type);
	}

	/**
	 * Breaks the view's text into lines no wider than its inner width, measuring one character at
	 * a time. Example with an inner width of 100 and every character 30 wide: in "abcd", the
	 * characters a, b and c fill 90, and d would reach 120. So a newline is added and d is
	 * measured again on a new line, giving "abc\nd".
	 */
	String wrapText(TextView view) {
		String message = view.getText().toString();
		Paint paint = view.getPaint();
		// The inner width excludes padding. It reads the current width, so it means something only
		// after layout.
		float maxWidth = view.getWidth() - view.getPaddingLeft()
				- view.getPaddingRight();

		// Carriage returns are dropped and existing newlines are kept as line breaks. split drops
		// trailing empty strings.
		String[] text = message.replaceAll("\r", "").split("\n");
		StringBuilder sb = new StringBuilder();
		for (String item : text) {
			if (paint.measureText(item) <= maxWidth) {
				sb.append(item);
			} else {
				float width = 0.0f;
				for (int index = 0, count = item.length(); index != count; index++) {
					char c = item.charAt(index);
					width += paint.measureText(String.valueOf(c));
					if (width <= maxWidth) {
						sb.append(c);
					} else {
						sb.append("\n");
						// Steps back so that the character that overflowed starts the next line
						// instead of being lost.
						index--;
						width = 0.0f;
					}
				}
			}

			sb.append("\n");
		}

		// Removes the newline added after the last line, unless the source text itself ended with
		// one. An empty message comes back empty.
		if (!message.endsWith("\n"))
			sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	private void init(Context context,int type) {
		final View dialogView = LayoutInflater.from(context).inflate(
				R.layout.passport_dialog, null);
		okButton = (TextView) dialogView.findViewById(R.id.passport_button_ok);
		cancelButton = (TextView) dialogView
				.findViewById(R.id.passport_button_cancel);
		splitLine = dialogView.findViewById(R.id.passport_button_split_line);
		titleView = (TextView) dialogView
				.findViewById(R.id.passport_dialog_title);
		messageView = (TextView) dialogView
				.findViewById(R.id.passport_dialog_message);
		listView = (ListView) dialogView.findViewById(R.id.passport_dialog_list);

		// Type 0 is message mode. Any other value selects list mode.
		if (type == 0) {
			listView.setVisibility(View.GONE);

			layoutListener = new DialogLayoutListener(this);
			messageView.getViewTreeObserver().addOnGlobalLayoutListener(
					layoutListener);
		} else {
			dialogView.findViewById(R.id.passport_button_area)
					.setBackgroundDrawable(null);
			messageView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			adapter = new PopupListAdapter(context);
			listView.setAdapter(adapter);
		}

		setCanceledOnTouchOutside(false);
		setContentView(dialogView);
	}

	public void setOkListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null)
			listView.setOnItemClickListener(listener);
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	/**
	 * Has no effect in message mode, where no adapter exists.
	 */
	public void setItems(ArrayList<String> items) {
		if (adapter == null)
			return;

		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	public void setSingleButtonMode(boolean single) {
		if (single) {
			cancelButton.setVisibility(View.GONE);
			splitLine.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			splitLine.setVisibility(View.VISIBLE);
		}
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	/**
	 * Resets wrapped so that the next layout pass re-wraps the new text.
	 */
	public void setMessageText(String text) {
		wrapped = false;
		lastMessage = text;
		messageView.setText(text);
	}

	public void setOkText(String text) {
		okButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	@Override
	public void onDetachedFromWindow() {
		// Unregisters the layout listener that is added in message mode.
		messageView.getViewTreeObserver().removeGlobalOnLayoutListener(
				layoutListener);
	}
}
