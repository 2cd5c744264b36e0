/*
 * Stand-in for the Unity engine's game activity (com.unity3d.player.UnityPlayerActivity): it only
 * makes itself the player's current activity, as the engine does. The SDK's jar carries none of it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
