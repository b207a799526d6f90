/*
 * Wraps a response body as text, together with a request id that stays 0 until setRequestID
 * assigns one.
 */
package com.baidu.mgame.onesdk.netresponse;

public class BaseResult {
	private int mRequestID;
	private final String mResponse;

	public BaseResult(String response) {
		mResponse = response;
	}

	public int getRequestID() {
		return mRequestID;
	}

	public void setRequestID(int requestID) {
		mRequestID = requestID;
	}

	public String getResponse() {
		return mResponse;
	}
}
