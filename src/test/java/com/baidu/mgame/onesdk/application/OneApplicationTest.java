/*
 * Checks under Robolectric three things. The application Android creates is a OneApplication, it
 * registered itself as BaseApplication's instance, and it handed itself to
 * BDGameSDK.initApplication, which is seen through the log line that call writes.
 */
package com.baidu.mgame.onesdk.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OneApplicationTest {

	@Test
	public void androidCreatesOneApplicationAndHandsItToTheGameSdk() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof OneApplication);
		assertSame(app, BaseApplication.getAppInstance());
		assertTrue(ShadowLog.getLogsForTag("BDGameSDK").stream()
				.anyMatch(log -> log.msg.equals("initApplication " + app)));
	}
}
