/*
 * Runs a profile server on a background thread and checks the packets the launcher sends it, on
 * launch and through ProfileSender. Each packet opens with a two-byte little-endian length that
 * counts itself, followed by a two-byte command. The server answers each packet with a five-byte
 * reply whose last byte is the ack field. startServer clears ProfileData's sent flag, so every
 * test begins unsent.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;

import com.rentevo.nexus2.xml.NexusUtils;
import com.rentevo.nexus2.xml.ProfileData;
import com.rentevo.nexus2.xml.ProfileSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends LauncherTest {
	ServerSocket server;
	/**
	 * Filled by the server thread and read by the test thread.
	 */
	final List<byte[]> packets = new CopyOnWriteArrayList<>();
	/**
	 * Read by the server thread when it replies; a test sets -1 before launch to refuse
	 * authentication.
	 */
	volatile byte ack = 1;

	@Before
	public void startServer() throws Exception {
		ProfileData.setProfileSent(false);
		server = new ServerSocket(32014, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(this::serve).start();
	}

	/** The profile server: reads each packet and answers its command with ack. */
	void serve() {
		try {
			while (true) {
				try (Socket client = server.accept()) {
					DataInputStream in = new DataInputStream(client.getInputStream());
					// The length is sent low byte first and includes its own two bytes, so a
					// length of 135 gives a 133-byte packet.
					int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
					byte[] packet = new byte[length - 2];
					in.readFully(packet);
					packets.add(packet);
					OutputStream out = client.getOutputStream();
					// The reply echoes the command with its low byte plus one, so 0x0112 is
					// answered as 0x0113, and ends with ack.
					out.write(new byte[] {5, 0, (byte) (packet[0] + 1), packet[1], ack});
					out.flush();
					// Waits for the client to close before taking the next connection.
					in.read();
				}
			}
		} catch (Exception closed) {
		}
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	SharedPreferences prefs() {
		return launcher.getSharedPreferences(NexusUtils.PREFS_NAME, 0);
	}

	static String field(byte[] packet, int from, int width) {
		return new String(packet, from, width).trim();
	}

	@Test
	public void launchSendsTheProfileOncePerVersion() throws Exception {
		launch();
		assertTrue(waitUntil(() -> prefs().getBoolean("profiled", false)));
		assertEquals("1.0.0", prefs().getString("profilVersion", null));
		assertTrue(ProfileData.isProfileSent());
		byte[] packet = packets.get(0);
		assertEquals(133, packet.length);
		// Traced from the offsets: the command at 0, a 64-byte phone number at 2, the model in 16
		// bytes at 66, the version in 10 at 82, a 20-byte field at 92, the OS version in 20 at 112
		// and a flag at 132, 133 bytes in all.
		assertEquals(0x0112, packet[0] & 0xff | packet[1] << 8);
		assertEquals(NexusUtils.getSavedPhoneNumber(launcher), field(packet, 2, 64));
		assertEquals(Build.MODEL, field(packet, 66, 16));
		assertEquals("1.0.0", field(packet, 82, 10));
		assertEquals("AD Default", field(packet, 92, 20));
		assertEquals(NexusUtils.getOsVersion(), field(packet, 112, 20));
		assertEquals(1, packet[132]);

		ProfileData.setProfileSent(false);
		// With this version already recorded, a second send is expected to add no packet.
		launcher.sendCertificationData();
		Thread.sleep(300);
		assertEquals(1, packets.size());
	}

	@Test
	public void refusedAuthenticationRecordsNothing() throws Exception {
		ack = -1;
		launch();
		assertTrue(waitUntil(() -> packets.size() == 1));
		Thread.sleep(200);
		// An always-true wait idles the main looper once, so posted results land before the
		// asserts.
		waitUntil(() -> true);
		assertFalse(prefs().getBoolean("profiled", false));
		assertFalse(ProfileData.isProfileSent());
	}

	@Test
	public void smsAgreeExchange() throws Exception {
		launch();
		assertTrue(waitUntil(() -> packets.size() == 1));
		ProfileSender sender = new ProfileSender();
		sender.setProfileData(launcher, "01012345678", Build.MODEL, "1.0.0", (byte) 1);
		sender.execute(ProfileSender.TYPE_SMS_AGREE).get();
		byte[] packet = packets.get(1);
		assertEquals(0x0200, packet[0] & 0xff | packet[1] << 8);
		assertEquals("01012345678", field(packet, 2, 64));
		assertEquals(1, packet[66]);
	}

	@Test
	public void noServerListeningRecordsNothing() throws Exception {
		server.close();
		launch();
		Thread.sleep(300);
		waitUntil(() -> true);
		assertFalse(prefs().getBoolean("profiled", false));
		assertFalse(ProfileData.isProfileSent());
	}

	@Test
	public void offlineSendsNothing() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launch();
		Thread.sleep(300);
		waitUntil(() -> true);
		assertEquals(0, packets.size());
		assertFalse(ProfileData.isProfileSent());
	}
}
