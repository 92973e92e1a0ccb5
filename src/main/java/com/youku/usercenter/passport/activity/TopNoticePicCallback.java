/*
 * Image loader listener for the register page's top notice picture. It decodes the downloaded
 * bytes and, when decoding yields a bitmap, posts an ImageSetter to the notice view so the image
 * is set on that view's thread. Timeouts and failures are only logged.
 */
package com.youku.usercenter.passport.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.e.PassportLog;

import java.util.List;
import java.util.Map;

class TopNoticePicCallback implements ImageLoader.HttpResponseListener {
    
    private final RegisterActivity.TopNoticeHolder holder;
    final ImageView imageView;
    
    TopNoticePicCallback(RegisterActivity.TopNoticeHolder holder, ImageView imageView){
        this.holder = holder;
        this.imageView = imageView;
    }
    
    @Override
    public void onTimeout() {
        PassportLog.error("get topNotice Pic fail!!!");
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onResponse(Map<String, List<String>> responseHeaders,
            byte[] data) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha; inDither
            // is deprecated on newer APIs, hence the suppressed warning.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,data.length, options);
            
            if(bitmap != null){
                holder.activity.topNoticeView.post(new ImageSetter(this, bitmap));
            }
            
        } catch (OutOfMemoryError e) {
            PassportLog.error("topNotice Pic out of memory!!!");
            PassportLog.printStack(e);
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }
}
