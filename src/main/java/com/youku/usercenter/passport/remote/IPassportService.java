/*
 * Defines the cross-process passport API and its receiving side: a Binder subclass that decodes
 * each incoming transaction code into a call on the abstract interface methods, which a concrete
 * subclass implements. A caller writes the interface token, then the arguments in declaration
 * order, and sends them with one of the TRANSACTION_ codes. onTransact checks the token, reads the
 * arguments back in the same order, calls the method, and writes an exception marker followed by
 * any return value. Callback arguments travel as strong binders and are wrapped with
 * RemoteCallback.RemoteCallbackStub.asInterface, so results can come back later. Each nullable
 * parcelable is preceded by an int flag.
 */
package com.youku.usercenter.passport.remote;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException because the implementation can be reached from another
 * process; the TRANSACTION_ constants below fix the wire code of each method.
 */
public interface IPassportService extends IInterface {
    /**
     * Receiving half of the interface: a subclass supplies the method bodies, and this class turns
     * raw transactions into calls on them. Both sides must agree on the descriptor string and on
     * the argument order for each code; otherwise enforceInterface throws, or values are read into
     * the wrong parameters.
     */
    abstract class PassportServiceStub extends Binder implements IPassportService {
        public PassportServiceStub() {
            // Registers this object under the descriptor, so queryLocalInterface with the same
            // descriptor returns this object itself.
            attachInterface(this, "com.youku.usercenter.passport.remote.IPassportService");
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns this rather than a separate reference.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case follows the same steps: verify the interface token, read the arguments in
            // the exact order the caller wrote them, and call the method. It then writes the
            // no-exception marker before any return value, so the caller's readException sees the
            // marker first.
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; answering with the
                // descriptor lets the other side check which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.youku.usercenter.passport.remote.IPassportService");
                    return true;
                case TRANSACTION_login:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    // A leading int acts as a null flag. A 0 means no LoginConfig was sent, and
                    // null is passed on. Any other value means the config's fields follow, and
                    // LoginConfig.CREATOR rebuilds them.
                    this.login(data.readInt() != 0 ? LoginConfig.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loginWithCallback:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    // The callback binder is read first and the nullable LoginConfig second,
                    // matching the parameter order; a null binder becomes a null RemoteCallback.
                    this.loginWithCallback(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? LoginConfig.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_validatePassport2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    this.validatePassport2(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isLogin2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    // Booleans cross the boundary as an int, 1 for true and 0 for false, written
                    // after the no-exception marker.
                    boolean isLogin = this.isLogin2();
                    reply.writeNoException();
                    reply.writeInt(isLogin ? 1 : 0);
                    return true;
                case TRANSACTION_getSToken2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    // This local is declared once and reused by the next two cases, which share
                    // the switch scope; writeString accepts null, so a null token reaches the
                    // caller as null.
                    String text = this.getSToken2();
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case TRANSACTION_getYktk2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    text = this.getYktk2();
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case TRANSACTION_getCookie2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    text = this.getCookie2();
                    reply.writeNoException();
                    reply.writeString(text);
                    return true;
                case TRANSACTION_logout2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    this.logout2();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUserInfo2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    // A null UserInfoData is encoded as a single 0. Otherwise a 1 is written,
                    // followed by the object's own fields, so the caller must read the flag before
                    // unparcelling.
                    UserInfoData userInfo = this.getUserInfo2();
                    reply.writeNoException();
                    if (userInfo != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value rather
                        // than an argument.
                        userInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_onActivityResult2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    // requestCode and resultCode are read before the Intent, and the Intent is
                    // itself preceded by a null flag.
                    this.onActivityResult2(data.readInt(), data.readInt(), data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleMMAuth2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    this.handleMMAuth2(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSnsBindInfos:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    // Calls that take only a callback put nothing beyond the exception marker into
                    // the reply; their results arrive later through the RemoteCallback the caller
                    // passed.
                    this.getSnsBindInfos(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addSnsBind:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    this.addSnsBind(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deleteSnsBind:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    this.deleteSnsBind(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_shouldOverrideUrlLoading2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    boolean result = this.shouldOverrideUrlLoading2(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_h5ToNativeLogin2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    this.h5ToNativeLogin2(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_refreshSToken2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    this.refreshSToken2();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_handleCookieError2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    // The int is read before the long, matching handleCookieError2's parameter
                    // order; the result variable is reused from the shouldOverrideUrlLoading2
                    // case.
                    result = this.handleCookieError2(data.readInt(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_isLogining2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    result = this.isLogining2();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_getUserTags2:
                    data.enforceInterface("com.youku.usercenter.passport.remote.IPassportService");
                    // After the callback binder, three strings are read in order: the user id
                    // type, the user id and the request id.
                    this.getUserTags2(RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder()), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here are left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Declaration order here does not follow transaction-code order; the TRANSACTION_ constants
     * alone decide which code reaches which method.
     */
    boolean isLogining2() throws RemoteException;

    void login(LoginConfig loginConfig) throws RemoteException;

    void onActivityResult2(int requestCode, int resultCode, Intent data) throws RemoteException;

    void loginWithCallback(RemoteCallback callback, LoginConfig loginConfig) throws RemoteException;

    void validatePassport2(String info, String type) throws RemoteException;

    boolean isLogin2() throws RemoteException;

    String getSToken2() throws RemoteException;

    String getCookie2() throws RemoteException;

    UserInfoData getUserInfo2() throws RemoteException;

    String getYktk2() throws RemoteException;

    void handleMMAuth2(String code) throws RemoteException;

    void getSnsBindInfos(RemoteCallback callback) throws RemoteException;

    void addSnsBind(RemoteCallback callback, String name) throws RemoteException;

    void deleteSnsBind(RemoteCallback callback, String bindId) throws RemoteException;

    boolean shouldOverrideUrlLoading2(String url) throws RemoteException;

    void h5ToNativeLogin2(RemoteCallback remoteCallback) throws RemoteException;

    void logout2() throws RemoteException;

    void refreshSToken2() throws RemoteException;

    boolean handleCookieError2(int code, long overtime) throws RemoteException;
    void getUserTags2(RemoteCallback callback, String mUserIdType, String mUserId, String mRequestId) throws RemoteException;
    /**
     * The codes run from FIRST_CALL_TRANSACTION + 0 to + 19, one per method. Both sides must use
     * identical values, so changing or reusing one would route calls to the wrong method.
     */
    static final int TRANSACTION_isLogining2 = IBinder.FIRST_CALL_TRANSACTION + 18;
    static final int TRANSACTION_refreshSToken2 = IBinder.FIRST_CALL_TRANSACTION + 16;
    static final int TRANSACTION_handleCookieError2 = IBinder.FIRST_CALL_TRANSACTION + 17;
    static final int TRANSACTION_getUserTags2 = IBinder.FIRST_CALL_TRANSACTION + 19;
    static final int TRANSACTION_h5ToNativeLogin2 = IBinder.FIRST_CALL_TRANSACTION + 15;
    static final int TRANSACTION_shouldOverrideUrlLoading2 = IBinder.FIRST_CALL_TRANSACTION + 14;
    static final int TRANSACTION_deleteSnsBind = IBinder.FIRST_CALL_TRANSACTION + 13;
    static final int TRANSACTION_addSnsBind = IBinder.FIRST_CALL_TRANSACTION + 12;
    static final int TRANSACTION_getSnsBindInfos = IBinder.FIRST_CALL_TRANSACTION + 11;
    static final int TRANSACTION_handleMMAuth2 = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int TRANSACTION_onActivityResult2 = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_getUserInfo2 = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_logout2 = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_getCookie2 = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_getYktk2 = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_getSToken2 = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_isLogin2 = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_validatePassport2 = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_loginWithCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 0;
}
