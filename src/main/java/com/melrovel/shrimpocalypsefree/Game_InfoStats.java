/*
 * Holds balance tables indexed by tower type and upgrade level, by enemy type, or by difficulty,
 * plus getters that combine a table entry with shop purchase ranks from `Storage_Game.mPurchases`.
 * The enemy getters scale with the wave, taken as `Enemy_WaveSpawner.mTotalWavesSpawned` plus this
 * instance's `mWaveOffset`, so an instance built with an offset reports stats as if that many more
 * waves had passed. Tower tables have six rows and three upgrade columns. An out-of-range type or
 * upgrade throws `ArrayIndexOutOfBoundsException`.
 */
package com.melrovel.shrimpocalypsefree;

public class Game_InfoStats {
	public final static int TOWER_TYPE_SHOT = 0;
	public final static int TOWER_TYPE_FAST = 1;
	public final static int TOWER_TYPE_SLOW = 2;
	public final static int TOWER_TYPE_ANTI_AIR = 3;
	public final static int TOWER_TYPE_NEAR_AOE = 4;
	public final static int TOWER_TYPE_RANGE_AOE = 5;
	public final static int TOWER_TYPE_NOOF = 6;
	public final static int NOOF_UPGRADE_LEVELS = 3;
	
	public final static int ENEMY_TYPE_NORMAL = 0;
	public final static int ENEMY_TYPE_SCAMPI = 1;
	public final static int ENEMY_TYPE_TURTLE = 2;
	public final static int ENEMY_TYPE_SNAIL = 3;
	public final static int ENEMY_TYPE_GULL = 4;
	public final static int ENEMY_TYPE_NOOF = 5;
	public final static int ENEMY_MAX_ANIM_SIZE = 4;
	
	public final static int DIFFICULTY_EASY = 0;
	public final static int DIFFICULTY_NORMAL = 1;
	public final static int DIFFICULTY_TAXING = 2;
	public final static int DIFFICULTY_HARD = 3;
	public final static int DIFFICULTY_INSANE = 4;
	
	public final static int NOOF_LEVELS = 9;
	public final static float mSpeedupFactor = 2.0f;
	
	private final static float mEnemyBountyWaveMod = 0.02f;
	private final static float mEnemyMovespeedWaveMod = 0.015f;
	private final static float mEnemyPointsWaveMod = 0.02f;

	public final static float mFreezeTime = 2.0f;
	private final static float mFreezeFactor = 0.8f;
	/**
	 * Indexed by tower type, e.g. the anti-air entry (index 3) can hit air but not land.
	 */
	public final static boolean[] mTowerSingleTarget = new boolean[] { true, true, false, true, false, false };
	public final static boolean[] mTowerCanHitAir = new boolean[] { false, false, true, true, false, false };
	public final static boolean[] mTowerCanHitLand = new boolean[] { true, true, true, false, true, true };
	
	
	/**
	 * Rows follow the `TOWER_TYPE` constants; columns are upgrade levels 0 to 2.
	 */
	private final static int mTowerCost[][] = {
		{ 3,9,38 },
		{ 5,12,50 },
		{ 10,10,30 },
		{ 5,12,50 },
		{ 40,60,120 },
		{ 30,50,90 }
	};
	private final static int mTowerDamage[][] = {
		{ 3,13,60 },
		{ 4,15,60 },
		{ 3,8,24 },
		{ 45,135,500 },
		{ 15,55,150 },
		{ 15,55,150 }
	};
	private final static int mTowerRange[][] = {
		{ 100,120,140 },
		{ 80,100,130 },
		{ 60,80,100 },
		{ 100,150,200 },
		{ 50,55,60 },
		{ 150,200,300 }
	};
	private final static float mTowerRoF[][] = {
		{ 1.2f,1.2f,1.2f },
		{ 1.0f,0.9f,0.8f },
		{ 2.0f,2.0f,2.0f },
		{ 0.7f,0.6f,0.5f },
		{ 3.0f,3.0f,3.0f },
		{ 3.0f,3.0f,3.0f }
	};
	private final static float[] mTowerTurnSpeed = {
		90,
		180,
		90,
		180,
		90,
		60
	};
	public final static float mProjSpeed[] = {
		500,
		800,
		400,
		400, 
		800, 
		100
	};
	private final static float mProjDamageRange[] = {
		0,
		0,
		50,
		0,
		90, 
		90
	};
	
	/**
	 * Per enemy type, multiplying the whole hitpoint formula in `getEnemyHits`.
	 */
	private final static float mEnemyHitpointsFactor[] = {
		0.5f,
		0.2f,
		1.5f,
		0.5f, 
		1.0f
	};
	/**
	 * This table and the next are indexed by `Player_LocalInfo.mDifficulty`, not by enemy type;
	 * each has one entry per difficulty level.
	 */
	private final static float mEnemyHitpointHPBase[] = {
		5.0f,
		10,
		20,
		35,
		50
	};
	private final static float mEnemyHitpointWaveMod[] = {
		0.25f,
		0.275f,
		0.3f,
		0.325f, 
		0.35f
	};
	
	private final static float[] mEnemyMovespeed = {
		1.6f,
		2.2f,
		0.7f,
		1.6f,
		1.2f
	};
	private final static int[] mEnemyBounty = {
		1,
		1,
		3,
		2,
		2
	};
	private final static int[] mEnemyPoints = {
		2,
		3,
		4,
		3,
		4
	};
	public final static float[] mEnemySpawnDelay = {
		1.0f,
		0.6f,
		1.3f,
		1.0f,
		1.3f
	};
	public final static int[] mEnemyAnimFrames = {
		2,
		4,
		4,
		2,
		1
	};
	public final static float[] mEnemyAnimFrameTime = {
		0.3f,
		0.1f,
		0.4f,
		0.3f,
		0.3f
	};
	
	/**
	 * Added to the global wave count in every wave-scaled enemy getter.
	 */
	private final int mWaveOffset;
	
	
	Game_InfoStats(int setWave) {
		mWaveOffset = setWave;
	}
	
	
	public final float getEnemyHits(int type) {
		int waveVal = Enemy_WaveSpawner.mTotalWavesSpawned + mWaveOffset;
		// Example on normal difficulty at wave value 10: the multiplier is 10 × 0.275 = 2.75.
		float waveMultiplier = waveVal * mEnemyHitpointWaveMod[Player_LocalInfo.mDifficulty];
		// The right side is evaluated first, so this cubes the value: 2.75 becomes about 20.8.
		waveMultiplier *= waveMultiplier * waveMultiplier;
		
		// Continuing the example: (10 + 1) × 10 = 110, plus 20.8 gives 130.8, and the normal enemy
		// factor of 0.5 gives about 65.4 hitpoints.
		return mEnemyHitpointsFactor[type] * ( (waveVal + 1) * mEnemyHitpointHPBase[Player_LocalInfo.mDifficulty] + waveMultiplier);
	}
	
	public final float getEnemySpeed(int type) {
		// Speed grows by 1.5% of base per wave, capped at 65 waves, so it peaks at 1.975 times
		// base, e.g. 1.6 rises to 3.16.
		return mEnemyMovespeed[type] + mEnemyMovespeed[type] * (mEnemyMovespeedWaveMod * Math.min(Enemy_WaveSpawner.mTotalWavesSpawned + mWaveOffset, 65));
	}
	
	public final int getEnemyBounty(int type) {
		// Each rank of the money bonus adds 2%, and the final cast truncates. For example, bounty
		// 3 at wave 25 with rank 0 gives 3 × 1.5 = 4.5, which becomes 4.
		float itemBonus = 1.0f + Storage_Game.mPurchases.getItemRank(Shop_Unlocks.MONEY_BONUS) * 0.02f;
		float waveBonus = 1.0f + (Enemy_WaveSpawner.mTotalWavesSpawned + mWaveOffset) * mEnemyBountyWaveMod;
		return (int) (mEnemyBounty[type] * itemBonus * waveBonus);
	}
	
	public final int getEnemyPoints(int type) {
		// Truncated to an int, e.g. 2 points at wave 10 gives 2 + 0.4 = 2.4, which becomes 2.
		return (int) (mEnemyPoints[type] + mEnemyPoints[type] * (mEnemyPointsWaveMod *(Enemy_WaveSpawner.mTotalWavesSpawned + mWaveOffset)));
	}
	
	public final float getTowerRof(int type, int upgrade) {
		float itemBonus = 1.0f;
		// Each relevant purchase rank lowers the table value by 5% for these four types; the slow
		// and range-AOE towers keep the base value.
		switch (type) {
		case Game_InfoStats.TOWER_TYPE_FAST:
			itemBonus -= Storage_Game.mPurchases.getItemRank(Shop_Unlocks.RED_TOWER_UTILITY) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_ANTI_AIR:
			itemBonus -= Storage_Game.mPurchases.getItemRank(Shop_Unlocks.AIR_TOWER_UPGRADE) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_NEAR_AOE:
			itemBonus -= Storage_Game.mPurchases.getItemRank(Shop_Unlocks.SHOCK_TOWER_UTILITY) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_SHOT:
			itemBonus -= Storage_Game.mPurchases.getItemRank(Shop_Unlocks.SHOT_TOWER_UPGRADE) * 0.05f;
			break;
			
		default:
			break;
		}
		
		return mTowerRoF[type][upgrade] * itemBonus;
	}
	
	public final float getTowerRange(int type, int upgrade) {
		float itemBonus = 1.0f;
		// Only the anti-air and shot towers get a range bonus, 5% per rank.
		switch (type) {
		case Game_InfoStats.TOWER_TYPE_ANTI_AIR:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.AIR_TOWER_UPGRADE) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_SHOT:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.SHOT_TOWER_UPGRADE) * 0.05f;
			break;
		
		default:
			break;
		}
		
		return mTowerRange[type][upgrade] * itemBonus;
	}
	
	public final int getTowerCost(int type, int upgrade) {
		return mTowerCost[type][upgrade];
	}
	
	public final float getTowerDamage(int type, int upgrade) {
		float itemBonus = 1.0f;
		switch (type) {
		case Game_InfoStats.TOWER_TYPE_FAST:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.RED_TOWER_DAMAGE) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_SLOW:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.FROST_TOWER_DAMAGE) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_ANTI_AIR:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.AIR_TOWER_UPGRADE) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_NEAR_AOE:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.SHOCK_TOWER_DAMAGE) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_RANGE_AOE:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.CANNON_TOWER_DAMAGE) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_SHOT:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.SHOT_TOWER_UPGRADE) * 0.05f;
			break;
		
		default:
			break;
		}
		
		// Truncated to a whole number even though the return type is float, e.g. 3 × 1.1 becomes
		// 3.
		return (int) ((float)mTowerDamage[type][upgrade] * itemBonus);
	}
	
	public final float getTowerTurnSpeed(int type) {
		float itemBonus = 1.0f;
		switch (type) {
		case Game_InfoStats.TOWER_TYPE_FAST:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.RED_TOWER_UTILITY) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_SLOW:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.FROST_TOWER_DAMAGE) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_ANTI_AIR:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.AIR_TOWER_UPGRADE) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_RANGE_AOE:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.CANNON_TOWER_UTILITY) * 0.05f;
			break;
		case Game_InfoStats.TOWER_TYPE_SHOT:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.SHOT_TOWER_UPGRADE) * 0.05f;
			break;
		
		default:
			break;
		}
		
		// Truncated like damage, e.g. 90 × 1.05 = 94.5 becomes 94.
		return (int) (mTowerTurnSpeed[type] * itemBonus);
	}
	
	public final float getProjSpeed(int type) {
		return mProjSpeed[type];
	}
	
	/**
	 * Indexed by tower type; only the range-AOE tower's area grows, by 5% per rank, and the result
	 * is truncated.
	 */
	public final float getProjAOERange(int type) {
		float itemBonus = 1.0f;
		switch (type) {
		case Game_InfoStats.TOWER_TYPE_RANGE_AOE:
			itemBonus += Storage_Game.mPurchases.getItemRank(Shop_Unlocks.CANNON_TOWER_UTILITY) * 0.05f;
			break;

		default:
			break;
		}
		
		return (int) (mProjDamageRange[type] * itemBonus);
	}
	
	
	public final static float getFreezeFactor() {
		// Each frost utility rank lowers the factor by 3%, e.g. rank 2 gives 0.8 × 0.94 = 0.752.
		float itemMod = 1.0f - Storage_Game.mPurchases.getItemRank(Shop_Unlocks.FROST_TOWER_UTILITY) * 0.03f;
		return mFreezeFactor * itemMod;
	}
}
