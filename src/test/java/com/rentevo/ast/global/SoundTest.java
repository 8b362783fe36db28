/*
 * Plays effects and music through the launcher's sound calls and checks Sound's pool and its
 * per-slot MediaPlayers. Effect ids map to raw resources. Music ids from 100 up pick slot id minus
 * 100, while ids below 100 reuse the current slot. A slot with no resource leaves the current
 * track playing.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest extends LauncherTest {
	Sound sound;

	@Before
	public void setUp() {
		// Every source reports a 1000 ms length, so the shadow players can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		launch();
		sound = launcher.m_snd;
	}

	static boolean plays(MediaPlayer player, int music) {
		return shadowOf(player).getDataSource().equals(
				DataSource.toDataSource("android.resource://com.rentevo.ast.global/" + music));
	}

	@Test
	public void effectsMusicAndVibration() {
		launcher.sndPlay(5, 0);
		assertTrue(shadowOf(sound.m_spool).wasResourcePlayed(R.raw.snd5));
		launcher.sndPlay(55, 0);
		// Effect 55 is expected to play nothing.
		assertFalse(shadowOf(sound.m_spool).wasResourcePlayed(0));

		// Below 100 with no current slot: slot 0, with slot 0's own music.
		launcher.sndPlay(3, 1);
		MediaPlayer first = sound.m_bgm[0];
		assertTrue(plays(first, R.raw.snd100));
		assertTrue(first.isPlaying() && first.isLooping());

		launcher.sndPlay(105, 1);
		// Switching to slot 5 releases slot 0's player.
		assertNull(sound.m_bgm[0]);
		MediaPlayer fifth = sound.m_bgm[5];
		assertTrue(plays(fifth, R.raw.snd105));
		assertTrue(fifth.isPlaying());
		// Slot 8 has no music: the fifth plays on.
		launcher.sndPlay(108, 1);
		assertNull(sound.m_bgm[8]);
		assertTrue(fifth.isPlaying());

		launcher.sndStop(1);
		assertFalse(fifth.isPlaying());
		launcher.sndPlay(3, 1);
		assertEquals(fifth, sound.m_bgm[5]);
		assertTrue(fifth.isPlaying());

		launcher.vibStart(120);
		Vibrator vibrator = (Vibrator) launcher.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(120, shadowOf(vibrator).getMilliseconds());

		sound.sndClearAll();
		assertNull(sound.m_bgm[5]);
		assertNull(sound.m_spool);
	}

	@Test
	public void pauseKeepsTheTrackAndResumeRestartsIt() {
		launcher.sndPlay(110, 1);
		MediaPlayer track = sound.m_bgm[10];
		track.seekTo(500);
		sound.pause();
		assertFalse(track.isPlaying());
		assertEquals(10, sound.m_nBgm);
		sound.resume();
		assertTrue(track.isPlaying());
		// Resume restarts the track from the start, losing the 500 ms seek, though the slot, 10,
		// was kept.
		assertEquals(0, track.getCurrentPosition());
	}
}
