/*
 * Decodes the downloaded top-notice image and hands the bitmap to the login activity's handler as
 * message 6; a timeout or a decode problem is only logged.
 */
package com.youku.usercenter.passport.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.e.PassportLog;

import java.util.List;
import java.util.Map;

class TopNoticeImageCallback implements ImageLoader.HttpResponseListener {

    final LoginActivity loginActivity;

    TopNoticeImageCallback(LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onTimeout() {
        PassportLog.error("get topNotice Pic fail!!!");
    }

    @Override
    public void onResponse(Map<String, List<String>> map, byte[] data) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four and has no alpha, which halves
            // memory; dithering softens the lost colour depth.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // decodeByteArray returns null for data it cannot decode, and then no message is sent.
            if (bitmap != null) {
                this.loginActivity.handler.obtainMessage(6, bitmap).sendToTarget();
            }
        } catch (OutOfMemoryError e) {
            PassportLog.error("topNotice Pic out of memory!!!");
            PassportLog.printStack(e);
        } catch (Exception e) {
            PassportLog.printStack(e);
        }
    }
}
