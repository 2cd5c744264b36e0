package com.dallero.example;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dallero.sdk.adview.DalleroUnity;
import com.dallero.sdk.adview.adutils.ADResultListener.ADResult;
import com.dallero.sdk.adview.adutils.AdLoadListener.LoadErrorStatus;
import com.dallero.sdk.adview.adutils.VerifyTokenListener.TokenResult;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity example: a game's activity on the Unity engine (its stand-in, stubs/unity) whose script
 * calls the SDK's Unity bridge, DalleroUnity, as a game's C# does through AndroidJavaClass, and prints
 * each call and each message that reaches its game object. The token, unit and test mode are the
 * intent's extras (README, "Run the Unity example").
 */
public class UnityExampleActivity extends UnityPlayerActivity {
    /** The game object whose script methods the bridge's messages name. */
    private static final String OBJECT = "DalleroAds";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String token, unit;
    private int delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = getIntent().getStringExtra("token");
        unit = getIntent().getStringExtra("unit");
        boolean testMode = getIntent().getBooleanExtra("testMode", true);
        print("getDalleroVersion() -> " + DalleroUnity.getDalleroVersion());
        print("initialize(" + token + ", " + testMode + ")");
        DalleroUnity.initialize(token, testMode);
        handler.post(this::update);
        waitForInitialize(50);
    }

    /** Asks isInitializeDone() every 200 ms (10 s at most), then verifies the token either way. */
    private void waitForInitialize(int triesLeft) {
        boolean done = DalleroUnity.isInitializeDone();
        if (!done && triesLeft > 0) {
            handler.postDelayed(() -> waitForInitialize(triesLeft - 1), 200);
            return;
        }
        print("isInitializeDone() -> " + done);
        print("verifyToken(" + OBJECT + ", OnTokenVerified, " + token + ")");
        DalleroUnity.verifyToken(OBJECT, "OnTokenVerified", token);
    }

    /** The engine's frame: hands each new message ("object.method(message)") to the game object. */
    private void update() {
        for (; delivered < UnityPlayer.sentMessages.size(); delivered++) {
            String message = UnityPlayer.sentMessages.get(delivered);
            String[] args = message.substring(message.indexOf('(') + 1, message.length() - 1).split(";;;");
            onMessage(message, message.substring(OBJECT.length() + 1, message.indexOf('(')), args);
        }
        if (!isFinishing()) handler.postDelayed(this::update, 100);
    }

    /** The game object's script; the bridge sends enum results as their positions. */
    private void onMessage(String message, String method, String[] args) {
        switch (method) {
            case "OnTokenVerified":
                print(message + ": " + TokenResult.values()[Integer.parseInt(args[0])]);
                print("loadAd(" + OBJECT + ", OnAdReady, OnLoadError, " + unit + ")");
                DalleroUnity.loadAd(OBJECT, "OnAdReady", "OnLoadError", unit);
                break;
            case "OnAdReady":
                print(message);
                print("showAd(" + OBJECT + ", OnShowAd, OnReward, " + unit + ")");
                DalleroUnity.showAd(OBJECT, "OnShowAd", "OnReward", unit);
                break;
            case "OnLoadError":
                print(message + ": " + LoadErrorStatus.values()[Integer.parseInt(args[1])]);
                finish();
                break;
            case "OnShowAd":
                print(message + ": " + ADResult.values()[Integer.parseInt(args[0])]);
                handler.postDelayed(this::finish, 2000); // a reward may follow
                break;
            default:
                print(message);
        }
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }
}
