package com.youku.usercenter.passport.config;

import static com.youku.usercenter.passport.PassportTestSupport.init;
import static com.youku.usercenter.passport.PassportTestSupport.server;
import static com.youku.usercenter.passport.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.youku.usercenter.passport.LoginStateManager;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportTestSupport.LoginRecorder;
import com.youku.usercenter.passport.PassportTestSupport.Recorder;
import com.youku.usercenter.passport.R;
import com.youku.usercenter.passport.activity.LoginActivity;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.result.ConfigResult;
import com.youku.usercenter.passport.standin.PassportServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    static ConfigResult fetch() throws Exception {
        Recorder<ConfigResult> recorder = new Recorder<ConfigResult>();
        PassportManager.getInstance().getService().fetchConfig(recorder);
        // Blocks until the recorder has heard onSuccess and returns the ConfigResult it was given.
        return recorder.await("onSuccess");
    }

    @Test
    public void aChangedConfigIsAppliedAndAnUnchangedOneSkipped() throws Exception {
        PassportServer server = server();
        PassportServer.User user = server.addUser("config-user", "secret1", "13900000701");
        PassportManager manager = init();
        LoginData data = new LoginData();
        data.mPassport = "config-user";
        data.mPassword = "secret1";
        LoginRecorder login = new LoginRecorder();
        manager.login(login, data);
        login.await("onSuccess");
        String yktk = manager.getYktk();
        LoginStateManager state = LoginStateManager.getInstance(RuntimeEnvironment.getApplication());
        // Kept so the finally block can put the server's config back for the tests that follow;
        // the edited copy below is built from its text, so those puts never touch the saved
        // object.
        JSONObject saved = server.globalConfig;
        try {
            server.globalConfig = new JSONObject(saved.toString()).put("mtopSwitch", true)
                    .put("riskuser.trustdomains", "a.example,b.example").put("tokenExChange", true)
                    .put("ptoken.refresh.interval", 1234);
            new ConfigCallback(new TopNoticeTask(RuntimeEnvironment.getApplication())).onSuccess(fetch());
            // The comma-separated value is expected back as a two-element list, in order.
            assertEquals(Arrays.asList("a.example", "b.example"), state.getTrustDomains());
            assertTrue(manager.getConfig().getMtopServer());
            assertEquals(1234, state.getDeltaTime());
            assertEquals(server.getUrl() + PassportServer.TOP_NOTICE_PATH,
                    new JSONArray(state.getLoginTopNotice()).getJSONObject(0).getString("imgUrl"));
            // the token exchange runs through the mtop gateway now
            waitFor(() -> !yktk.equals(user.yktk) && user.yktk.equals(manager.getYktk()));

            // A local value set after the first apply. The second fetch returns the same config,
            // so it is expected not to be applied again, and this value survives; were it
            // reapplied, the list would be a.example and b.example once more.
            state.setRiskUserTrustDomains("kept.example");
            new ConfigCallback(new TopNoticeTask(RuntimeEnvironment.getApplication())).onSuccess(fetch());
            assertEquals(Arrays.asList("kept.example"), state.getTrustDomains());
        } finally {
            server.globalConfig = saved;
        }
    }

    @Test
    public void theTopNoticeOfTheFetchedConfigShowsOnTheLoginScreen() throws Exception {
        init();
        // the config is fetched 60 to 119 s after init
        shadowOf(Looper.getMainLooper()).idleFor(120, TimeUnit.SECONDS);
        // A non-null MD5 is taken as the sign that the timed fetch has stored a config before the
        // login screen is built.
        waitFor(() -> LoginStateManager.getInstance(RuntimeEnvironment.getApplication()).getConfigMd5() != null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.passport_top_notice).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBrokenConfigChangesNothing() throws Exception {
        init();
        LoginStateManager state = LoginStateManager.getInstance(RuntimeEnvironment.getApplication());
        ConfigResult result = new ConfigResult();
        // login_urls holds a string where a list is expected, while mtopSwitch and
        // riskuser.trustdomains are well formed.
        result.mConfigData = "{\"mtopSwitch\":false,\"login_urls\":\"not a list\",\"riskuser.trustdomains\":\"x.example\"}";
        new ConfigCallback(new TopNoticeTask(RuntimeEnvironment.getApplication())).onSuccess(result);
        new ConfigCallback(new TopNoticeTask(RuntimeEnvironment.getApplication())).onFailure(result);
        // Neither the malformed success nor the failure that follows may store anything: no MD5 is
        // saved and even the valid trust domain is left out, so a config is applied whole or not
        // at all.
        assertNull(state.getConfigMd5());
        assertTrue(state.getTrustDomains().isEmpty());
    }
}
