package server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for the SDK's servers (order, session), which are not had here. On loopback, it
 * answers every request with a JSON object of the method, the path and the data it received (the
 * body, or the decoded query of a GET).
 */
public class SdkServer {

	/** Port 0 for any free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			Map<String, String> reply = new HashMap<String, String>();
			reply.put("method", exchange.getRequestMethod());
			reply.put("path", exchange.getRequestURI().getPath());
			reply.put("data", "GET".equals(exchange.getRequestMethod())
					? (query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8))
					: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
