package com.baidu.gamesdk;

import android.app.Application;
import android.util.Log;

/**
 * A plain stand-in for the game's sign-in and payment SDK, which is not had here: it only logs
 * the application it is given.
 */
public class BDGameSDK {

	public static void initApplication(Application app) {
		Log.d("BDGameSDK", "initApplication " + app);
	}
}
