/*
 * Numbers each request, then on a new thread builds a GET or POST. A 2xx body is read into a
 * BaseResult; otherwise the status and message are kept. The matching listener call is posted to
 * the main looper. getHttpConnect lazily creates the one instance and synchronizes the check.
 */
package com.baidu.mgame.onesdk.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mgame.onesdk.netresponse.BaseResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared HTTP client: a thread per request, its outcome posted to the main thread.
 */
public class NetManager implements IHttpInterface {

	private static NetManager mInstance;
	private final AtomicInteger mLastRequestId = new AtomicInteger();

	public static synchronized NetManager getHttpConnect() {
		if (mInstance == null) {
			mInstance = new NetManager();
		}
		return mInstance;
	}

	@Override
	public int sendRequest(final boolean isPost, final String url, int requestType, final String data,
						   final INetListener listener) {
		// The first id is 1, and incrementAndGet keeps ids distinct across concurrent callers.
		final int requestId = mLastRequestId.incrementAndGet();
		new Thread(() -> {
			Runnable outcome;
			try {
				// The whole data string is encoded as one value. For example, a GET of url with
				// data a=b goes to url?a%3Db. A null data leaves the URL unchanged.
				String target = isPost || data == null ? url : url + "?" + URLEncoder.encode(data, "UTF-8");
				HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
				if (isPost) {
					connection.setDoOutput(true);
					try (OutputStream out = connection.getOutputStream()) {
						out.write(data.getBytes(StandardCharsets.UTF_8));
					}
				}
				int status = connection.getResponseCode();
				// Any status from 200 to 299 counts as success. For example, 404 / 100 is 4, so
				// the listener gets onNetResponseErr with errCode 404.
				if (status / 100 == 2) {
					try (InputStream in = connection.getInputStream()) {
						BaseResult result = new BaseResult(new String(in.readAllBytes(), StandardCharsets.UTF_8));
						outcome = () -> listener.onNetResponse(result, requestId);
					}
				} else {
					String message = connection.getResponseMessage();
					outcome = () -> listener.onNetResponseErr(requestId, status, message);
				}
				connection.disconnect();
			} catch (IOException e) {
				// Connection, write or read failures are reported with errCode -1 and the
				// exception's message.
				outcome = () -> listener.onNetResponseErr(requestId, -1, e.getMessage());
			}
			// Posting to the main looper makes every listener call run on the main thread rather
			// than on this worker.
			new Handler(Looper.getMainLooper()).post(outcome);
		}).start();
		return requestId;
	}
}
