/*
 * Gets the device advertising ID and its limit-ad-tracking flag by binding straight to the Play
 * services identifier service and sending raw Binder transactions. getAdvertisingId runs
 * fetchAdIdInfo on a new thread and passes the ID to a listener. fetchAdIdInfo blocks, so it must
 * run off the main thread. AdServiceConnection hands the binder from the connection callback to
 * the waiting thread through a one-slot queue. AdIdService wraps that binder and uses transaction
 * code 1 for the ID and code 2 for the flag, and the service is unbound once both calls return.
 */
package com.dallero.sdk.nativead.hA.Ha;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.dallero.sdk.nativead.logger.Logger;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdIdProvider {
    /**
     Fetches the Android Advertising Tracking ID on a background thread
     and passes it (or an empty string) to the listener.
     @param context
     @param listener
     **/
    public static void getAdvertisingId(Context context, AdIdListener listener) {
        // A separate thread is needed because fetchAdIdInfo throws on the main thread and waits
        // for the service to connect. The listener is therefore called on this background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdIdInfo adInfo = fetchAdIdInfo(context);
                    // A null ID is passed on as "", so the listener never gets null. If any
                    // exception is thrown, the listener is not called at all.
                    if (adInfo.getId() != null) {
                        listener.onAdIdReceived(adInfo.getId());
                    } else listener.onAdIdReceived("");
                    Logger.logDebug("<<<<<< google Advertising ID -> "+adInfo.getId());
                    Logger.logDebug("<<<<<< Limit Ad Tracking Enable -> "+adInfo.isLimitAdTracking());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     @throws IllegalStateException  if called from the main thread
     @throws Exception  if Google Play is not installed on the device
     @throws IOException  if Google Play failed to connect
     **/
    public static AdIdInfo fetchAdIdInfo(Context context) throws Exception {
        // Binding callbacks are delivered on the main thread, so waiting here for the binder would
        // never end.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            // If the Play Store package is absent, this throws NameNotFoundException, which
            // reaches the caller unchanged.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }
        AdServiceConnection connection = new AdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // If bindService returns false, the code skips to the IOException at the end.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // getBinder blocks until onServiceConnected has put the binder into the queue.
                AdIdService adIdService = new AdIdService(connection.getBinder());
                return new AdIdInfo(adIdService.getAdvertisingId(), adIdService.getLimitAdTracking(true));
            } finally {
                // Unbinding in finally releases the connection even when a transaction throws
                // RemoteException.
                context.unbindService(connection);
            }
        }
        throw new IOException("Google Play connection failed");
    }

    private static final class AdIdService implements IInterface {
        private IBinder remote;

        AdIdService(IBinder remote) {
            this.remote = remote;
        }

        public IBinder asBinder() {
            return this.remote;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            String id;
            try {
                // The interface token must match the descriptor the remote service checks.
                // readException then rethrows any error the service reported before the string is
                // read.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        boolean getLimitAdTracking(boolean limitTracking) throws RemoteException {
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean argument is sent as an int, 1 for true. The reply is read as an int,
                // and any nonzero value, such as 1, becomes true.
                data.writeInt(limitTracking ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }

    private static final class AdServiceConnection implements ServiceConnection {
        /**
         * Makes getBinder single-use: a second call throws IllegalStateException instead of
         * waiting on an empty queue.
         */
        boolean taken = false;
        /**
         * Has capacity 1, so only the first binder delivered is held until it is taken.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        IBinder getBinder() throws InterruptedException {
            if (this.taken)
                throw new IllegalStateException();
            this.taken = true;
            return this.queue.take();
        }
    }
}
