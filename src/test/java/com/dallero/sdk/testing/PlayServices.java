package com.dallero.sdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;

/**
 * Test stand-in for the device's Google Play services: the store package and the advertising-id
 * service that the SDK binds to, answering its two transactions.
 */
public final class PlayServices {
    private PlayServices() {
    }

    public static void install(Application app, final String advertisingId) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        if (code == 1) {
                            reply.writeString(advertisingId);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                });
    }
}
