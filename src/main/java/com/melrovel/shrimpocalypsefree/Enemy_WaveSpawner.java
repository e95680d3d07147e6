/*
 * Runs a wave timer. While no wave is in progress it counts down `mTimeBeforeNextWave`, then asks
 * `Enemy_WaveDefinitions` for the next enemy type and sets a fixed batch size. During a wave it
 * spawns one enemy per delay through the enemy manager until the batch is used up, then restarts
 * the 8-second gap. The static `mTotalWavesSpawned` is read by `Game_InfoStats` to scale enemy
 * stats and by `Game_Mode` for survival achievements.
 */
package com.melrovel.shrimpocalypsefree;

public class Enemy_WaveSpawner extends Object_Base {
	private static final float TIME_BETWEEN_WAVES = 8.0f;
	private static final float WAVE_RETRY_TIME = 1.0f;

	private final Enemy_WaveDefinitions mWaveDefinitions = new Enemy_WaveDefinitions();
	/**
	 * Static, so it is shared across instances and read elsewhere as the current wave number; the
	 * constructor sets it back to 0 for each new game.
	 */
	public static int mTotalWavesSpawned = 0;
	public int mWaveValue = 0;
	private float mTimeBeforeNextWave = TIME_BETWEEN_WAVES;
	private float mTimeBeforeNextEnemy = 0.0f;
	private short mSpawnType = Game_InfoStats.ENEMY_TYPE_NORMAL;
	private int mNumEnemiesThisWave = 0;
	public final boolean mInfinite;
	
	Enemy_WaveSpawner() {
		mTotalWavesSpawned = 0;
		if (Player_LocalInfo.mDifficulty == Game_InfoStats.DIFFICULTY_INSANE || Player_LocalInfo.sSingleton.mSurvivalMode)
			mInfinite = true;
		else
			mInfinite = false;
	}
	

	private void spawnNewWave() {
		if (!mRegistry.mGameMode.mEnemyManager.checkAnotherWaveFits()) {
			// With no room for another wave, it retries after one second instead of the full gap.
			// `mNumEnemiesThisWave` stays 0, so `update` keeps counting down.
			mTimeBeforeNextWave = WAVE_RETRY_TIME;
			return;
		}
		mSpawnType = mWaveDefinitions.getNextWave(mTotalWavesSpawned);
		mNumEnemiesThisWave = Enemy_WaveDefinitions.ENEMIES_PER_WAVE;
		// `getEnemyPoints` runs before the counter is incremented, so the wave value scales with
		// the previous wave count.
		mWaveValue = mNumEnemiesThisWave * Core_Registry.getInstance().mGameStats.getEnemyPoints(mSpawnType);
		++mTotalWavesSpawned;
		Player_LocalInfo.sSingleton.mMaxWave = mTotalWavesSpawned;
		
		if (mSpawnType == Game_InfoStats.ENEMY_TYPE_GULL)
			Sound_Manager.playSound(Sound_Manager.SOUND_SIREN);
	}
	

	public final boolean finishedSpawning() {
		// Returns true only when the game is finite and more than 50 waves have been counted, e.g.
		// a count of 50 gives false and 51 gives true.
		if (mInfinite || mTotalWavesSpawned <= 50)
			return false;
		return true;
	}
	
	
	@Override
	public void update(float timeDeltaSeconds) {
		super.update(timeDeltaSeconds);
		
		if (!finishedSpawning()) {
			// Check if start of wave
			if (mNumEnemiesThisWave == 0) {
				mTimeBeforeNextWave -= timeDeltaSeconds;
				if (mTimeBeforeNextWave <= 0.0f)
					spawnNewWave();
			}
			
			// Mid-wave processing
			else {
				mTimeBeforeNextEnemy -= timeDeltaSeconds;
				if (mTimeBeforeNextEnemy <= 0.0f) {
					mRegistry.mGameMode.mEnemyManager.spawnNewEnemy(mSpawnType);
					// The next delay is the type's spawn delay divided by the entrance count, e.g.
					// 1.3 s over 2 entrances gives 0.65 s.
					mTimeBeforeNextEnemy = Game_InfoStats.mEnemySpawnDelay[mSpawnType] / mRegistry.mLevel.mNumEntrances;
					
					--mNumEnemiesThisWave;
					
					// If now zero, end of wave
					if (mNumEnemiesThisWave <= 0)
						mTimeBeforeNextWave = TIME_BETWEEN_WAVES;
				}
			}
		}
	}
	
	
	public boolean isWaiting() {
		// False during a wave, since `spawnNewWave` leaves this timer at or below zero until the
		// wave's last enemy resets it to the full gap.
		return mTimeBeforeNextWave > 0.0f;
	}
	
	
	public void skipWait() {
		if (isWaiting())
			mTimeBeforeNextWave = 0.0f;
	}
}
