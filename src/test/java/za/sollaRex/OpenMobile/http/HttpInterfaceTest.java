package za.sollaRex.OpenMobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import za.sollaRex.OpenMobile.http2.ApacheRequestFactory;
import za.sollaRex.OpenMobile.http2.HttpResponse2;
import za.sollaRex.OpenMobile.http2.ResponseHandler;

/**
 * The app's HTTP client as the login states use it (a request with a response handler): how a
 * hotspot's failures and redirects reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpInterfaceTest {

	private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
	/** records onSuccess/onError with the response, as the states' callbacks receive them */
	private final ResponseHandler handler = new ResponseHandler() {
		@Override
		public void onError(HttpResponse2 response) {
			results.add(new Object[] {"error", response});
		}

		@Override
		public void onSuccess(HttpResponse2 response) {
			results.add(new Object[] {"success", response});
		}
	};

	@Test
	public void silentGatewayIsReportedAsTimeout() throws Exception {
		// accepts connections (backlog) and never answers
		try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
			HttpInterface client = new ApacheRequestFactory().getApacheInstance("test");
			client.setReadTimeout(300);
			client.sendHttpRequest("http://127.0.0.1:" + silent.getLocalPort() + "/", 0, null, handler);
			Object[] result = next();
			assertEquals("error", result[0]);
			assertEquals(-3, ((HttpResponse2) result[1]).getResponseCode());
		}
	}

	@Test
	public void refusedConnectionIsReportedAsError() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = closed.getLocalPort();
		}
		new ApacheRequestFactory().getApacheInstance("test").sendHttpRequest("http://127.0.0.1:" + port + "/", 0, null, handler);
		Object[] result = next();
		assertEquals("error", result[0]);
		assertEquals(-1, ((HttpResponse2) result[1]).getResponseCode());
		assertNotNull(((HttpResponse2) result[1]).getThrowable());
	}

	@Test
	public void redirectIsNotFollowedButPassedOnWithItsLocation() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Location", "http://portal.example/login");
			exchange.sendResponseHeaders(307, -1);
			exchange.close();
		});
		server.start();
		try {
			new ApacheRequestFactory().getApacheInstance("test")
					.sendHttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/amion.html", 0, null, handler);
			Object[] result = next();
			assertEquals("success", result[0]);
			HttpResponse2 response = (HttpResponse2) result[1];
			assertEquals(302, response.getResponseCode());
			assertEquals("http://portal.example/login", ((Map<String, List<String>>) response.getHeaderFields()).get("Location").get(0));
		} finally {
			server.stop(0);
		}
	}

	private Object[] next() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Object[] result = results.poll(50, TimeUnit.MILLISECONDS);
			if (result != null) {
				return result;
			}
		}
		throw new AssertionError("no response");
	}
}
