/*
 * Checks how the register, SMS code, captcha refresh and passport-exist handlers sort server
 * replies into CaptchaCallback outcomes and fill their result objects. Most cases build a handler
 * with the client from init() and call onResponse directly with a JSON string, so no request is
 * sent; two cases go through the server, one registering an existing mobile and one refreshing a
 * captcha. CaptchaRecorder extends the shared Recorder with the captcha and slider outcomes, and
 * await reads the first one heard.
 */
package com.youku.usercenter.passport;

import static com.youku.usercenter.passport.PassportTestSupport.init;
import static com.youku.usercenter.passport.PassportTestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.youku.usercenter.passport.PassportTestSupport.Recorder;
import com.youku.usercenter.passport.callback.CaptchaCallback;
import com.youku.usercenter.passport.data.RegisterData;
import com.youku.usercenter.passport.net.ImageLoader;
import com.youku.usercenter.passport.result.CaptchaResult;
import com.youku.usercenter.passport.result.PassportExistResult;
import com.youku.usercenter.passport.result.RegisterResult;
import com.youku.usercenter.passport.result.SMSResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The replies of register, sendMobileCode, refreshCaptcha and queryPassportExist as their handlers
 * read them.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterRequestsTest {
    /**
     * Captcha content reused by several replies; the tests expect key "k1", captchaData to arrive
     * as the bytes {1, 2} and an expire time of 60000.
     */
    static final String CAPTCHA = "{\"captchaKey\":\"k1\",\"captchaData\":\"AQI=\",\"captchaExpireTime\":60000}";

    /**
     * Records onCaptchaRequired and onSliderRequired by name, so await can expect them like the
     * shared outcomes.
     */
    static class CaptchaRecorder<T extends CaptchaResult> extends Recorder<T> implements CaptchaCallback<T> {
        @Override
        public void onCaptchaRequired(T r) {
            hear("onCaptchaRequired", r);
        }

        @Override
        public void onSliderRequired(T r) {
            hear("onSliderRequired", r);
        }
    }

    /**
     * Passes null headers and UTF-8 bytes to the handler on the test thread; the outcome is still
     * read through await so that anything posted to the main looper is run.
     */
    static <T extends CaptchaResult> CaptchaRecorder<T> reply(CaptchaRecorder<T> recorder,
            ImageLoader.HttpResponseListener handler, String json) {
        handler.onResponse(null, json.getBytes(StandardCharsets.UTF_8));
        return recorder;
    }

    /**
     * Builds a RegisterResponseHandler with empty RegisterData and null as its fourth argument,
     * feeds it the reply and returns the recorder.
     */
    static CaptchaRecorder<RegisterResult> register(PassportClient client, String json) {
        CaptchaRecorder<RegisterResult> r = new CaptchaRecorder<RegisterResult>();
        return reply(r, new RegisterResponseHandler(client, true, new RegisterData(), null, new RegisterResult(), r), json);
    }

    static CaptchaRecorder<PassportExistResult> exists(PassportClient client, String json) {
        CaptchaRecorder<PassportExistResult> r = new CaptchaRecorder<PassportExistResult>();
        return reply(r, new PassportExistResponseHandler(client, true, new PassportExistResult(), r), json);
    }

    @Test
    public void registerOfAnExistingMobileAnswers540() throws Exception {
        // The mobile is registered first, so a register with the same mobile as passport must fail
        // with 540 and the server's message.
        server().addUser("rr-exists", "pw", "13900000501");
        RegisterData data = new RegisterData();
        data.mPassport = "13900000501";
        data.mPassword = "pw2";
        CaptchaRecorder<RegisterResult> r = new CaptchaRecorder<RegisterResult>();
        init().getService().requests.register(r, data);
        assertEquals(540, r.await("onFailure").getResultCode());
        assertEquals("该手机号已注册", r.result.getResultMsg());
    }

    @Test
    public void registerRepliesReachTheirCallbacks() throws Exception {
        PassportClient client = init().getService().requests;
        // Four replies are checked in turn: 541 fails and keeps its code and message, 549 with
        // CAPTCHA content reaches onCaptchaRequired with the parsed fields, 314 without content
        // reaches onSliderRequired, and text that is not JSON fails with -101.
        RegisterResult wrong = register(client, "{\"resultCode\":541,\"resultMsg\":\"短信验证码错误\"}").await("onFailure");
        assertEquals(541, wrong.getResultCode());
        assertEquals("短信验证码错误", wrong.getResultMsg());
        RegisterResult captcha = register(client, "{\"resultCode\":549,\"content\":" + CAPTCHA + "}").await("onCaptchaRequired");
        assertEquals("k1", captcha.mCaptchaKey);
        assertArrayEquals(new byte[]{1, 2}, captcha.mCaptchaData);
        assertEquals(60000, captcha.mCaptchaExpireTime);
        register(client, "{\"resultCode\":314}").await("onSliderRequired");
        assertEquals(-101, register(client, "not json").await("onFailure").getResultCode());
    }

    @Test
    public void passportExistRepliesReachTheirCallbacks() throws Exception {
        PassportClient client = init().getService().requests;
        // A 0 reply with isExist true and status "D" still reaches onSuccess, with both values
        // copied to the result.
        PassportExistResult forbidden = exists(client, "{\"resultCode\":0,\"content\":{\"isExist\":true,\"status\":\"D\"}}").await("onSuccess");
        assertTrue(forbidden.mPassportExist);
        assertEquals("D", forbidden.mPassportStatus);
        assertEquals(592, exists(client, "{\"resultCode\":592,\"resultMsg\":\"x\"}").await("onFailure").getResultCode());
        // the check sends no captcha, so a captcha code is a failure
        assertEquals(549, exists(client, "{\"resultCode\":549}").await("onFailure").getResultCode());
        // A 0 reply whose content lacks isExist and status fails with -101.
        assertEquals(-101, exists(client, "{\"resultCode\":0,\"content\":{}}").await("onFailure").getResultCode());
    }

    @Test
    public void smsAndCaptchaRepliesReachTheirCallbacks() throws Exception {
        PassportClient client = init().getService().requests;
        // CaptchaResponseHandler2 fills an SMSResult: a 313 reply fails and keeps its message, and
        // 549 with CAPTCHA content reaches onCaptchaRequired.
        CaptchaRecorder<SMSResult> often = new CaptchaRecorder<SMSResult>();
        reply(often, new CaptchaResponseHandler2(client, true, new SMSResult(), often),
                "{\"resultCode\":313,\"resultMsg\":\"发送过于频繁\"}");
        assertEquals("发送过于频繁", often.await("onFailure").getResultMsg());
        CaptchaRecorder<SMSResult> captcha = new CaptchaRecorder<SMSResult>();
        reply(captcha, new CaptchaResponseHandler2(client, true, new SMSResult(), captcha),
                "{\"resultCode\":549,\"content\":" + CAPTCHA + "}");
        assertEquals("k1", captcha.await("onCaptchaRequired").mCaptchaKey);

        // CaptchaResponseHandler is expected to report 702 as a plain failure with that code.
        CaptchaRecorder<CaptchaResult> refused = new CaptchaRecorder<CaptchaResult>();
        reply(refused, new CaptchaResponseHandler(client, true, new CaptchaResult(), refused),
                "{\"resultCode\":702,\"resultMsg\":\"登录已失效\"}");
        assertEquals(702, refused.await("onFailure").getResultCode());
        CaptchaRecorder<CaptchaResult> fresh = new CaptchaRecorder<CaptchaResult>();
        // This refresh goes to the server, and the key it returns must be one the server has
        // stored in its captchas map.
        client.refreshCaptcha(fresh);
        CaptchaResult result = fresh.await("onSuccess");
        assertTrue(server().captchas.containsKey(result.mCaptchaKey));
    }
}
