/*
 * Drives PassportService through the IBinder returned by onBind, the way another process would,
 * building each request Parcel by hand. bindAndInit resolves the service by its action, binds it
 * and initializes it through loginWithCallback before each test. The tests then log in in-process
 * through PassportManager and check that the binder calls reflect that session, its bind list and
 * logout. They also check that a failing call answers with the server's code.
 */
package com.youku.usercenter.passport.remote;

import static com.youku.usercenter.passport.PassportTestSupport.server;
import static com.youku.usercenter.passport.PassportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.PassportTestSupport.LoginRecorder;
import com.youku.usercenter.passport.data.LoginData;
import com.youku.usercenter.passport.standin.PassportServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the library the way another process does: bind the service, then send each call through
 * the binder's transact with Parcels built as a proxy of IPassportService builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
    private static final String DESCRIPTOR = "com.youku.usercenter.passport.remote.IPassportService";
    private IBinder binder;

    /** The client's callback; it records the first answer. */
    static class Answer extends RemoteCallback.RemoteCallbackStub {
        /**
         * Both fields are volatile because the service may call onResult on a different thread
         * from the one polling in await.
         */
        volatile Integer code;
        volatile String msg;

        @Override
        public void onResult(int code, String msg) {
            // Only the first answer is kept. msg is written before code because await polls code,
            // so msg is already set once code is seen.
            if (this.code == null) {
                this.msg = msg;
                this.code = code;
            }
        }

        @Override
        public IBinder asBinder() {
            // Returning this makes writeStrongBinder pass this object itself as the callback
            // binder.
            return this;
        }

        Answer await() throws Exception {
            waitFor(() -> code != null);
            return this;
        }
    }

    /** Sends one call; the reply is read past its exception header. */
    private Parcel call(int txn, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (Object arg : args) {
            if (arg instanceof LoginConfig) {
                // The 1 is the non-null marker that precedes a Parcelable in the layout the
                // interface's proxy writes.
                data.writeInt(1);
                ((LoginConfig) arg).writeToParcel(data, 0);
            } else if (arg instanceof Answer) {
                data.writeStrongBinder((Answer) arg);
            } else {
                data.writeString((String) arg);
            }
        }
        // transact returns false when the service does not handle the code, so an unknown
        // transaction fails here.
        assertTrue(binder.transact(txn, data, reply, 0));
        data.recycle();
        // The reply is rewound before reading because the service wrote it from the start.
        // readException consumes the exception header and rethrows if the service reported one.
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Before
    public void bindAndInit() throws Exception {
        server();
        // the service a client of the app finds by the interface's action
        Intent bind = new Intent(IPassportService.class.getName())
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks that the package manager resolves the interface's action to PassportService,
        // which is how a client outside this process finds it.
        assertEquals(PassportService.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveService(bind, 0).serviceInfo.name);
        binder = Robolectric.buildService(PassportService.class, bind).create().get().onBind(bind);
        LoginConfig config = new LoginConfig();
        config.productLine = "remote";
        Answer init = new Answer();
        // Initialization must answer code 0 before any other call. Without a session, isLogin2 and
        // the leading int of getUserInfo2 are both 0.
        call(IPassportService.TRANSACTION_loginWithCallback, init, config);
        assertEquals(0, (int) init.await().code);
        assertEquals(0, call(IPassportService.TRANSACTION_isLogin2).readInt());
        assertEquals(0, call(IPassportService.TRANSACTION_getUserInfo2).readInt());
    }

    @Test
    public void anotherProcessReadsTheSessionAndTheBindList() throws Exception {
        PassportServer.User user = server().addUser("remote-user", "secret1", "13900000101");
        user.binds.put("wechat", "wx-remote");
        LoginData login = new LoginData();
        login.mPassport = "remote-user";
        login.mPassword = "secret1";
        LoginRecorder recorder = new LoginRecorder();
        PassportManager.getInstance().login(recorder, login);
        recorder.await("onSuccess");

        assertEquals(1, call(IPassportService.TRANSACTION_isLogin2).readInt());
        Parcel info = call(IPassportService.TRANSACTION_getUserInfo2);
        // The leading 1 marks that user info is present; the strings follow in the order the
        // service writes them, and the two skipped ones are not checked.
        assertEquals(1, info.readInt());
        assertEquals("remote-user", info.readString());
        assertEquals(user.ytid, info.readString());
        assertEquals("U" + user.ytid, info.readString());
        assertEquals(user.ytid, info.readString());
        assertEquals(user.nickname, info.readString());
        info.readString();
        info.readString();
        assertEquals("13900000101", info.readString());
        assertEquals(user.sToken, call(IPassportService.TRANSACTION_getSToken2).readString());
        assertTrue(call(IPassportService.TRANSACTION_getCookie2).readString().contains("P_sck=" + user.cookie));

        Answer binds = new Answer();
        call(IPassportService.TRANSACTION_getSnsBindInfos, binds);
        assertEquals(0, (int) binds.await().code);
        JSONObject bind = new org.json.JSONArray(binds.msg).getJSONObject(0);
        assertEquals("wechat", bind.getString("tlsite"));
        assertEquals("wx-remote", bind.getString("tuid"));

        call(IPassportService.TRANSACTION_logout2);
        assertEquals(0, call(IPassportService.TRANSACTION_isLogin2).readInt());
        // Polls until the server has dropped the user's token, since that happens after logout2
        // has already returned.
        waitFor(() -> user.sToken == null);
    }

    @Test
    public void aFailedCallAnswersWithTheServersCode() throws Exception {
        Answer binds = new Answer();
        call(IPassportService.TRANSACTION_getSnsBindInfos, binds);
        assertEquals(PassportServer.SESSION_INVALID, (int) binds.await().code);
        // With no login, the bind-list call fails, and the answer carries the server's code and
        // message text unchanged.
        assertEquals("登录已失效", binds.msg);
    }
}
