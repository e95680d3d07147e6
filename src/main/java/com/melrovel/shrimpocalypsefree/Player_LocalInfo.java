/*
 * Keeps one player's run state in the shared sSingleton: lives, cash, score parts and end-of-game
 * flags, with difficulty and infinite mode held statically. initNewGame resets a run from
 * Storage_Game's selected level, difficulty and purchases, so mSurvivalMode must be set before it
 * runs because it reads that flag without resetting it. getFinalScore and awardScoreBonusAchieve
 * then read the score parts gathered during play.
 */
package com.melrovel.shrimpocalypsefree;

public class Player_LocalInfo  {	

	public static Player_LocalInfo sSingleton = new Player_LocalInfo();
	
	public static int mDifficulty = 0; 
	public static boolean mInfiniteMode = false;
		
	public int mMaxLives;
	public int mCurrLives;
	
	public int mCash;
	
	public int mPlayedLevel;
	
	public int mBaseScore;
	public int mComboScore;
	public int mLateScore;
	public int mClearScore;
	public int mMaxWave;
	
	public boolean mGameCrashed;
	public boolean mGameEnd;
	public boolean mGameWon;
	public boolean mSurvivalMode;
	
	public Player_LocalInfo() {
		mMaxLives = mCurrLives = 0;
		mCash = 0;
		mPlayedLevel = 0;
		
		mBaseScore = mComboScore = mLateScore = mClearScore = 0;
		mMaxWave = 0;
		
		mGameCrashed = false;
		mGameEnd = false;
		mGameWon = false;	
		
		mSurvivalMode = false;
	}
			
	public void initNewGame() {
		mBaseScore = mComboScore = mLateScore = mClearScore = 0;
		mMaxWave = 0;
		
		mCash = 0;
		mGameEnd = false;
		mGameWon = false;
		mGameCrashed = false;
		
		// Ten base lives plus one per rank of the extra-life unlock, so rank 3 gives 13.
		mMaxLives = mCurrLives = Storage_Game.mPurchases.getItemRank(Shop_Unlocks.EXTRA_LIFE) + 10;
		
		mPlayedLevel = Storage_Game.mSelectedLevel;
		
		// Infinite Mode - Difficulty
		if(mSurvivalMode) 
			mDifficulty = Game_InfoStats.DIFFICULTY_EASY;
		else
			mDifficulty = Storage_Game.mSelectedDifficulty; 		
		
		// Survival forces the easy difficulty, so it needs its own check here. Otherwise only the
		// insane difficulty turns infinite mode on.
		if(mSurvivalMode || mDifficulty == Game_InfoStats.DIFFICULTY_INSANE)
			mInfiniteMode = true;
		else
			mInfiniteMode = false;
	}
	
	public final void setStartingCash(final int startCash) {
		mCash = startCash;
	}
	
	public final int getFinalScore() {
		// Each score-bonus rank adds 2 percent: rank 5 gives 1.1, so parts summing to 1000 yield
		// 1100, and the int cast drops any fraction.
		float scoreMultiplier = 1.0f + (Storage_Game.mPurchases.getItemRank(Shop_Unlocks.SCORE_BONUS) * 0.02f);
		return (int)((mBaseScore + mComboScore + mLateScore + mClearScore) * scoreMultiplier);
	}
	
	public final boolean awardScoreBonusAchieve() {
		// True when combo, late and clear bonuses together outscore the base score; equal totals
		// do not qualify.
		return mComboScore + mLateScore + mClearScore > mBaseScore;
	}
}
