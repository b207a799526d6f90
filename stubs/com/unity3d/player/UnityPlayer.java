package com.unity3d.player;

import android.app.Activity;

/**
 * A plain stand-in for the Unity engine: only the activity that the game runs in.
 */
public class UnityPlayer {

	public static Activity currentActivity;
}
