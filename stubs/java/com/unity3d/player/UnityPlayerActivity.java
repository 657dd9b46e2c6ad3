/*
 * Stand-in for Unity's UnityPlayerActivity (Unity is a game engine, not part of this project):
 * the activity that shows the engine's view, here the UnityPlayer stand-in.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        mUnityPlayer.setBackgroundColor(Color.BLACK);
        setContentView(mUnityPlayer);
    }
}
