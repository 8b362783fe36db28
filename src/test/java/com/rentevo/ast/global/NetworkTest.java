/*
 * Drives the launcher's socket calls against local ServerSockets and checks the netState and
 * netRecv lines the engine is told. setUp gives the launcher its server address before any test
 * connects, and stop closes the link after each test. Each netConn type is expected at its own
 * port: 1 at 9000, 10 at 9010, 2 at 9070 and 30 at 9020.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ServiceConnection;

import com.lguplus.common.bill.IBillSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends LauncherTest {

	@Before
	public void setUp() {
		launch();
		launcher.ipnetSend("127.0.0.1\0\0\0".getBytes(), 12);
	}

	@After
	public void stop() {
		launcher.netClose();
	}

	static ServerSocket listen(int port) throws Exception {
		// Listens on loopback only, with a backlog of one.
		return new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
	}


	@Test
	public void connectSendReceiveClose() throws Exception {
		try (ServerSocket server = listen(9000)) {
			launcher.netConn(1);
			try (Socket game = server.accept()) {
				assertTrue(log().endsWith("netState 1 0\n"));
				// Only the first 4 bytes of "PING...." are sent, so the server reads exactly PING.
				launcher.netSend("PING....".getBytes(), 4);
				byte[] got = new byte[4];
				new DataInputStream(game.getInputStream()).readFully(got);
				assertEquals("PING", new String(got));
				game.getOutputStream().write("PONG".getBytes());
				// A reply is logged as netState 2, then netRecv with its bytes, then netState 3.
				assertTrue(waitUntil(() -> log().endsWith("netState 2 0\nnetRecv PONG\nnetState 3 0\n")));
				// A shorter reply comes without the bytes of the one before.
				launcher.netSend("PING".getBytes(), 4);
				new DataInputStream(game.getInputStream()).readFully(got);
				game.getOutputStream().write("OK".getBytes());
				assertTrue(waitUntil(() -> log().endsWith("netState 2 0\nnetRecv OK\nnetState 3 0\n")));
				launcher.netClose();
				// After netClose the server's read hits end of stream and returns -1.
				assertEquals(-1, game.getInputStream().read());
			}
		}
	}

	@Test
	public void connectTypesReachTheirServers() throws Exception {
		try (ServerSocket cash = listen(9010); ServerSocket sd = listen(9070); ServerSocket c = listen(9020)) {
			for (int type : new int[] {10, 2, 30}) {
				launcher.netConn(type);
				assertTrue(log().endsWith("netState 1 0\n"));
				launcher.netClose();
			}
			// Each accept would block without a queued connection, so all three returning shows
			// that each type went to its own port.
			cash.accept().close();
			sd.accept().close();
			c.accept().close();
		}
	}

	@Test
	public void failuresReportState100() throws Exception {
		// The server ends the stream instead of replying.
		try (ServerSocket server = listen(9000)) {
			launcher.netConn(1);
			try (Socket game = server.accept()) {
				launcher.netSend("PING".getBytes(), 4);
				game.shutdownOutput();
				assertTrue(waitUntil(() -> log().endsWith("netState 3 100\n")));
			}
		}

		// The listener is closed by now, so this connect fails with state 0 and code 100, and a
		// send after it reports 2 and 100.
		launcher.netConn(1);
		assertTrue(log().endsWith("netState 0 100\n"));
		launcher.netSend("PING".getBytes(), 4);
		assertTrue(log().endsWith("netState 2 100\n"));

		// The LG U+ path, off in this build: a refused bill socket is a failure too.
		Field lgService = NetWork.class.getDeclaredField("serviceConn");
		lgService.setAccessible(true);
		((ServiceConnection) lgService.get(launcher.m_net)).onServiceConnected(null, new IBillSocket.Stub());
		assertTrue(log().endsWith("netState 2 100\nnetState 0 100\n"));
	}
}
