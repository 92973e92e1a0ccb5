package com.youku.usercenter.passport.fragment;

import static com.youku.usercenter.passport.PassportTestSupport.init;
import static com.youku.usercenter.passport.PassportTestSupport.server;
import static com.youku.usercenter.passport.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.activity.LoginActivity;
import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.e.DeviceInfo;
import com.youku.usercenter.passport.standin.PassportServer;
import com.youku.usercenter.passport.view.SNSLoginGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * MiscActivity's "bindmobile" and "verifydevice" pages against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAndVerifyTest {
    /**
     * Toast text the tests expect from the server when a wrong SMS code is submitted.
     */
    static final String WRONG_CODE = "短信验证码错误";

    /**
     * A Weibo login of a site user whose account has no mobile: the login screen and the bind page
     * it opens. proposed is the mobile Weibo has for the user, or null.
     */
    static Activity[] openBindPage(String tuid, String proposed) throws Exception {
        if (proposed != null) {
            // Keyed by site and Weibo user id; it must be in place before the login so the bind
            // page can offer this mobile.
            server().siteMobiles.put("sina:" + tuid, proposed);
        }
        init();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SNSLoginGroup group = login.findViewById(R.id.passport_sns_group);
        // Expanded first so the sina item is found even if it would otherwise sit folded past the
        // first row.
        group.expand();
        group.findItemView("sina").performClick();
        IntentForResult sso = awaitStarted(login);
        // Plays Weibo's SSO answer: the user id, a token and an expiry in seconds.
        shadowOf(login).receiveResult(sso.intent, Activity.RESULT_OK, new Intent().putExtra("uid", tuid)
                .putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        IntentForResult bind = awaitStarted(login);
        // Request code 1000 is what the login screen is expected to use for the pages it opens in
        // MiscActivity; openDeviceCheck expects the same.
        assertEquals(1000, bind.requestCode);
        assertEquals("bindmobile", bind.intent.getStringExtra("type"));
        // Index 0 is the login screen and index 1 the bind page; callers use both to forward the
        // page's result back.
        return new Activity[]{login, start(bind.intent)};
    }

    static IntentForResult awaitStarted(Activity activity) throws Exception {
        // Peeking does not consume the started intent, so the wait can poll it; the get on the
        // next line then takes it off the queue, letting a later call see the next start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static MiscActivity start(Intent intent) {
        MiscActivity activity = Robolectric.buildActivity(MiscActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper past the fragment slide animations. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static View view(Activity activity, Class<?> page, int id) {
        // The page must have been added with its simple class name as tag; a missing fragment
        // makes this throw a NullPointerException rather than return null.
        return activity.getFragmentManager().findFragmentByTag(page.getSimpleName()).getView().findViewById(id);
    }

    static void type(Activity activity, Class<?> page, int id, String text) {
        ((TextView) view(activity, page, id)).setText(text);
    }

    static void click(Activity activity, Class<?> page, int id) {
        view(activity, page, id).performClick();
    }

    /** Asks for a code on the page and waits until the server has sent it to the mobile. */
    static String sendCode(Activity activity, Class<?> page, String mobile) throws Exception {
        // Clearing the old entry first means the wait below only ends on a code sent for this
        // request, not one left from an earlier send.
        server().smsCodes.remove(mobile);
        click(activity, page, R.id.passport_get_sms);
        waitFor(() -> server().smsCodes.containsKey(mobile));
        return server().smsCodes.get(mobile);
    }

    static void assertSignedIn(Activity activity) throws Exception {
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PassportManager.getInstance().isLogin());
    }

    static void awaitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindingTheProposedMobileSignsIn() throws Exception {
        Activity[] screens = openBindPage("wb-rb1", "13800006001");
        Activity activity = screens[1];
        // The proposed mobile is shown masked, keeping the first three and last four digits.
        assertEquals("138****6001", ((TextView) view(activity, RecommendBindFragment.class, R.id.passport_bind_mobile)).getText().toString());
        click(activity, RecommendBindFragment.class, R.id.passport_button);
        assertSignedIn(activity);
        PassportServer.User user = server().findUser("13800006001");
        assertEquals("wb-rb1", user.binds.get("sina"));
        assertEquals(user.ytid, PassportManager.getInstance().getAccount().ytid);
        // Hands the bind page's OK result back to the login screen as its onActivityResult would
        // receive it; the login screen must then finish signed in as well.
        shadowOf(screens[0]).receiveResult(activity.getIntent(), Activity.RESULT_OK, null);
        assertSignedIn(screens[0]);
    }

    @Test
    public void bindingAnotherMobileWithItsCodeSignsIn() throws Exception {
        Activity activity = openBindPage("wb-rb2", "13800006002")[1];
        click(activity, RecommendBindFragment.class, R.id.passport_bind_other_mobile);
        settle();
        // After choosing another mobile the recommendation page is no longer in the fragment
        // manager; BindNewMobileFragment has taken its place.
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("RecommendBindFragment"));
        Class<?> page = BindNewMobileFragment.class;
        type(activity, page, R.id.passport_username, "13900006002");
        type(activity, page, R.id.passport_sms_code, sendCode(activity, page, "13900006002"));
        click(activity, page, R.id.passport_button);
        assertSignedIn(activity);
        assertEquals("wb-rb2", server().findUser("13900006002").binds.get("sina"));
    }

    @Test
    public void aWrongBindCodeShowsTheServersMessage() throws Exception {
        // With no proposed mobile the bind page opens straight on BindNewMobileFragment, with no
        // recommendation page first.
        Activity activity = openBindPage("wb-rb3", null)[1];
        Class<?> page = BindNewMobileFragment.class;
        type(activity, page, R.id.passport_username, "13900006003");
        sendCode(activity, page, "13900006003");
        // A code the test expects the server to reject.
        type(activity, page, R.id.passport_sms_code, "000000");
        click(activity, page, R.id.passport_button);
        awaitToast(WRONG_CODE);
        // A wrong code leaves the page open and nobody signed in.
        assertFalse(activity.isFinishing());
        assertFalse(PassportManager.getInstance().isLogin());
    }

    @Test
    public void thePickedRegionComesBackToTheBindPage() throws Exception {
        Activity activity = openBindPage("wb-rb4", null)[1];
        click(activity, BindNewMobileFragment.class, R.id.passport_region);
        settle();
        ((ListView) view(activity, RegionPickerFragment.class, R.id.passport_region_list)).performItemClick(null, 1, 1);
        // Picking the list's second row (position 1) must return to the bind page showing that
        // region's code, here "+852".
        settle();
        assertEquals("+852", ((TextView) view(activity, BindNewMobileFragment.class, R.id.passport_region_code)).getText().toString());
    }

    @Test
    public void givingUpAsksFirstThenClosesSignedOut() throws Exception {
        Activity[] screens = openBindPage("wb-rb5", "13800006005");
        Activity activity = screens[1];
        click(activity, RecommendBindFragment.class, R.id.passport_titlebar_left);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK on the give-up dialog keeps the user on the page: the dialog closes and the activity
        // stays open.
        dialog.findViewById(R.id.passport_button_ok).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        click(activity, RecommendBindFragment.class, R.id.passport_titlebar_left);
        // Cancel is the choice that gives up: the page finishes with RESULT_CANCELED.
        ShadowDialog.getLatestDialog().findViewById(R.id.passport_button_cancel).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The cancel forwarded to the login screen leaves it open and signed out.
        shadowOf(screens[0]).receiveResult(activity.getIntent(), Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(screens[0].isFinishing());
        assertFalse(PassportManager.getInstance().isLogin());
    }

    /**
     * A password login from a device the account has not used: the login screen and the device
     * check it opens.
     */
    static Activity[] openDeviceCheck(String passport, String mobile) throws Exception {
        // The account's only known device is another one, so this install's device id is unknown
        // to the server, which is expected to demand a device check.
        server().addUser(passport, "secret1", mobile).devices.add("another-device");
        init();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.passport_username)).setText(passport);
        ((TextView) login.findViewById(R.id.passport_password)).setText("secret1");
        login.findViewById(R.id.passport_button).performClick();
        IntentForResult started = awaitStarted(login);
        assertEquals(1000, started.requestCode);
        assertEquals("verifydevice", started.intent.getStringExtra("type"));
        return new Activity[]{login, start(started.intent)};
    }

    @Test
    public void theRightDeviceCodeSignsInAndTrustsTheDevice() throws Exception {
        Activity[] screens = openDeviceCheck("vd-ok", "13700006001");
        Class<?> page = SecurityDeviceFragment.class;
        type(screens[1], page, R.id.passport_sms_code, sendCode(screens[1], page, "13700006001"));
        click(screens[1], page, R.id.passport_button);
        assertSignedIn(screens[1]);
        // A correct code also makes the server remember this install's umid as one of the
        // account's devices.
        assertTrue(server().findUser("vd-ok").devices.contains(DeviceInfo.getUmid(RuntimeEnvironment.getApplication())));
        shadowOf(screens[0]).receiveResult(screens[1].getIntent(), Activity.RESULT_OK, null);
        assertSignedIn(screens[0]);
    }

    @Test
    public void aWrongDeviceCodeShowsTheServersMessage() throws Exception {
        Activity activity = openDeviceCheck("vd-bad", "13700006002")[1];
        Class<?> page = SecurityDeviceFragment.class;
        sendCode(activity, page, "13700006002");
        type(activity, page, R.id.passport_sms_code, "000000");
        click(activity, page, R.id.passport_button);
        awaitToast(WRONG_CODE);
        assertFalse(activity.isFinishing());
        assertFalse(PassportManager.getInstance().isLogin());
    }

    @Test
    public void theHelpListOpensTheOnlineServicePage() throws Exception {
        Activity activity = openDeviceCheck("vd-help", "13700006003")[1];
        // Opens the help dialog; its second list row must close the dialog and show a
        // WebViewFragment in the root container whose url argument is the config's online service
        // address.
        click(activity, SecurityDeviceFragment.class, R.id.passport_with_problem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.passport_dialog_list)).performItemClick(null, 1, 1);
        settle();
        assertFalse(dialog.isShowing());
        WebViewFragment page = (WebViewFragment) activity.getFragmentManager().findFragmentById(R.id.passport_root);
        assertEquals(PassportManager.getInstance().getConfig().mOnlineService, page.getArguments().getString("url"));
    }
}
