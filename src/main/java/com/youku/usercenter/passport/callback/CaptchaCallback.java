/*
 * Adds captcha and slider-verification outcomes to the basic success and failure callback.
 */
package com.youku.usercenter.passport.callback;

import com.youku.usercenter.passport.result.CaptchaResult;

public interface CaptchaCallback<T extends CaptchaResult> extends ICallback<T> {
    void onCaptchaRequired(T result);
    void onSliderRequired(T result);
}
