/*
 * Drives NetUtil's request methods against a local SdkServer, which echoes each request's method,
 * path and data as JSON, and checks that the echo reached the listener under the right request id.
 * Recorder keeps the last success or error. await pumps the main looper until one of them arrives,
 * because NetManager delivers outcomes by posting to that looper. The server's base URL is set as
 * onesdk.server; Constants reads that property when it is initialised, which is when its order and
 * session URLs are fixed.
 */
package com.baidu.mgame.onesdk.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.baidu.mgame.onesdk.netresponse.BaseResult;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
	private static final Map<String, String> ORDER = Collections.singletonMap("orderId", "42");
	private static final String ORDER_JSON = "{\"orderId\":\"42\"}";
	/**
	 * Shared by all tests and set once in startServer.
	 */
	private static String base;
	private final NetUtil net = NetUtil.getInstance();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Not final: the failure test swaps in a fresh Recorder so the earlier 404 cannot satisfy the
	 * next await.
	 */
	private Recorder recorder = new Recorder();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server pick a free port, and the chosen port is read back from its bound
		// address.
		base = "http://127.0.0.1:" + SdkServer.start(0).getAddress().getPort();
		System.setProperty("onesdk.server", base);
	}

	private static class Recorder implements NetUtil.IRequestListener {
		BaseResult result;
		int errorId, errCode;

		@Override
		public void onRequestSuccess(BaseResult object) {
			result = object;
		}

		@Override
		public void onRequestError(int requestId, int errCode, String msg) {
			// errorId also serves as await's arrival flag, which works because request ids start
			// at 1.
			errorId = requestId;
			this.errCode = errCode;
		}
	}

	private JSONObject await(int id) throws Exception {
		// Waits up to 250 rounds of 20 ms, about five seconds. Each round runs the callbacks
		// posted to the main looper, which is how Recorder gets filled.
		for (int i = 0; i < 250 && recorder.result == null && recorder.errorId == 0; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		// Whichever outcome arrived must carry the id the request method returned. After a timeout
		// both are unset, so the id is compared with 0 and the check fails.
		assertEquals(id, recorder.result == null ? recorder.errorId : recorder.result.getRequestID());
		// Null marks an error outcome; a success body is the server's echo JSON.
		return recorder.result == null ? null : new JSONObject(recorder.result.getResponse());
	}

	private void assertReply(int id, String method, String path, String data) throws Exception {
		JSONObject reply = await(id);
		assertEquals(method, reply.getString("method"));
		assertEquals(path, reply.getString("path"));
		// For a GET, the echoed data is the decoded query; for a POST, it is the body.
		assertEquals(data, reply.getString("data"));
	}

	@Test
	public void simpleRequestPostsTheMapAsJson() throws Exception {
		assertReply(net.requestSimpleDataFromServer(ORDER, base + "/simple", recorder), "POST", "/simple", ORDER_JSON);
	}

	@Test
	public void orderIdRequestGoesToTheOrderServer() throws Exception {
		assertReply(net.requestGetOrderId(ORDER, recorder), "POST", "/order", ORDER_JSON);
	}

	@Test
	public void sessionVerificationGoesToTheSessionServer() throws Exception {
		assertReply(net.sessionVerification(ORDER, recorder), "POST", "/session", ORDER_JSON);
	}

	@Test
	public void uploadDataSendsTheSavedCrash() throws Exception {
		// Invokes the default handler that the application installed, so the crash file holds this
		// exception's trace before the upload reads it.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		// The echoed data is the uploaded crash JSON, so it is parsed a second time.
		JSONObject crash = new JSONObject(await(net.uploadData(context, base + "/crash", recorder)).getString("data"));
		assertTrue(crash.getString("crash").startsWith("java.lang.IllegalStateException: boom"));
		assertEquals(35, crash.getInt("sdk"));
	}

	@Test
	public void dataStatisticsSendsTheUrlAlone() throws Exception {
		// Empty echoed data means the GET carried no query string.
		assertReply(net.dataStatistics(context, base + "/stats", recorder), "GET", "/stats", "");
	}

	@Test
	public void sendOrderInfoPostsTheOrder() throws Exception {
		assertReply(net.sendOrderInfo(context, base + "/info", ORDER, recorder), "POST", "/info", ORDER_JSON);
	}

	@Test
	public void orderSignRequestSendsTheOrderAsQuery() throws Exception {
		// The order JSON travels URL-encoded in the query, and the server decodes it back, so it
		// compares equal to ORDER_JSON.
		assertReply(net.requestGetOrderSign(base + "/sign", ORDER, recorder), "GET", "/sign", ORDER_JSON);
	}

	@Test
	public void failedRequestReachesOnRequestErrorAndNullListenerIsSkipped() throws Exception {
		// A server with no contexts answers every path with 404, which gives an HTTP error rather
		// than a connection failure.
		HttpServer noContext = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		noContext.start();
		String url = "http://127.0.0.1:" + noContext.getAddress().getPort() + "/";
		assertNull(await(net.dataStatistics(context, url, recorder)));
		assertEquals(404, recorder.errCode);
		// Once the server is stopped its port refuses connections, so the next request fails with
		// an IOException and errCode -1.
		noContext.stop(0);
		recorder = new Recorder();
		// A request with a null listener must not throw and must leave nothing for the recorder.
		net.requestSimpleDataFromServer(ORDER, url, null);
		assertNull(await(net.requestSimpleDataFromServer(ORDER, url, recorder)));
		assertEquals(-1, recorder.errCode);
	}
}
