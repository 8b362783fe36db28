/*
 * Robolectric tests of the launcher's controls: the quit dialog, a Korean launch with analytics,
 * the volume keys, and how pause, resume and the lock screen stop and restart music and rendering.
 * Each test calls launch itself, so a test can set a locale qualifier or the media shadow before
 * the launcher starts. allowExit removes any SecurityManager a test installed.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.flurry.android.FlurryAgent;
import com.rentevo.nexus2.xml.ProfileData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest extends LauncherTest {

	@After
	public void allowExit() {
		// Without this, the exit-blocking SecurityManager from quitDialogNoClosesYesExits would
		// stay installed for the tests after it.
		System.setSecurityManager(null);
	}

	/**
	 * A back press opens the quit dialog, and the most recently shown dialog is returned.
	 */
	AlertDialog quitDialog() {
		launcher.onBackPressed();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void quitDialogNoClosesYesExits() {
		launch();
		AlertDialog dialog = quitDialog();
		assertEquals("EXIT", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The main looper is idled so the work queued by the click runs before the dialog is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		dialog = quitDialog();
		// System.exit would end the test JVM, so checkExit throws with the status instead, and
		// checkPermission lets every other check pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			public void checkPermission(java.security.Permission permission) {
			}
		});
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		try {
			// The exit runs when the queued work runs; reaching fail would mean exit was never
			// called.
			shadowOf(Looper.getMainLooper()).idle();
			fail();
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		}
		// Quitting also releases the sound pool.
		assertNull(launcher.m_snd.m_spool);
	}

	@Test
	@Config(qualifiers = "ko-rKR-land")
	public void koreanLaunchAsksInKoreanAndRunsAnalytics() {
		launch();
		// A Korean locale selects language kind 0 and a Korean dialog title.
		assertEquals(0, SkeletonLauncher.language_kind);
		assertEquals(ProfileData.getFlurryApiKey(), FlurryAgent.getSessionKey());
		assertEquals("게임종료", shadowOf(quitDialog()).getTitle());
		// Stopping the activity ends the analytics session.
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(launcher);
		assertNull(FlurryAgent.getSessionKey());
	}

	@Test
	public void volumeKeysMoveTheMusicStream() {
		launch();
		AudioManager audio = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5, a volume-up key gives 6 and a volume-down key gives 5 again; onKeyDown
		// returns true for both keys.
		int volume = 5;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void pauseStopsMusicRenderAndTouchesResumeRestarts() throws Exception {
		// Every media source reports a 1000 ms duration and no preparation delay, so background
		// music can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		launch();
		launcher.sndPlay(100, 1);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(launcher);
		assertFalse(launcher.m_snd.m_bgm[0].isPlaying());
		assertEquals(MainView.MainApp.ST_PAUSE, launcher.m_view.getThread().m_nState);
		// The log is saved so the check can show that a touch while paused adds nothing to it.
		String log = log();
		launcher.m_view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(log, log());

		ShadowInstrumentation.getInstrumentation().callActivityOnResume(launcher);
		assertEquals(MainView.MainApp.ST_RUN, launcher.m_view.getThread().m_nState);
		// Resume appends resumeC to the log and restarts the music.
		assertTrue(log().endsWith("resumeC\n"));
		assertTrue(launcher.m_snd.m_bgm[0].isPlaying());
	}

	@Test
	public void underALockScreenMusicWaitsForTheUnlock() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		launch();
		launcher.sndPlay(100, 1);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(launcher);
		// With the keyguard in restricted input mode, resume restarts rendering but holds the
		// music until ACTION_USER_PRESENT arrives, after which the unlock receiver field is
		// cleared.
		shadowOf((KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(launcher);
		assertEquals(MainView.MainApp.ST_RUN, launcher.m_view.getThread().m_nState);
		assertFalse(launcher.m_snd.m_bgm[0].isPlaying());
		launcher.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.m_snd.m_bgm[0].isPlaying());
		assertNull(launcher.unlockReceiver);
	}
}
