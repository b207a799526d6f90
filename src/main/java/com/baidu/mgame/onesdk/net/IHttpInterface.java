package com.baidu.mgame.onesdk.net;

public interface IHttpInterface {

	/**
	 * Sends the request without blocking and returns its id; the outcome reaches the listener later.
	 * isPost: data is the UTF-8 body; else a GET with data, if any, URL-encoded as the query.
	 */
	int sendRequest(boolean isPost, String url, int requestType, String data, INetListener listener);
}
