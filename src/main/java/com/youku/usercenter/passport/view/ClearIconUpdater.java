/*
 * Shows or hides the clear icon at the right end of a ClearableEditText and switches its right
 * padding to match, reading the icon and both padding values from fields on the edit text.
 */
package com.youku.usercenter.passport.view;

class ClearIconUpdater implements Runnable {
    final ClearableEditText editText;
    final boolean showClear;

    ClearIconUpdater(ClearableEditText editText, boolean showClear) {
        this.editText = editText;
        this.showClear = showClear;
    }

    @Override
    public void run() {
        // The other three sides are set to null, so any left, top or bottom drawable is removed as
        // well.
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, showClear ? editText.clearIcon : null, null);

        if (showClear) {
            editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.closePaddingRight, editText.getPaddingBottom());
        } else {
            editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.normalPaddingRight, editText.getPaddingBottom());
        }
    }
}
