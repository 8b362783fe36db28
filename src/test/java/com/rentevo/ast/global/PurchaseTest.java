/*
 * Drives netBuy and the SKAPI purchase screen it starts, with MarketBillingStandIn answering for
 * the Market, and checks the result that each outcome hands back to the engine. purchase plays the
 * device's part: it builds SKAPI from the started intent, waits for it to finish and returns its
 * result to the launcher.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.rentevo.stubs.MarketBillingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends LauncherTest {

	@Before
	public void setUp() {
		launch();
	}

	/** A K_BUY packet for the given price, as the engine hands it to netBuy. */
	static byte[] buyPacket(int price) {
		byte[] packet = new byte[16];
		// Offset 0 holds the request type 14002 as a short and offset 4 holds the price as an int;
		// the other bytes stay zero.
		NetWork.short_ByteP(14002, packet, 0);
		NetWork.IntToByte(price, packet, 4);
		return packet;
	}

	/** Runs the purchase screen that netBuy started and hands its result back, as the device does. */
	SKAPI purchase(byte[] packet) throws Exception {
		launcher.netBuy(packet, 0, packet.length, 14002);
		Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
		SKAPI skapi = Robolectric.buildActivity(SKAPI.class, started).setup().get();
		// SKAPI is expected to finish by itself; its result code and intent are then handed back
		// as the launcher's activity result.
		assertTrue(waitUntil(skapi::isFinishing));
		shadowOf(launcher).receiveResult(started, shadowOf(skapi).getResultCode(), shadowOf(skapi).getResultIntent());
		return skapi;
	}

	@Test
	public void unpaidPurchaseTellsTheEngine() throws Exception {
		SKAPI skapi = purchase(buyPacket(2000));
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(skapi).getResultCode());
		// An unpaid purchase ends with RESULT_FIRST_USER, which the engine is told as netState 5
		// 0.
		assertTrue(log().endsWith("netState 5 0\n"));
	}

	@Test
	public void paidPurchaseSendsTheSavedPacket() throws Exception {
		MarketBillingStandIn.setPaying(true);
		try (ServerSocket server = new ServerSocket(9010, 1, InetAddress.getByName("127.0.0.1"))) {
			// Type 10 connects to port 9010, where the paid packet can then be seen arriving.
			launcher.ipnetSend("127.0.0.1\0\0".getBytes(), 11);
			launcher.netConn(10);
			try (Socket game = server.accept()) {
				byte[] packet = buyPacket(10000);
				assertEquals(Activity.RESULT_OK, shadowOf(purchase(packet)).getResultCode());
				byte[] received = new byte[packet.length];
				new DataInputStream(game.getInputStream()).readFully(received);
				// After payment, the very packet given to netBuy, all 16 bytes, is sent on the
				// open connection.
				assertArrayEquals(packet, received);
			}
		} finally {
			launcher.netClose();
		}
	}

	@Test
	public void unknownPriceGoesStraightBack() {
		Intent intent = new Intent(launcher, SKAPI.class).putExtra("buf", buyPacket(1234)).putExtra("rtype", 14002);
		// Only create() is run, so any finishing must happen in onCreate.
		SKAPI skapi = Robolectric.buildActivity(SKAPI.class, intent).create().get();
		// Finished in onCreate, before the Market has answered anything.
		assertTrue(skapi.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(skapi).getResultCode());
	}

	@Test
	public void closedWithNoResultIsAnError() {
		launcher.netBuy(buyPacket(1000), 0, 16, 14002);
		Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
		shadowOf(launcher).receiveResult(started, Activity.RESULT_CANCELED, null);
		// RESULT_CANCELED with no data is reported as netState 3 100.
		assertTrue(log().endsWith("netState 3 100\n"));
	}

	@Test
	public void unbindableBillingShowsCannotConnect() {
		// With the billing service unbindable, the first dialog shown must carry the
		// cannot-connect title.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(Consts.MARKET_BILLING_SERVICE_ACTION);
		Intent intent = new Intent(launcher, SKAPI.class).putExtra("buf", buyPacket(1000)).putExtra("rtype", 14002);
		SKAPI skapi = Robolectric.buildActivity(SKAPI.class, intent).setup().get();
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
		assertEquals(skapi.getString(R.string.cannot_connect_title), shadowOf(first).getTitle());
	}

}
