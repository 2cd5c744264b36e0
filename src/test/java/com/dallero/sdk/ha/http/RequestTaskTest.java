package com.dallero.sdk.ha.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dallero.sdk.Ha.ErrorReporter;
import com.dallero.sdk.prefs.ConfigPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = new AdServer();
        new ConfigPrefs(context).setBaseUrl(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends a token check (code 8) and idles the main looper until an answer came, for 10 s at most. */
    private String verify(String token) throws Exception {
        final String[] answer = new String[1];
        RequestTask task = new RequestTask(new RequestConfig(8, HttpMethod.POST, new ConfigPrefs(context)),
                ErrorReporter.getInstance(context), connectivity);
        task.setParameters(new JSONObject().put("token", token));
        task.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                answer[0] = (Looper.getMainLooper().isCurrentThread() ? "main " : "other ")
                        + response.getStatusCode() + " " + response.getBody();
            }

            @Override
            public void onNoInternet() {
                answer[0] = "no internet";
            }

            @Override
            public void onError() {
                answer[0] = "error";
            }
        });
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }

    @Test
    public void replyReachesTheCallbackOnTheMainThread() throws Exception {
        assertEquals("main 200 {\"code\":2001}", verify("demo-token"));
        assertEquals("demo-token", server.getRequests("api/token-valid").get(0).get("token"));
    }

    @Test
    public void errorStatusStillReachesOnResponse() throws Exception {
        assertEquals("main 404 {\"code\":4005}", verify("expired-token"));
    }

    @Test
    public void offlineAndUnreachableTakeTheFailurePaths() throws Exception {
        server.stop();
        assertEquals("error", verify("demo-token"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("no internet", verify("demo-token"));
    }
}
