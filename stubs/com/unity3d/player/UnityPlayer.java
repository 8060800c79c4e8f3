// Stand-in for the Unity engine's UnityPlayer (stubs/): it keeps the messages that the plugin
// sends to the game, in the order sent, and writes each to the log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public class UnityPlayer
{
    public static Activity currentActivity;

    /** Each message as { game object, method, message }; the game's part reads them from here. */
    public static final LinkedBlockingQueue<String[]> s_messages = new LinkedBlockingQueue<String[]>();

    public static void UnitySendMessage(String game_object, String method, String message)
    {
        Log.i("Unity", game_object + "." + method + "(" + message + ")");
        s_messages.add(new String[] { game_object, method, message });
    }
}
