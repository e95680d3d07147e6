/*
 * Checks wave timing and the game's phases on a corridor level: when waves start and how they are
 * spaced, and that a full enemy pool holds the next wave back. It checks that a finite game is won
 * after wave 50 while infinite ones go on, and that losing the last life ends the game lost. It
 * also checks the order and length of the phases up to the activity finishing. Time passes in
 * steps of STEP seconds.
 */
package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Enemy_WaveSpawner timing and end, and Game_State's order from intro to outro. */
@RunWith(RobolectricTestRunner.class)
public class WavesAndStateTest
{
	private static final float STEP = 0.125f;	// exact in binary, so timers land on whole steps

	@After
	public void tearDown() throws InterruptedException
	{
		RuleGame.stop();
	}

	/** Runs the spawner until the given wave count is reached; returns the time taken. */
	private static float runUntilWave(Enemy_WaveSpawner spawner, int wave)
	{
		float t = 0;
		// The 500 s bound ends the loop when the wave never comes; the caller then gets 500.
		while(Enemy_WaveSpawner.mTotalWavesSpawned < wave && t < 500)
		{
			spawner.update(STEP);
			t += STEP;
		}
		return t;
	}

	@Test
	public void wavesOfTwentyComeEightSecondsAfterTheLastEnemyAndWaitForRoom()
	{
		Game_Mode game = RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, RuleGame.CORRIDOR);
		Enemy_WaveSpawner spawner = game.mWaveSpawner;

		// The first wave comes after 8 s and is worth 20 enemies at 2 points each, 40.
		assertEquals(8.0f, runUntilWave(spawner, 1), 0);
		assertEquals(20 * 2, spawner.mWaveValue);
		spawner.update(STEP);
		assertFalse("spawning", spawner.isWaiting());
		// 19 enemies one second apart take 19 s, then the 8 s gap adds the rest: 27 s to wave 2.
		assertEquals("19 more enemies a second apart, then 8 s", 19 + 8, runUntilWave(spawner, 2), 0);
		assertEquals(2, Player_LocalInfo.sSingleton.mMaxWave);

		// Nothing dies: after three waves the pool of 60 is full and the fourth waits
		runUntilWave(spawner, 4);
		assertEquals(3, Enemy_WaveSpawner.mTotalWavesSpawned);
		game.mEnemyManager.projectileImpactAOE(RuleGame.anyEnemy().mPosition, 1e9f, 1, false);
		assertTrue("retried each second", runUntilWave(spawner, 4) <= 1.0f);
	}

	@Test
	public void finiteGameIsWonAfterFiftyWavesWhileSurvivalAndInsaneGoOn()
	{
		// Normal without survival is finite; insane without survival and normal survival are both
		// expected to be infinite.
		boolean[][] setups = { { false, false }, { true, false }, { true, true } };	// infinite?, survival?
		for(boolean[] s : setups)
		{
			int difficulty = s[0] && !s[1] ? Game_InfoStats.DIFFICULTY_INSANE : Game_InfoStats.DIFFICULTY_NORMAL;
			Game_Mode game = RuleGame.start(difficulty, s[1], RuleGame.CORRIDOR);
			assertEquals(s[0], Player_LocalInfo.mInfiniteMode);
			game.mGameState.mGameState = Game_State.STATE_GAME;
			Enemy_WaveSpawner.mTotalWavesSpawned = 50;	// the fiftieth wave is out and dead

			// Just under 8 s of updates leave the phase unchanged; the next 0.5 s brings wave 51,
			// which ends a finite game won and only adds a wave to an infinite one.
			for(float t = 0; t < 7.9f; t += STEP)
				game.update(STEP);
			assertEquals(Game_State.STATE_GAME, game.mGameState.mGameState);
			for(float t = 0; t < 0.5f; t += STEP)
				game.update(STEP);

			assertEquals(51, Enemy_WaveSpawner.mTotalWavesSpawned);
			assertEquals(s[0] ? Game_State.STATE_GAME : Game_State.STATE_END_RESULT, game.mGameState.mGameState);
			assertEquals(!s[0], Player_LocalInfo.sSingleton.mGameWon);
			assertEquals(s[0], !game.mEnemyManager.mAllDead);
		}
	}

	@Test
	public void losingTheLastLifeEndsTheGameLost()
	{
		Game_Mode game = RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, RuleGame.CORRIDOR);
		game.mGameState.mGameState = Game_State.STATE_GAME;
		Player_LocalInfo.sSingleton.mCurrLives = 1;
		// The enemy reaching the end tile takes the single life left.
		RuleGame.walkTo(Route_TileTypes.TILE_INDEX_END);

		assertEquals(0, Player_LocalInfo.sSingleton.mCurrLives);
		assertTrue(Player_LocalInfo.sSingleton.mGameEnd);
		assertFalse(Player_LocalInfo.sSingleton.mGameWon);
		assertEquals(Game_State.STATE_END_RESULT, game.mGameState.mGameState);
	}

	@Test
	public void stateRunsFadeCountdownGameResultOutroThenClosesTheGame()
	{
		Game_Mode game = RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, RuleGame.CORRIDOR);
		List<Integer> states = new ArrayList<Integer>();
		List<Float> times = new ArrayList<Float>();
		float t = 0;
		states.add(game.mGameState.mGameState);
		times.add(t);
		// The 30 s bound ends the loop if the activity never finishes.
		while(!RuleGame.sActivity.isFinishing() && t < 30)
		{
			game.mGameState.triggerEndGame();	// ignored outside STATE_GAME
			game.update(STEP);
			t += STEP;
			if(game.mGameState.mGameState != states.get(states.size() - 1))
			{
				states.add(game.mGameState.mGameState);
				times.add(t);
			}
		}

		// times[k] is when states[k] began, so the differences below are phase lengths, each
		// within one STEP.
		assertEquals("[0, 1, 2, 3, 4, 5, 6]", states.toString());
		assertEquals("fade in", 2.0f, times.get(2) - times.get(1), STEP);
		assertEquals("3, 2, 1, go", 4.0f, times.get(3) - times.get(2), STEP);
		assertEquals("result shown", 3.0f, times.get(5) - times.get(4), STEP);
		assertEquals("fade out", 2.0f, times.get(6) - times.get(5), STEP);
		assertTrue(RuleGame.sActivity.isFinishing());
		assertTrue(Core_Registry.getInstance().mDisableTouchInput);
	}
}
