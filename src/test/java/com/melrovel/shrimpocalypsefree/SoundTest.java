/*
 * Runs the game activity under Robolectric's media shadows to check sound. The music player loops
 * and follows pause and resume, and the tenth wave plays the siren and a kill plays the pop
 * through the SoundPool. With music and effects off, a second game neither starts its music nor
 * plays the siren again.
 */
package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
	@Test(timeout = 120000)
	public void gameLoopsMusicWhileRunningAndPlaysPopAndSiren() throws Exception
	{
		AppState.freshProfile();
		// Robolectric's MediaPlayer shadow rejects a data source with no registered info; 60000 ms
		// long with no preparation delay lets the music start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.melrovel.shrimpocalypsefree/" + R.raw.crabjammin),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// The listener collects each MediaPlayer as it is created, so players.get(1) below is the
		// second game's music.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Player_LocalInfo.sSingleton.initNewGame(); // as Play on the level select does

		ActivityController<Activity_Game> c = Robolectric.buildActivity(Activity_Game.class).setup();
		assertEquals(1, players.size());
		MediaPlayer music = players.get(0);
		assertTrue(music.isLooping());
		assertEquals(State.STARTED, shadowOf(music).getState());
		c.pause();
		assertEquals(State.PAUSED, shadowOf(music).getState());
		c.resume();
		assertEquals(State.STARTED, shadowOf(music).getState());

		// Nine waves are past; the tenth is of flyers (gulls) and sounds the siren.
		Game_Mode game = Core_Registry.getInstance().mGameMode;
		// The pool is read once and checked after both games, so the siren count staying at 1
		// shows the muted game played none.
		SoundPool pool = ReflectionHelpers.getStaticField(Sound_Manager.class, "mSoundPool");
		Enemy_WaveSpawner.mTotalWavesSpawned = 9;
		// With nine waves counted, one 8 s update brings the tenth; the siren is expected before
		// any enemy dies, hence no pop yet.
		game.mWaveSpawner.update(8.0f);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.siren));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.pop));
		game.mWaveSpawner.update(0.1f); // the first gull comes in
		// The 100000 range from the origin reaches the gull wherever it has entered.
		Enemy gull = game.mEnemyManager.findBestLiveTarget(new Core_Vector2D(0, 0), 100000.0f, false, true);
		gull.takeHit(1.0e9f, false); // a kill pops
		assertTrue(gull.mDead);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.pop));
		c.pause().stop().destroy();
		Thread.sleep(100); // the route worker sees the shutdown

		// With music and sound effects off, nothing plays.
		Storage_Manager.sSingleton.mMusicEnabled = Storage_Manager.sSingleton.mSoundEnabled = false;
		c = Robolectric.buildActivity(Activity_Game.class).setup();
		assertNotEquals(State.STARTED, shadowOf(players.get(1)).getState());
		Enemy_WaveSpawner.mTotalWavesSpawned = 9;
		Core_Registry.getInstance().mGameMode.mWaveSpawner.update(8.0f);
		assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.siren).size());
		c.pause().stop().destroy();
		Thread.sleep(100);
	}
}
