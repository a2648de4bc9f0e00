package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity, which the Unity host brings at run time and no
 * registry serves. A plain Activity, so that the plug-in's activity runs under Robolectric.
 */
public class UnityPlayerActivity extends Activity {
}
