package com.raltaria.common.data.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.raltaria.launcher.logit.http.app.AppCheckRequest;
import com.raltaria.launcher.models.localApps.CheckAppSuper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;

/** AppCheckRequest reaches a loopback server through the standard proxy settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamFactoryBaseTest {
	HttpServer server;
	String outcome;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/games/appcheck.action", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			byte[] body = "{\"message\":0}".getBytes("UTF-8");
			exchange.sendResponseHeaders(query.equals("packagename=ok.app") ? 200 : 202, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	String check(String packageName) throws InterruptedException {
		outcome = null;
		AppCheckRequest request = new AppCheckRequest();
		request.setCallback(new ResultCallback<Object>() {
			public void onSuccess(Object result) {
				outcome = "type " + ((CheckAppSuper) result).getCheckType();
			}

			public void onFailure() {
				outcome = "failure";
			}
		});
		request.execute(packageName);
		for (int i = 0; i < 500 && outcome == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return outcome;
	}

	@Test
	public void parsedAnswerOf200GoesToOnSuccess() throws Exception {
		assertEquals("type 0", check("ok.app"));
	}

	@Test
	public void non200AnswerGoesToOnFailure() throws Exception {
		assertEquals("failure", check("other.app"));
	}

	@Test
	public void unreachableHostGoesToOnFailure() throws Exception {
		server.stop(0);
		assertEquals("failure", check("ok.app"));
	}
}
