/*
 * Reads the Google advertising ID by binding directly to the Play services identifier service and
 * exchanging raw Binder parcels. fetchAdvertisingId runs getAdvertisingIdInfo on a new thread,
 * because that method refuses the main thread. It reports the id, or an empty string when the id
 * is null, to the callback on that worker thread. getAdvertisingIdInfo binds, blocks in
 * BinderConnection until the service connects, queries through AdIdBinderProxy and unbinds after
 * any successful bind.
 */
package com.dallero.sdk.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.dallero.sdk.Ha.Logger;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdFetcher {
    public static void fetchAdvertisingId(final Context context, final ResultCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    AdvertisingIdInfo idInfo = AdvertisingIdFetcher.getAdvertisingIdInfo(context);

                    if (idInfo.getAdvertisingId() != null) {
                       callback.onResult(idInfo.getAdvertisingId());
                    } else {
                        callback.onResult("");
                    }

                    Logger.logIfEnabled("<<<<<< google Advertising ID -> " + idInfo.getAdvertisingId());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private static final class BinderConnection implements ServiceConnection {
        boolean connected = false;
        /**
         * Capacity one: it hands the binder from onServiceConnected to the worker thread blocked
         * in takeBinder.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }

        }

        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Single use: a second call throws IllegalStateException. take blocks with no timeout
         * until the service connects.
         */
        IBinder takeBinder() throws InterruptedException {
            if (this.connected) {
                throw new IllegalStateException();
            } else {
                this.connected = true;
                return this.binderQueue.take();
            }
        }
    }

    private static final class AdIdBinderProxy implements IInterface {
        private IBinder remote;

        AdIdBinderProxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        public IBinder asBinder() {
            return this.remote;
        }

        public String getAdvertisingId() throws RemoteException {
            String advertisingId;
            final android.os.Parcel data = android.os.Parcel.obtain(),
                    reply = android.os.Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction 1 sends only the interface token; the reply holds an exception
                // status followed by the id string.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                advertisingId = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return advertisingId;
        }

        boolean isLimitAdTrackingEnabled(boolean limitAdTracking) throws RemoteException {
            boolean limitEnabled;
            final android.os.Parcel data = android.os.Parcel.obtain();
            android.os.Parcel reply = android.os.Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(limitAdTracking ? 1 : 0);
                // Transaction 2 sends the flag as an int, and a nonzero reply int is read as true.
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                limitEnabled = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitEnabled;
        }
    }

    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        } else {
            try {
                // Throws if the Play Store package is not installed, before any bind is attempted.
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
            } catch (Exception e) {
                throw e;
            }

            AdvertisingIdFetcher.BinderConnection connection = new AdvertisingIdFetcher.BinderConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // Flag 1 is Context.BIND_AUTO_CREATE; a false return means the service could not be
            // bound and leads to the IOException below.
            if (context.bindService(intent, connection, 1)) {
                AdvertisingIdInfo idInfo;
                try {
                    AdvertisingIdFetcher.AdIdBinderProxy service = new AdvertisingIdFetcher.AdIdBinderProxy(connection.takeBinder());
                    // The limit-ad-tracking result is passed on, but AdvertisingIdInfo keeps only
                    // the id.
                    idInfo = new AdvertisingIdInfo(service.getAdvertisingId(), service.isLimitAdTrackingEnabled(true));
                } finally {
                    context.unbindService(connection);
                }

                return idInfo;
            }

            throw new IOException("Google Play connection failed");
        }
    }
}
