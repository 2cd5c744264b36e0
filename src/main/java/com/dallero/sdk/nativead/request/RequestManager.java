/*
 * Runs queued requests strictly one at a time, with all state held in static fields. enqueue adds
 * a request and posts START_QUEUE. The handler peeks the head and executes it, and the head stays
 * in the queue until its callback resolves. A failed request is retried after a delay; after a
 * success or a third failure the head is removed and the next one starts. While a request runs,
 * START_QUEUE is turned into WAIT, which re-checks after 4 seconds.
 */
package com.dallero.sdk.nativead.request;

import android.os.Handler;
import android.os.Message;

import com.dallero.sdk.nativead.logger.Logger;

public class RequestManager {

    private static RequestManager instance = null;
    private static RequestQueue queue;
    private static RequestHandler handler;

    private static int retryCount = 0;

    /**
     * Indexed by retryCount after it is incremented: the first failure waits retryDelays[1] = 2500
     * ms and the second waits 6500 ms. The third failure stops retrying, so indexes 0 and 3 are
     * never read.
     */
    private static final int[] retryDelays = new int[]{
            0,//not used
            2500,//2.5sec after the first failure
            6500,//6.5sec after the second failure
            9000//not used
    };
    private static boolean busy = false;

    private RequestManager() {
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the first call must come
     * from a thread that has one.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
            queue = new RequestQueue();
            handler = new RequestHandler();
            handler.sendEmptyMessage(RequestHandler.START_QUEUE);
        }
        return instance;
    }

    public void enqueue(SystemRequest request) {
        queue.offer(request);
        handler.sendEmptyMessage(RequestHandler.START_QUEUE);
    }

    /**
     * A null head only clears busy and does not post another START_QUEUE.
     */
    private static void process(final SystemRequest request) {
        if (request == null) {
            busy = false;
            return;
        }
        request.setCallback(new ResultCallback() {
            @Override
            public void onResult(boolean result) {
                Logger.logDebug("REQUEST RESULT IS->'" + (result ? "TRUE" : "FALSE") + "' |--| with URL:" + request.getRequestType().getUrl());

                if (!result) {
                    retryCount++;
                    // After the third consecutive failure the request falls through and is dropped
                    // like a success.
                    if (retryCount != 3) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                process(request);
                            }
                        }, retryDelays[retryCount]);

                        return;
                    }
                }
                // retryCount is shared across requests, so it is reset here before the next head
                // starts.
                queue.removeHead();
                retryCount = 0;
                busy = false;
                handler.sendEmptyMessage(RequestHandler.START_QUEUE);
            }
        });
        // busy is set before execute, so a callback that fires during execute still leaves busy
        // false.
        busy = true;
        request.execute();
    }

    private static class RequestHandler extends Handler {
        private static final int START_QUEUE = 100;
        private static final int WAIT = 200;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_QUEUE:
                    if (queue.size() == 0) {
                        Logger.logDebug("Queue Size->" + queue.size());
                        return;
                    }
                    // While busy, dispatch is deferred through WAIT and rescheduled 4000 ms later,
                    // rather than dropped.
                    if (busy) {
                        sendEmptyMessage(RequestHandler.WAIT);
                        break;
                    }
                    Logger.logDebug("Queue Size->" + queue.size());
                    process(queue.peek());
                    break;
                case WAIT:
                    Logger.logDebug("<<<<---- SUSPEND ---->>>>");
                    sendEmptyMessageDelayed(START_QUEUE, 4000);
                    break;
            }
        }
    }
}
