/*
 * Robolectric tests of helper code: big-endian byte packing in NetWork, network type checks, phone
 * number lookup with its test override and fallbacks, locale ids, the check for devices without a
 * SIM and its alert, and stringXor undoing itself. Tests that use a context call launch first;
 * byteHelpersAreBigEndian, localeIds and stringXorFlipsEachCharacter do not need one.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.rentevo.nexus2.xml.BuyItemReporter;
import com.rentevo.nexus2.xml.NexusUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends LauncherTest {

	@Test
	public void byteHelpersAreBigEndian() {
		// 0x12 is the high byte and 0x34 the low byte, which gives 0x1234.
		assertEquals(0x1234, NetWork.readShort_p(new byte[] {0x12, 0x34}, 0));
		byte[] buf = new byte[8];
		// Writing two bytes at offset 5 returns the next free offset, 7.
		assertEquals(7, NetWork.short_ByteP(0x1234, buf, 5));
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0x12, 0x34, 0}, buf);
		// The bytes 00 00 01 FF read as 256 + 255 = 511.
		assertEquals(511, NetWork.readInt_p(new byte[] {0, 0, 1, (byte) 0xFF}, 0));
		// -2 written as four bytes at offset 2 reads back as -2, so the sign is kept.
		NetWork.IntToByte(-2, buf, 2);
		assertEquals(-2, NetWork.readInt_p(buf, 2));
	}

	/**
	 * Builds a shadow NetworkInfo of the given type that is always available and is CONNECTED or
	 * DISCONNECTED.
	 */
	static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
	}

	@Test
	public void is3gOnlyOnMobileWithoutWifi() throws Exception {
		launch();
		ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		// Mobile connected with Wi-Fi down counts as 3G; once Wi-Fi connects, it does not.
		assertTrue(launcher.m_net.is3G(false));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		assertFalse(launcher.m_net.is3G(false));
		assertTrue(log().endsWith("netState 0 100\n"));
		// A device with no Wi-Fi radio.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// A missing Wi-Fi NetworkInfo is treated as Wi-Fi being down.
		assertTrue(launcher.m_net.is3G(false));

		assertEquals(1, NexusUtils.isNetAvailable(launcher));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// An active network gives 1; no active network gives -1.
		assertEquals(-1, NexusUtils.isNetAvailable(launcher));
		// The .invalid domain is reserved and never resolves, so the lookup returns an empty
		// string.
		assertEquals("", NexusUtils.getInetHostAddress("no-such-host.invalid"));
	}

	@Test
	public void phoneNumbersAndTheirFallbacks() {
		launch();
		TelephonyManager phone = (TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE);
		// With no number set, the old lookup returns "0" and checkPhonNumber falls back to the MAC
		// address.
		assertEquals("0", NexusUtils.getOldPhoneNumber(launcher));
		assertEquals(NexusUtils.getMacAddress(launcher), NexusUtils.checkPhonNumber(launcher));
		shadowOf(phone).setLine1Number("+821012345678");
		assertEquals("01012345678", NexusUtils.getSavedPhoneNumber(launcher));
		// A test number as short as "123" is ignored. A full one overrides the device number until
		// releaseTestPhoneNumber is called.
		NexusUtils.setTestPhoneNumber("123");
		assertEquals("01012345678", NexusUtils.getPhoneNumber(launcher));
		NexusUtils.setTestPhoneNumber("01099998888");
		assertEquals("01099998888", NexusUtils.getPhoneNumber(launcher));
		NexusUtils.releaseTestPhoneNumber();
		assertEquals("01012345678", NexusUtils.getPhoneNumber(launcher));
	}

	@Test
	public void localeIds() {
		// The default locale is restored in finally so later tests keep their own.
		Locale saved = Locale.getDefault();
		try {
			Locale[] locales = {Locale.KOREA, Locale.JAPAN, Locale.CHINA, Locale.FRANCE, Locale.KOREAN, Locale.US};
			// Korea gives 1, Japan 3, China 4 and France 5; Korean without a country and the US
			// both give 2.
			int[] ids = {1, 3, 4, 5, 2, 2};
			for (int i = 0; i < locales.length; i++) {
				Locale.setDefault(locales[i]);
				assertEquals(locales[i].toString(), ids[i], NexusUtils.getLocaleID());
			}
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void androidPlayerAndItsAlert() {
		launch();
		TelephonyManager phone = (TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		// A GSM phone with a ready SIM is not a player; with the SIM absent it is.
		assertFalse(NexusUtils.isAndroidPlayer(launcher));
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertTrue(NexusUtils.isAndroidPlayer(launcher));

		AlertDialog alert = NexusUtils.getNonCancelalbeAlertDialog(launcher, "Device", "Phones only");
		alert.show();
		assertFalse(shadowOf(alert).isCancelable());
		// The neutral button kills this process, which ShadowProcess records.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void stringXorFlipsEachCharacter() {
		assertEquals("\u00e0\u00e3\u00e2", BuyItemReporter.stringXor("abc"));
		// Applying stringXor twice gives back the input.
		assertEquals("secret", BuyItemReporter.stringXor(BuyItemReporter.stringXor("secret")));
	}
}
