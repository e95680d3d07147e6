/*
 * Checks scoring on an easy corridor game started through RuleGame, and the result screen's use of
 * the final score. The game tests read the shared Player_LocalInfo singleton and rely on tearDown
 * to stop their game; the last test sets the score parts by hand instead.
 */
package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Kill score and cash, combo, late and clear bonuses, and the result screen's total and coins. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest
{
	private final Player_LocalInfo mPlayer = Player_LocalInfo.sSingleton;

	@After
	public void tearDown() throws InterruptedException
	{
		RuleGame.stop();
	}

	/** Spawns n enemies on the entrance and kills them with one blast; returns the combo gained. */
	private static int blast(Game_Mode game, int n)
	{
		for(int i = 0; i < n; i++)
			game.mEnemyManager.spawnNewEnemy(Game_InfoStats.ENEMY_TYPE_NORMAL);
		int combo = Player_LocalInfo.sSingleton.mComboScore;
		game.mEnemyManager.projectileImpactAOE(RuleGame.anyEnemy().mPosition, 1e9f, 1, false);
		// The combo is read as a difference, so points from earlier blasts in the same game don't
		// count; with n = 0 the blast only hits enemies already on the map.
		return Player_LocalInfo.sSingleton.mComboScore - combo;
	}

	@Test
	public void killGivesPointsCashAndCountOnlyWhileTheGameRuns()
	{
		Game_Mode game = RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, RuleGame.CORRIDOR);
		blast(game, 1);
		assertEquals(2, mPlayer.mBaseScore);
		// Each kill here is worth 2 points and 1 cash on top of the starting 100.
		assertEquals(100 + 1, mPlayer.mCash);
		assertEquals(1, Storage_Game.mKillCount);

		// After mGameEnd a kill adds nothing, so base score and cash stay at 2 and 101.
		mPlayer.mGameEnd = true;
		blast(game, 1);
		assertEquals(2, mPlayer.mBaseScore);
		assertEquals(101, mPlayer.mCash);
	}

	@Test
	public void comboIsAQuarterOfTheBlastFromThreeKillsDoubledFromSevenTripledFromTen()
	{
		Game_Mode game = RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, RuleGame.CORRIDOR);
		int[] kills = { 2, 3, 6, 7, 9, 10 };
		// The expected values fit a quarter of the points rounded down after the multiplier: 3
		// kills are 6 points, giving 1; 7 kills are 14 points, 14 × 2 / 4 = 7; 10 kills are 20
		// points, 20 × 3 / 4 = 15; 2 kills give nothing.
		int[] combo = { 0, 1, 3, 7, 9, 15 };	// 2 points a kill
		for(int i = 0; i < kills.length; i++)
			assertEquals(kills[i] + " kills", combo[i], blast(game, kills[i]));
		assertEquals(1, Storage_Game.mAchievements[13]);
	}

	@Test
	public void lateBonusIsTwiceThePointsWithinFourTilesOfTheExit()
	{
		RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, RuleGame.CORRIDOR);
		RuleGame.walkTo(5).takeHit(1e9f, false);
		assertEquals(0, mPlayer.mLateScore);
		// Five tiles from the exit earns no late score; four earns 2 × 2 = 4, while the base score
		// reaches 4 from the two kills.
		RuleGame.walkTo(4).takeHit(1e9f, false);
		assertEquals(2 * 2, mPlayer.mLateScore);
		assertEquals(2 * 2, mPlayer.mBaseScore);
	}

	@Test
	public void clearBonusIsATenthOfTheWaveOnlyWhenClearedBetweenWaves()
	{
		Game_Mode game = RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, RuleGame.CORRIDOR);
		for(int i = 0; i < 8 * 12; i++)	// wave 1 (worth 40) and its first four enemies
			game.mWaveSpawner.update(0.125f);
		game.mEnemyManager.update(0);
		blast(game, 0);
		game.mEnemyManager.update(0);
		assertEquals("mid-wave", 0, mPlayer.mClearScore);

		// Once the spawner waits again all 20 of wave 1 are out, and killing them then gives a
		// tenth of 40, which is 4.
		while(!game.mWaveSpawner.isWaiting())
			game.mWaveSpawner.update(0.125f);
		game.mEnemyManager.update(0);
		blast(game, 0);
		game.mEnemyManager.update(0);
		assertEquals(4, mPlayer.mClearScore);
	}

	@Test
	public void scoreAndCoinBonusRanksAddTwoPercentEachAndBonusesMustBeatTheBase()
	{
		Storage_Game.mPurchases.clear();
		Storage_Game.mPurchases.setItemRank(Shop_Unlocks.SCORE_BONUS, (byte) 5);
		Storage_Game.mPurchases.setItemRank(Shop_Unlocks.COINS_BONUS, (byte) 5);
		Storage_Game.mAchievements[12] = 0;
		Storage_Game.mCoins = 7;
		Storage_Game.mUID = 0;	// no profile: the save after the result only reloads nothing
		Player_LocalInfo.mDifficulty = Game_InfoStats.DIFFICULTY_NORMAL;
		mPlayer.mPlayedLevel = 0;
		mPlayer.mBaseScore = 1000;
		mPlayer.mComboScore = 600;
		mPlayer.mLateScore = 200;
		mPlayer.mClearScore = 300;
		// Five ranks at 2% make 10%: (1000 + 600 + 200 + 300) × 1.1 = 2310.
		assertEquals("2% a rank", 2310, mPlayer.getFinalScore());

		Robolectric.buildActivity(Activity_Result.class).setup();

		// 2310 × 2 × 1.1 / 100 is 50.82, which adds 50 to the 7 coins already held.
		assertEquals("2310 * 2 * 1.1 / 100", 7 + 50, Storage_Game.mCoins);
		assertEquals("bonuses beat the base", 1, Storage_Game.mAchievements[12]);
		// Combo 500 makes the bonuses 500 + 200 + 300 = 1000, exactly the base.
		mPlayer.mComboScore = 500;
		assertFalse("a tie is not enough", mPlayer.awardScoreBonusAchieve());
	}
}
