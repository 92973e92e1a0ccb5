/*
 * Robolectric tests of LoginActivity and RegisterActivity, driven through their views against the
 * PassportServer from server(). passwordLogin types the account and password, taps the loading
 * button and waits until loading ends or the screen finishes, so the same helper serves failed and
 * successful tries. assertSignedIn then checks that the screen finished with RESULT_OK and that
 * the account's ytid matches. openLogin and openRegister call init() before building the activity.
 * SMS codes and captchas are read back from the server's smsCodes and captchas maps.
 */
package com.youku.usercenter.passport.activity;

import static com.youku.usercenter.passport.PassportTestSupport.init;
import static com.youku.usercenter.passport.PassportTestSupport.server;
import static com.youku.usercenter.passport.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.fragment.RegionPickerFragment;
import com.youku.usercenter.passport.standin.PassportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void passwordLogin(LoginActivity activity, String account, String password) throws Exception {
        activity.accountInput.setText(account);
        type(activity.contentView, R.id.passport_password, password);
        activity.loadingView.performClick();
        // Either condition ends the wait: a failed login stops loading and leaves the screen open,
        // while a successful one may finish the screen first.
        waitFor(() -> !activity.loadingView.isLoading() || activity.isFinishing());
    }

    static void assertSignedIn(Activity activity, PassportServer.User user) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(user.ytid, PassportManager.getInstance().getAccount().ytid);
    }

    static LoginActivity openLogin() throws Exception {
        init();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLoginSignsInAndCloses() throws Exception {
        PassportServer.User user = server().addUser("ls-pwd", "right1", null);
        LoginActivity activity = openLogin();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passport_password).getVisibility());
        passwordLogin(activity, "ls-pwd", "right1");
        assertSignedIn(activity, user);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        server().addUser("ls-wrong", "right1", null);
        LoginActivity activity = openLogin();
        passwordLogin(activity, "ls-wrong", "bad");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void repeatedFailuresBringTheCaptchaWhichLetsTheLoginThrough() throws Exception {
        PassportServer.User user = server().addUser("ls-captcha", "right1", null);
        LoginActivity activity = openLogin();
        View captchaRow = activity.findViewById(R.id.passport_captcha_row);
        // CAPTCHA_AFTER_FAILURES wrong tries still leave the captcha row hidden, and the next
        // failure makes the server ask for one. With a limit of 3, for example, the fourth failure
        // shows it.
        for (int i = 0; i < PassportServer.CAPTCHA_AFTER_FAILURES; i++) {
            passwordLogin(activity, "ls-captcha", "bad");
        }
        assertEquals(View.GONE, captchaRow.getVisibility());
        passwordLogin(activity, "ls-captcha", "bad");
        assertEquals(View.VISIBLE, captchaRow.getVisibility());
        // The answer is looked up under the captchaKey the screen got from the server, so it
        // matches the captcha being shown.
        type(activity.contentView, R.id.passport_captcha, server().captchas.get(activity.captchaKey));
        passwordLogin(activity, "ls-captcha", "right1");
        assertSignedIn(activity, user);
    }

    @Test
    public void sliderCheckLetsTheLoginThrough() throws Exception {
        PassportServer.User user = server().addUser("ls-slider", "right1", null);
        // needSlider makes the server ask for a slider check. passwordLogin may return while that
        // check is still running, so the test waits for the screen to finish.
        user.needSlider = true;
        LoginActivity activity = openLogin();
        passwordLogin(activity, "ls-slider", "right1");
        waitFor(activity::isFinishing);
        assertSignedIn(activity, user);
    }

    @Test
    public void smsLoginSignsIn() throws Exception {
        PassportServer.User user = server().addUser("ls-sms", "right1", "13900000401");
        LoginActivity activity = openLogin();
        // The switch button moves to SMS login, loginType 1. smsSendCount reaching 1 shows that
        // the code request went out before the code is read from the server.
        activity.findViewById(R.id.passport_switch_login).performClick();
        assertEquals(1, activity.loginType);
        activity.accountInput.setText("13900000401");
        activity.findViewById(R.id.passport_get_sms).performClick();
        waitFor(() -> activity.smsSendCount == 1);
        type(activity.contentView, R.id.passport_sms_code, server().smsCodes.get("13900000401"));
        activity.loadingView.performClick();
        waitFor(activity::isFinishing);
        assertSignedIn(activity, user);
    }

    @Test
    public void thePickedRegionReachesTheLoginScreen() throws Exception {
        LoginActivity activity = openLogin();
        activity.findViewById(R.id.passport_switch_login).performClick();
        activity.findViewById(R.id.passport_region).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("RegionPickerFragment") != null);
        RegionPickerFragment picker = (RegionPickerFragment) activity.getFragmentManager().findFragmentByTag("RegionPickerFragment");
        ListView list = picker.getView().findViewById(R.id.passport_region_list);
        // Clicking position 1 picks the second region, +852. The picker removes itself, and the
        // login screen keeps the picked code in regionInfo.
        list.performItemClick(null, 1, 1);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("RegionPickerFragment") == null);
        assertEquals("+852", activity.regionInfo.code);
    }

    @Test
    public void theTopNoticePictureOfTheConfigShows() throws Exception {
        init();
        // A one-item notice whose imgUrl points at the server's avatar picture; the notice view
        // becomes visible once it shows. The last line clears the stored notice again.
        LoginStateManager.getInstance(RuntimeEnvironment.getApplication()).setLoginTopNotice(
                "[{\"imgUrl\":\"" + server().getUrl() + PassportServer.AVATAR_PATH + "\"}]");
        LoginActivity activity = openLogin();
        waitFor(() -> activity.findViewById(R.id.passport_top_notice).getVisibility() == View.VISIBLE);
        LoginStateManager.getInstance(RuntimeEnvironment.getApplication()).setLoginTopNotice("");
    }

    /**
     * Types the mobile on the first page and taps its button, which asks the server to send a
     * code.
     */
    static RegisterActivity openRegister(String mobile) throws Exception {
        init();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity.mobilePage, R.id.passport_username, mobile);
        activity.mobilePage.button.performClick();
        return activity;
    }

    /** Waits for the code page, types the code and password and taps register. */
    static void register(RegisterActivity activity, String code) throws Exception {
        // step 1 is the code page. Waiting until the first page's button stops loading ensures the
        // code request has finished before typing.
        waitFor(() -> activity.step == 1 && !activity.mobilePage.button.isLoading());
        type(activity.nextPage, R.id.passport_sms_code, code);
        type(activity.nextPage, R.id.passport_password, "newpass1");
        activity.nextPage.button.performClick();
    }

    @Test
    public void registeringANewMobileCreatesTheAccountAndSignsIn() throws Exception {
        RegisterActivity activity = openRegister("13900000402");
        waitFor(() -> server().smsCodes.containsKey("13900000402"));
        register(activity, server().smsCodes.get("13900000402"));
        waitFor(activity::isFinishing);
        PassportServer.User user = server().findUser("13900000402");
        // The account is found by its mobile and holds the password typed on the code page.
        assertEquals("newpass1", user.password);
        assertSignedIn(activity, user);
    }

    @Test
    public void aWrongSmsCodeShowsTheServersMessage() throws Exception {
        RegisterActivity activity = openRegister("13900000403");
        register(activity, "000000");
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // findUser returns null, so a wrong code created no account.
        assertNull(server().findUser("13900000403"));
    }

    @Test
    public void anExistingMobileMovesOnToSmsLogin() throws Exception {
        PassportServer.User user = server().addUser("ls-exists", "right1", "13900000404");
        RegisterActivity activity = openRegister("13900000404");
        // A mobile that already has an account sends the register screen on to SmsLoginFragment,
        // which signs in with a new SMS code instead of registering.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("SmsLoginFragment") != null);
        View page = activity.getFragmentManager().findFragmentByTag("SmsLoginFragment").getView();
        page.findViewById(R.id.passport_get_sms).performClick();
        waitFor(() -> server().smsCodes.containsKey("13900000404"));
        type(page, R.id.passport_sms_code, server().smsCodes.get("13900000404"));
        page.findViewById(R.id.passport_button).performClick();
        waitFor(activity::isFinishing);
        assertSignedIn(activity, user);
    }
}
