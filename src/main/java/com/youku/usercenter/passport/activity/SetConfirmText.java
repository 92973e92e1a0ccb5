/*
 * Runnable queued by LoadAuthInfoTask through runOnUiThread to put the coloured confirm
 * description into the activity's view, skipped when that view is null.
 */
package com.youku.usercenter.passport.activity;

import android.text.SpannableString;

class SetConfirmText implements Runnable {

    private final SpannableString text;
    private final LoadAuthInfoTask task;
    
    SetConfirmText(LoadAuthInfoTask task, SpannableString text) {
        this.task = task;
        this.text = text;
    }
    
    @Override
    public void run() {
        if(task.activity.confirmDescView!=null)
            task.activity.confirmDescView.setText(text);            
    } 
}
