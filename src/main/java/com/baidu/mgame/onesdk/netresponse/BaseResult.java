package com.baidu.mgame.onesdk.netresponse;

/**
 * A server's reply, with the id of the request it answers.
 */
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
