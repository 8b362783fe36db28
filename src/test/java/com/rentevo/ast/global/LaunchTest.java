/*
 * Launches SkeletonLauncher through LauncherStart and checks three things: from the engine log,
 * that the engine is started at the view's size; that a touch reaches the engine scaled to its
 * coordinates; and, from the screen, that the engine draws in answer.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends LauncherTest {

	@Test
	public void launchRendersTheEngineFrameAndHandsItTouches() throws Exception {
		launch();
		String log = log();
		assertTrue(log, log.matches("(?s)initJni /\\S*/ 0 0\n.*resumeC\n.*startC 470 320\n.*"));
		assertEquals("1.0.0", launcher.version);
		assertEquals(1, SkeletonLauncher.language_kind);
		Intent c2dm = shadowOf(launcher).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", c2dm.getAction());
		assertNotNull(c2dm.getParcelableExtra("app"));

		Thread.sleep(200);
		Bitmap screen = LauncherStart.screen(launcher);
		// OR-ing in 0xff000000 makes the pixel opaque, so only its colour is compared.
		assertEquals(Color.rgb(0x21, 0x20, 0x21), screen.getPixel(100, 100) | 0xff000000);

		launcher.m_view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 235, 160, 0));
		// The touch on the 470 by 320 view is scaled to 800 by 480, so 235 becomes 400 and 160
		// becomes 240.
		int x = (int) (235 * (800f / 470)), y = (int) (160 * (480f / 320));
		assertTrue(log().contains("eventC 1 " + x + " " + y + "\n"));
		Thread.sleep(200);
		assertEquals(Color.YELLOW, screen.getPixel(235, 160));
		assertEquals(Color.rgb(0x21, 0x20, 0x21), screen.getPixel(100, 100) | 0xff000000);
	}
}
