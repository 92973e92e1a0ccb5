/*
 * Runnable queued by LoadAuthInfoTask through runOnUiThread to show the user's nickname, doing
 * nothing when the activity has no nickname view.
 */
package com.youku.usercenter.passport.activity;

import com.youku.usercenter.passport.result.UserInfo;

class SetNickname implements Runnable {

    private final UserInfo info;
    private final LoadAuthInfoTask task;
    
    SetNickname(LoadAuthInfoTask task, UserInfo info) {
        this.task = task;
        this.info = info;
    }
    
    @Override
    public void run() {
        if (task.activity.nicknameView != null) { 
            task.activity.nicknameView.setText(info.mNickName);
        }
    }    
}
