/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.baidu.mgame.onesdk.utils;

import android.util.Log;

public class LogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
