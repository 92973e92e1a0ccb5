/*
 * Runnable that switches a captcha view from its loading and hint state to the decoded captcha
 * image and schedules the view's refresh task.
 */
package com.youku.usercenter.passport.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.youku.usercenter.passport.e.PassportLog;

class ShowCaptchaImage implements Runnable {

    private final long expireTime;
    private final RegisterActivity.CaptchaView holder;
    
    ShowCaptchaImage(RegisterActivity.CaptchaView holder, long expireTime) {
        this.holder = holder;
        this.expireTime = expireTime;
    }
    
    @Override
    public void run() {
        holder.hideLoading();
    	holder.container.setVisibility(View.VISIBLE);
    	holder.hintView.setVisibility(View.GONE);
    	try {				
    		// Any exception while decoding, such as null image bytes, is logged; the image is then
    		// left unset and no refresh is scheduled.
    		Bitmap bitmap = BitmapFactory.decodeByteArray(holder.imageBytes, 0, holder.imageBytes.length);
    		holder.imageView.setImageBitmap(bitmap);
    		
    		// the captcha image is refreshed once it expires
    		holder.removeCallbacks(holder.refreshTask);
    		// expireTime is used directly as the delay in milliseconds, and removing the pending
    		// task first keeps only one refresh queued.
    		holder.postDelayed(holder.refreshTask, expireTime);
		} catch (Exception e) {
			PassportLog.printStack(e);
		}
    }    
}
