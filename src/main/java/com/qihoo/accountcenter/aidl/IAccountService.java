package com.qihoo.accountcenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service of the outside account app, in the form the aidl tool gives an interface (the caller's
 * side): the code binds it when the app is installed and falls back to HTTP when it is not.
 */
public interface IAccountService extends IInterface {

    int login(String pkgName, String account, String appKey, int type, String cookieUrl, String authUrl,
            String[] result) throws RemoteException;

    int register(String pkgName, String signKey, String appKey, int type, String name, String regUrl,
            String[] result) throws RemoteException;

    /** The accounts the service remembers, newest first; null when none. */
    String[] getAccounts(String pkgName, String appKey) throws RemoteException;

    /** Forgets a remembered account; 0 when done. */
    int removeAccount(String pkgName, String appKey, String account) throws RemoteException;

    abstract class Stub extends Binder implements IAccountService {
        private static final String DESCRIPTOR = "com.qihoo.accountcenter.aidl.IAccountService";
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAccounts = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_removeAccount = IBinder.FIRST_CALL_TRANSACTION + 3;

        public static IAccountService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAccountService) {
                return (IAccountService) local;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements IAccountService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int login(String pkgName, String account, String appKey, int type, String cookieUrl,
                    String authUrl, String[] result) throws RemoteException {
                return call(TRANSACTION_login, pkgName, account, appKey, type, cookieUrl, authUrl, result);
            }

            @Override
            public int register(String pkgName, String signKey, String appKey, int type, String name,
                    String regUrl, String[] result) throws RemoteException {
                return call(TRANSACTION_register, pkgName, signKey, appKey, type, name, regUrl, result);
            }

            @Override
            public String[] getAccounts(String pkgName, String appKey) throws RemoteException {
                Parcel reply = transact(TRANSACTION_getAccounts, pkgName, appKey, null);
                try {
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int removeAccount(String pkgName, String appKey, String account) throws RemoteException {
                Parcel reply = transact(TRANSACTION_removeAccount, pkgName, appKey, account);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            private Parcel transact(int code, String pkgName, String appKey, String account)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(appKey);
                    if (account != null) {
                        data.writeString(account);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException ex) {
                    reply.recycle();
                    throw ex;
                } finally {
                    data.recycle();
                }
            }

            private int call(int code, String a, String b, String c, int type, String d, String e, String[] result)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    data.writeInt(type);
                    data.writeString(d);
                    data.writeString(e);
                    data.writeInt(result.length);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    int ret = reply.readInt();
                    reply.readStringArray(result);
                    return ret;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
