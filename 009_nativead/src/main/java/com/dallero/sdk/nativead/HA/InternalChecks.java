package com.dallero.sdk.nativead.hA;

public class InternalChecks {

    private static String TAG = "InternalChecking";

    static void run(AdLoader loader) {
        //Ping Check
        AdRequests.sendPing(loader);

        //Validity Check
        checkConfig(loader);

        AdChecks.check(loader);

        Trackers.processTrackers(loader);
    }

    private static void checkConfig(AdLoader loader) {
        loader.getAdStore().getTrackerTable().refresh(loader.getContext());
        loader.getAdStore().getTrackerTable().removeStale();
        loader.getAdStore().getAdTable().removeExpired();
    }


}
