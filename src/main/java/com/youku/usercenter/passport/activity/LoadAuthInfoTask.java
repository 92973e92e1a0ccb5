/*
 * Background task that fills the authorization confirm screen. It reads the calling package's
 * display label to build the confirm description with the app name coloured. It then reads the
 * logged-in user's info to show the nickname and load the avatar. View updates go through
 * runOnUiThread because loadAuthInfo runs on the worker thread, and onPostExecute hides the
 * waiting view once all of this has been started.
 */
package com.youku.usercenter.passport.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.UserInfo;
import com.youku.usercenter.passport.config.ConfigAsyncTask;
import com.youku.usercenter.passport.e.PassportLog;

class LoadAuthInfoTask extends ConfigAsyncTask {

    final YKAuthActivity activity;
    
    LoadAuthInfoTask(YKAuthActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    
    protected String loadAuthInfo(String... params) {
        String appName = null;
        
        PackageManager pm = activity.getPackageManager();
        try {
            // Any failure here, such as a package that is not installed, is logged and leaves
            // appName null, so the confirm text is simply not set.
            appName = pm.getPackageInfo(activity.callingPackage, 0).applicationInfo.loadLabel(pm).toString().trim();
        } catch (Throwable t) {
            PassportLog.printStack(t);
        }
        
        if (appName != null) {
            String content = activity.getString(R.string.passport_auth_confirm_desc, appName);
            
            int color = activity.getResources().getColor(R.color.passport_app_name_color);

            SpannableString spanString = new SpannableString(content);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            int length = content.length();
            // Worked example: a 20-character content and a 4-character name give offset 19 and a
            // span over indices 13 to 19.
            int offset = length - 1;

            // colours the app name, which sits just before the last character of the text
            spanString.setSpan(span, offset - appName.length() - 2, offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            activity.runOnUiThread(new SetConfirmText(this, spanString));            
        }
        
        UserInfo userInfo = PassportManager.getInstance().getUserInfo();
        if (userInfo != null) {
            activity.runOnUiThread(new SetNickname(this, userInfo));
            
            // The ImageLoader is created once and kept on the activity for reuse.
            if(activity.request == null){
                activity.request = new ImageLoader(activity.getApplicationContext());
            }
            activity.request.load(userInfo.mAvatarUrl, activity);
        }
        return null;
    }
    
    protected void onLoadFinished(String result) {
        // Runs the superclass's post-execute step before hiding the waiting view.
        super.onPostExecute(result);
        if (activity.waitingView != null) {
            activity.waitingView.setVisibility(View.GONE);   
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return loadAuthInfo(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onLoadFinished(result);
    }
}
