/*
 * Runs the base application startup first, then initializes BDGameSDK with the application
 * instance.
 */
package com.baidu.mgame.onesdk.application;

import com.baidu.gamesdk.BDGameSDK;

public class OneApplication extends BaseApplication {
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	
		BDGameSDK.initApplication(getAppInstance());
	}

}
