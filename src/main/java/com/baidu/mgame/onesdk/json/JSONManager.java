/*
 * Turns request data into JSON strings. A string map becomes one JSON object as it stands, and the
 * crash upload reads the file that BaseApplication's handler writes and adds the device model and
 * SDK level. getJsonBuilder hands out one shared instance.
 */
package com.baidu.mgame.onesdk.json;

import android.content.Context;
import android.os.Build;

import com.baidu.mgame.onesdk.application.BaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class JSONManager {

	private static final JSONManager mBuilder = new JSONManager();

	public static JSONManager getJsonBuilder() {
		return mBuilder;
	}

	public String buildSimpleRequest(Map<String, String> sendMap) {
		return new JSONObject(sendMap).toString();
	}

	public String buildGetOrderId(Map<String, String> sendMap) {
		return buildSimpleRequest(sendMap);
	}

	/**
	 * The last crash that BaseApplication saved (empty when none), with the device model and SDK level.
	 */
	public String buildUploadCrash(Context context) {
		Map<String, Object> crash = new HashMap<String, Object>();
		// This is put first so the key is present, empty, when the file is absent or unreadable; a
		// successful read overwrites it.
		crash.put("crash", "");
		try {
			File crashFile = new File(context.getFilesDir(), BaseApplication.CRASH_FILE);
			// Reads the whole file as UTF-8. Files.readAllBytes throws IOException when the file
			// does not exist, which falls into the empty catch.
			crash.put("crash", new String(Files.readAllBytes(crashFile.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			// no crash saved
		}
		crash.put("model", Build.MODEL);
		// Stored as an int, so it appears unquoted in the JSON.
		crash.put("sdk", Build.VERSION.SDK_INT);
		return new JSONObject(crash).toString();
	}
}
