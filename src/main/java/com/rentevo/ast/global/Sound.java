/*
 * Plays the game's short effects through one SoundPool and its looping music through MediaPlayer
 * objects, and also drives vibration. getSoundIdx maps indexes 0–61 to effect resources and
 * indexes from 100 up to music resources, and returns 0 where none exists. m_nBgm holds the music
 * slot last started, or -1, and StartSound, pause and resume coordinate through it. sndClearAll
 * frees everything and leaves the pool null.
 */
package com.rentevo.ast.global;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

public class Sound 
{
	/**
	 * Music slots 0–22 correspond to indexes 100–122; effects use indexes 0–61.
	 */
	static final int MAX_BGM = 23;
	static final int MAX_SNDLEN = 62;
	
	MediaPlayer[] m_bgm = new MediaPlayer[MAX_BGM];
	SoundPool m_spool;
	Vibrator m_vib;
	Context m_act;
	/**
	 * Pool sample id for each effect, or -1 where no resource exists (51–59).
	 */
	int[] m_nEft = new int[MAX_SNDLEN];
	/**
	 * Stream id of each effect's latest play, which StopSound uses to stop it.
	 */
	int[] m_nStream = new int[MAX_SNDLEN];
	int m_nBgm;
	
	public Sound(Context context)
	{
		m_act = context;
		// Up to five effect streams can play at once.
		m_spool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		m_vib = (Vibrator)m_act.getSystemService(Context.VIBRATOR_SERVICE);
		for(int i=0;i<MAX_SNDLEN;i++)
		{
			m_nEft[i]=-1;
			if(getSoundIdx(i) > 0)
				m_nEft[i] = m_spool.load(m_act, getSoundIdx(i), 1);
		}
		for(int i=0;i<MAX_BGM;i++)
		{
			if(getSoundIdx(i+100) > 0)
				m_bgm[i] = null;
		}
		m_nBgm = -1;
	}
	/**
	 * Type 0 plays effect snd, which must be 0–61. Any other type is music: snd 105 means slot 5.
	 * Below 100 it replays the current slot or falls back to slot 0, and slot 23 or more, or a
	 * slot with no music, is ignored.
	 */
	public void StartSound(int snd, int type)
	{
		if(type == 0)
		{
			if(m_nEft[snd] < 0)
				return;
				// Full volume on both channels, priority 0, no loop and normal rate; only the
				// newest stream id for each effect is kept.
				m_nStream[snd] = m_spool.play(m_nEft[snd], 1, 1, 0, 0, 1);
		}
		else 
		{
			int temp_snd = snd - 100;
			System.out.println("temp_snd::::::::::::"+temp_snd);
			
			if(temp_snd < 0)
				temp_snd = m_nBgm;
			if(temp_snd < 0)
				temp_snd = 0;
			if(temp_snd >= MAX_BGM)
				return;
			if(getSoundIdx(temp_snd + 100) == 0)
				return;
			
			// A new slot gets its player created lazily, set to loop and rewound. The previous
			// slot's player is stopped, released and nulled, so StartSound keeps only one music
			// player. For the same slot, start is simply called again, which continues a paused
			// player. For example, snd 105 with m_nBgm at 3 creates slot 5, releases slot 3, and
			// m_nBgm becomes 5.
			if(temp_snd != m_nBgm)
			{
				 if(m_bgm[temp_snd] == null)
				 { 
					 m_bgm[temp_snd] = MediaPlayer.create(m_act, getSoundIdx(temp_snd + 100));
					 m_bgm[temp_snd].setLooping(true);
				 }
				 m_bgm[temp_snd].seekTo(0);
				
				if(m_nBgm >= 0){ // bgm check
					m_bgm[m_nBgm].stop();
					m_bgm[m_nBgm].release();
					m_bgm[m_nBgm] = null;
				}
			}
			m_bgm[temp_snd].start();
			m_nBgm = temp_snd;
		}
	}
	public void StopSound(int type)
	{
		for(int i=0;i<MAX_SNDLEN;i++)
		{
			if(m_nEft[i] < 0)
				continue;
			m_spool.stop(m_nStream[i]);
		}
		// Type 1 also pauses music but leaves m_nBgm set, so resume can find the slot; other types
		// stop effects only.
		if(type == 1 && m_nBgm >= 0){
			m_bgm[m_nBgm].pause();
		}
	}
	
	public void pause()
	{
		// m_nBgm is saved and restored around StopSound, so the paused slot is remembered.
		int tmp = m_nBgm;
		StopSound(1);
		m_nBgm = tmp;
		
	}
	public void resume()
	{
		if(m_nBgm >= 0)
		{
			int tmp = m_nBgm +100;
			// Clearing m_nBgm makes StartSound treat the slot as new, so the kept player is
			// rewound with seekTo(0) and the music restarts from the beginning. No player is
			// released, because m_nBgm is -1 at that point.
			m_nBgm = -1;
			StartSound(tmp, 1);
		}
	}
	/**
	 * Afterwards the pool is released and m_spool is null; the quit dialog calls this just before
	 * System.exit.
	 */
	public void sndClearAll()
	{
		StopSound(1);
		for(int i=0;i<MAX_SNDLEN;i++)
		{
			if(m_nEft[i] >= 0)
				m_spool.unload(m_nEft[i]);
		}
		for(int i=0;i<MAX_BGM;i++)
		{
			if(m_bgm[i] != null)
			{
				m_bgm[i].stop();
				m_bgm[i].release();
				m_bgm[i] = null;
			}
		}
		m_spool.release();
		m_spool = null;
	}
	
	public void StartVib(int val)
	{
		m_vib.vibrate(val);
	}

	/**
	 * Returns the raw resource id, or 0 when the index has no case, such as 51–59, 108, 109 or
	 * 115–119. The leading-zero cases are octal literals equal to 0–7.
	 */
	public int getSoundIdx(int idx)
	{
		int snd_idx = 0;
		
		switch(idx)
		{
		case 00: snd_idx = R.raw.snd0; break;
		case 01: snd_idx = R.raw.snd1; break;
		case 02: snd_idx = R.raw.snd2; break;
		case 03: snd_idx = R.raw.snd3; break;
		case 04: snd_idx = R.raw.snd4; break;
		case 05: snd_idx = R.raw.snd5; break;
		case 06: snd_idx = R.raw.snd6; break;
		case 07: snd_idx = R.raw.snd7; break;
		case 8: snd_idx = R.raw.snd8; break;
		case 9: snd_idx = R.raw.snd9; break;
		case 10: snd_idx = R.raw.snd10; break;
		case 11: snd_idx = R.raw.snd11; break;
		case 12: snd_idx = R.raw.snd12; break;
		case 13: snd_idx = R.raw.snd13; break;
		case 14: snd_idx = R.raw.snd14; break;
		case 15: snd_idx = R.raw.snd15; break;
		case 16: snd_idx = R.raw.snd16; break;
		case 17: snd_idx = R.raw.snd17; break;
		case 18: snd_idx = R.raw.snd18; break;
		case 19: snd_idx = R.raw.snd19; break;
		case 20: snd_idx = R.raw.snd20; break;
		case 21: snd_idx = R.raw.snd21; break;
		case 22: snd_idx = R.raw.snd22; break;
		case 23: snd_idx = R.raw.snd23; break;
		case 24: snd_idx = R.raw.snd24; break;
		case 25: snd_idx = R.raw.snd25; break;
		case 26: snd_idx = R.raw.snd26; break;
		case 27: snd_idx = R.raw.snd27; break;
		case 28: snd_idx = R.raw.snd28; break;
		case 29: snd_idx = R.raw.snd29; break;
		
		case 30: snd_idx = R.raw.snd30; break;
		case 31: snd_idx = R.raw.snd31; break;
		case 32: snd_idx = R.raw.snd32; break;
		case 33: snd_idx = R.raw.snd33; break;
		case 34: snd_idx = R.raw.snd34; break;
		case 35: snd_idx = R.raw.snd35; break;
		case 36: snd_idx = R.raw.snd36; break;
		case 37: snd_idx = R.raw.snd37; break;
		case 38: snd_idx = R.raw.snd38; break;
		case 39: snd_idx = R.raw.snd39; break;		
		
		case 40: snd_idx = R.raw.snd40; break;
		case 41: snd_idx = R.raw.snd41; break;
		case 42: snd_idx = R.raw.snd42; break;
		case 43: snd_idx = R.raw.snd43; break;
		case 44: snd_idx = R.raw.snd44; break;
		case 45: snd_idx = R.raw.snd45; break;
		case 46: snd_idx = R.raw.snd46; break;
		case 47: snd_idx = R.raw.snd47; break;
		case 48: snd_idx = R.raw.snd48; break;
		case 49: snd_idx = R.raw.snd49; break;
		
		case 50: snd_idx = R.raw.snd50; break;
		
		case 60: snd_idx = R.raw.snd60; break;
		case 61: snd_idx = R.raw.snd61; break;
		
		case 100: snd_idx = R.raw.snd100; break;
		case 101: snd_idx = R.raw.snd101; break;
		case 102: snd_idx = R.raw.snd102; break;
		case 103: snd_idx = R.raw.snd103; break;
		case 104: snd_idx = R.raw.snd104; break;
		case 105: snd_idx = R.raw.snd105; break;
		case 106: snd_idx = R.raw.snd106; break;
		
		case 107: snd_idx = R.raw.snd107; break;
		case 110: snd_idx = R.raw.snd110; break;
		case 111: snd_idx = R.raw.snd111; break;
		case 114: snd_idx = R.raw.snd114; break;
		
		case 120: snd_idx = R.raw.snd120; break;
		case 121: snd_idx = R.raw.snd121; break;
		case 122: snd_idx = R.raw.snd122; break;
		
		}
		
		return snd_idx;
	}
}
