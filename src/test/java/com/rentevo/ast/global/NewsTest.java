/*
 * Serves an ad document and its time window from a local HttpServer, runs NexusXmlChecker against
 * them, then calls display_new and checks whether the news frame with its WebView appears. The
 * handlers read the ad and adTime fields at request time, so a test can rewrite them before
 * calling check. Hiding, closing, pausing and destroying are each expected to leave no frame.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rentevo.nexus2.xml.NexusXmlChecker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends LauncherTest {
	static final String PAGE = "http://127.0.0.1/news.html";
	HttpServer server;
	String ad, adTime;

	@Before
	public void start() throws Exception {
		launch();
		// Port 0 lets the system pick a free port, which local() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad", exchange -> answer(exchange, ad));
		server.createContext("/time", exchange -> answer(exchange, adTime));
		server.start();
		long now = System.currentTimeMillis() / 1000;
		ad = "<ad>\n <url>" + PAGE + "</url>\n</ad>";
		// The window runs in seconds from a minute ago to an hour ahead, so the ad is current.
		adTime = "<adtime><start>" + (now - 60) + "</start><end>" + (now + 3600) + "</end></adtime>";
	}

	static void answer(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
		// body.length() counts chars; it equals the byte count only because every body here is
		// ASCII.
		exchange.sendResponseHeaders(200, body.length());
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body.getBytes());
		}
	}

	@After
	public void stop() {
		server.stop(0);
	}

	NexusXmlChecker check(String base) throws Exception {
		NexusXmlChecker checker = new NexusXmlChecker(launcher);
		// get() waits for the check to finish, so display_new sees its result.
		checker.execute(base + "/ad", base + "/time").get();
		launcher.display_new();
		return checker;
	}

	String local() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Test
	public void checkedAdIsShownAndHidden() throws Exception {
		check(local());
		WebView web = launcher.findViewById(R.id.webView);
		assertNotNull(launcher.findViewById(R.id.FrameNews));
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		launcher.hide_new();
		assertNull(launcher.findViewById(R.id.FrameNews));

		launcher.display_new();
		launcher.findViewById(R.id.button_close).performClick();
		assertNull(launcher.findViewById(R.id.FrameNews));

		launcher.display_new();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(launcher);
		assertNull(launcher.findViewById(R.id.FrameNews));

		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(launcher);
		// After onDestroy, display_new is expected to add nothing.
		launcher.display_new();
		assertNull(launcher.findViewById(R.id.FrameNews));
	}

	@Test
	public void adOutsideItsTimeIsNotShown() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// A window that opens ten minutes from now must keep the ad hidden.
		adTime = "<adtime><start>" + (now + 600) + "</start><end>" + (now + 3600) + "</end></adtime>";
		check(local()).releaseAll();
		assertNull(launcher.findViewById(R.id.FrameNews));
	}

	@Test
	public void serverDownOrBadDocumentLeavesNoAd() throws Exception {
		// The url element is never closed, so the document is malformed.
		ad = "<ad><url>" + PAGE + "</ad>";
		check(local()).releaseAll();
		assertNull(launcher.findViewById(R.id.FrameNews));
		server.stop(0);
		// No server listens on port 1, so both requests fail.
		check("http://127.0.0.1:1").releaseAll();
		assertNull(launcher.findViewById(R.id.FrameNews));
	}
}
