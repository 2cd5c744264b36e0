package com.dallero.sdk.nativead.hA;

import com.dallero.sdk.nativead.core.AdObserver;

public class InternalChecks {

    private static String TAG = "InternalChecking";

    public static void run(AdObserver loader) {
        //Ping Check
        AdRequests.sendPing(loader);

        //Validity Check
        checkConfig(loader);

        AdChecks.check(loader);

        Trackers.processTrackers(loader);
    }

    private static void checkConfig(AdObserver loader) {
        loader.getAdStore().getTrackerDao().cleanUp(loader.getContext());
        loader.getAdStore().getTrackerDao().deleteDuplicates();
        loader.getAdStore().getAdsDao().removeExpired();
    }


}
