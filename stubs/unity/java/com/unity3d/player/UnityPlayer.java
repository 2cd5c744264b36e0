/*
 * Stand-in for the Unity engine's Java player class (com.unity3d.player.UnityPlayer), which a Unity
 * game brings with it; only the members the SDK's Unity bridge calls. The SDK's jar carries none of it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** The game's activity, set when it is created. */
    public static Activity currentActivity;

    /** Messages for the game's scripts, "object.method(message)", oldest first. */
    public static final List<String> sentMessages = new ArrayList<>();

    /** Hands a message to a method of a game object's scripts. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(gameObject + "." + method + "(" + message + ")");
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
