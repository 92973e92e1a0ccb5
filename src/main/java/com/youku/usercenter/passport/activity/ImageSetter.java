/*
 * Runnable posted by TopNoticePicCallback that puts the decoded notice bitmap into the callback's
 * image view on the view's thread.
 */
package com.youku.usercenter.passport.activity;

import android.graphics.Bitmap;

class ImageSetter implements Runnable {
    
    private final TopNoticePicCallback callback;
    private final Bitmap bitmap;
    
    ImageSetter(TopNoticePicCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run() {
        callback.imageView.setImageBitmap(bitmap);
    }    
}
