package com.dallero.sdk.nativead.hA;

import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.core.AdStatSender;

/**
 * Start-up check of the reports: the stored statistics no reply has confirmed yet are sent again.
 */
public class AdChecks {
    static void check(AdObserver loader) {
        AdStatSender.enqueueRequests(loader);
    }
}
