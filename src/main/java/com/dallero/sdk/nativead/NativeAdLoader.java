package com.dallero.sdk.nativead;

import android.content.Context;

import com.dallero.sdk.nativead.core.AdObserver;
import com.dallero.sdk.nativead.hA.AdRequests;
import com.dallero.sdk.nativead.hahA.ErrorReporter;

/**
 * Loads up to MAX_REQUEST native ads of one unit: the first load registers the device and
 * initialises; the ads (or a LoadErrorStatus) reach the listener on the main thread.
 */
public class NativeAdLoader {
    public static final int MAX_REQUEST = 5;

    private final Context context;
    private final String unitId;
    private final int requestNumber;
    private final NativeAdLoadingListener listener;

    private NativeAdLoader(Builder builder) {
        context = builder.context.getApplicationContext();
        unitId = builder.unitId;
        requestNumber = builder.requestNumber;
        listener = builder.listener;
    }

    public void loadAd() {
        AdObserver observer = AdObserver.getInstance(context);
        observer.setErrorReporter(ErrorReporter.getInstance(context));
        observer.setLoadLimit(requestNumber);
        observer.loadAd(unitId, listener);
        AdRequests.initialize(observer, unitId);
    }

    public static class Builder {
        private final Context context;
        private final String unitId;
        private int requestNumber = 1;
        private NativeAdLoadingListener listener;

        public Builder(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        /** Between 1 and MAX_REQUEST. */
        public Builder setRequestNumber(int requestNumber) {
            if (requestNumber < 1 || requestNumber > MAX_REQUEST)
                throw new IllegalArgumentException("requestNumber must be 1 to " + MAX_REQUEST);
            this.requestNumber = requestNumber;
            return this;
        }

        public Builder setListener(NativeAdLoadingListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
