/*
 * Builds a popup dialog whose layout is inflated once in the constructor, then shaped by the
 * public setters before it is shown. The mode argument picks the body: zero shows a text message,
 * and any other value hides the message and shows a list backed by a PopupListAdapter. The title
 * and the icon share one slot, so showIcon and setTitleText each hide the other, and whichever is
 * called last wins. The divider under the body is shown by setMessageText and hidden by
 * setListData.
 */
package com.youku.usercenter.passport.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.usercenter.passport.R;

import java.util.ArrayList;

public class PassportPopupDialog extends Dialog {
    private TextView mCancelButton;
    private View mButtonDivider;
    private View mDividerView;
    private TextView mTitleView;
    private ImageView mIconView;
    private ListView mListView;
    private TextView mMessageView;
    private TextView mOkButton;
    /**
     * Stays null when mode is zero, since it is only created in list mode; setListData checks it
     * and does nothing in that case.
     */
    private PopupListAdapter mListAdapter;

    public PassportPopupDialog(final Context context) {
        // Mode 0 selects the message body rather than the list.
        this(context, 0);
    }

    public PassportPopupDialog(final Context context, final int mode) {
        super(context, R.style.passport_popup_dialog);
        initView(context, mode);

    }

    private void initView(Context context, int mode) {
        this.setContentView(R.layout.passport_dialog);
        mOkButton = (TextView) this.findViewById(R.id.passport_button_ok);
        mCancelButton = (TextView) this.findViewById(R.id.passport_button_cancel);
        mButtonDivider = this.findViewById(R.id.passport_button_split_line);
        mTitleView = (TextView) this.findViewById(R.id.passport_dialog_title);
        mIconView = (ImageView) this.findViewById(R.id.passport_dialog_icon);
        mDividerView = this.findViewById(R.id.passport_dialog_divider);
        mMessageView = (TextView) this.findViewById(R.id.passport_dialog_message);

        mListView = (ListView) this.findViewById(R.id.passport_dialog_list);
        if (mode == 0) {
            mMessageView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mMessageView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListAdapter = new PopupListAdapter(context);
            mListView.setAdapter(mListAdapter);
        }
        // Only taps outside the dialog are kept from dismissing it; other ways to cancel keep the
        // Dialog default.
        setCanceledOnTouchOutside(false);
    }

    public void showIcon(int icon) {
        mIconView.setImageResource(icon);
        mIconView.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.GONE);
    }

    public void setSpannableMessage(SpannableString spannableString) {
        mMessageView.setText(spannableString);
        //color  for LinkMovement
        mMessageView.setHighlightColor(0);
        // Lets ClickableSpan parts of the message react to taps, while the zero highlight colour
        // above keeps a tapped link from being shaded.
        mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOkClickListener(View.OnClickListener listener) {
        mOkButton.setOnClickListener(listener);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mListView != null) {
            mListView.setOnItemClickListener(listener);
        }
    }

    public void setTitleText(String string) {
        mTitleView.setText(string);
        mTitleView.setVisibility(View.VISIBLE);
        mIconView.setVisibility(View.GONE);
    }

    public void setListData(ArrayList<String> list) {
        if (mListAdapter != null) {
            mListAdapter.setItems(list);
            mListAdapter.notifyDataSetChanged();
            // Hides the divider that setMessageText shows, so calling setMessageText afterwards
            // makes it visible again.
            mDividerView.setVisibility(View.GONE);
        }
    }

    public void setSingleButtonMode(boolean flag) {
        if (flag) {
            mCancelButton.setVisibility(View.GONE);
            mButtonDivider.setVisibility(View.GONE);
            // With cancel hidden, OK takes the single-button background instead of the one used
            // beside the cancel button.
            mOkButton.setBackgroundResource(R.drawable.passport_dialog_sb_selector);
        } else {
            mCancelButton.setVisibility(View.VISIBLE);
            mButtonDivider.setVisibility(View.VISIBLE);
            mOkButton.setBackgroundResource(R.drawable.passport_dialog_lb_selector);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }

    public void setMessageText(String string) {
        mMessageView.setText(string);
        // Undoes the hiding done in setListData.
        mDividerView.setVisibility(View.VISIBLE);
    }

    public void setOkText(String string) {
        mOkButton.setText(string);

    }

    public void setCancelText(String string) {
        mCancelButton.setText(string);

    }

}
