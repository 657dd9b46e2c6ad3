/*
 * Stand-in for Unity's UnityPlayer (Unity is a game engine, not part of this project): the
 * engine's view, and UnitySendMessage, which here records and prints each message that the Java
 * side sends to a script's game object, as a Unity script would receive it.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        String text = object + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(text);
        }
        System.out.println("UnitySendMessage " + text);
    }
}
