/*
 * Robolectric tests of launcher callbacks: asset reading, the device model, free internal memory
 * with its cap, the telecom number, phone number normalisation with its android_id fallback, and
 * the review page and toast. setUp launches the activity before each test.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest extends LauncherTest {

	@Before
	public void setUp() {
		launch();
	}

	@Test
	public void assetsModelMemoryAndTelecom() {
		assertArrayEquals("placeholder engine data\n".getBytes(), launcher.getRes("data.txt".getBytes()));
		assertNull(launcher.getRes("missing.dat".getBytes()));
		assertArrayEquals(Build.MODEL.getBytes(), launcher.getModel());
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 100, 100);
		// 100 available blocks at the shadow's BLOCK_SIZE each give the expected free memory.
		assertEquals(100 * ShadowStatFs.BLOCK_SIZE, launcher.chkImemory());
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
		// A million available blocks come to more bytes than an int holds, so the expected result
		// is capped at Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, launcher.chkImemory());
		assertEquals(0, launcher.getTelecomNum());
	}

	@Test
	public void numberIsMadeLocalOrFallsBackToAndroidId() {
		TelephonyManager phone = (TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("+821012345678");
		// The +82 prefix is replaced by a leading 0, so +821012345678 becomes 01012345678.
		assertEquals("01012345678", new String(launcher.getNumber()));
		shadowOf(phone).setLine1Number("12345");
		// A number as short as 12345 is not used; the android_id setting is returned instead.
		Settings.Secure.putString(launcher.getContentResolver(), "android_id", "9774d56d682e549c");
		assertEquals("9774d56d682e549c", new String(launcher.getNumber()));
	}

	@Test
	public void reviewPageAndToast() {
		launcher.review_popup();
		Intent review = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("http://market.android.com/details?id=com.rentevo.ast.global", review.getDataString());
		launcher.ShowToast(launcher, "saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}
}
