package com.baidu.mgame.onesdk.net;

public class Constants {

	/**
	 * Base URL of the SDK's servers, set by the system property onesdk.server.
	 */
	public static final String SERVER = System.getProperty("onesdk.server", "http://127.0.0.1:8080");

	public static final String SLIENTPROMOTION_SERVER = SERVER + "/order";

	public static final String SessionVerification_url = SERVER + "/session";
}
