/*
 * Owns one game session. The constructor builds the map, route finder, managers, HUD panels, game
 * state and wave spawner from the registry's level, and `allocate` prepares their resources. Each
 * `update` advances `Game_State` first, finishes the parent activity once the outro is done,
 * scales the frame time by `mSpeedUp`, updates every subsystem, and in `STATE_GAME` either ticks
 * the wave spawner or declares a win. `draw` renders the map, then game objects, then the HUD in a
 * fixed layer order.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

public class Game_Mode extends Object_Base {
	/**
	 * Multiplier applied to the frame time in `update`; any value above 1 counts as accelerated
	 * time.
	 */
	public float mSpeedUp = 1.0f;
	
	private final Activity_Game mParentActivity;
	public Map mMap;
	public Route_Finder mRoute;
	public Enemy_Manager mEnemyManager;
	public Tower_Manager mTowerManager;
	public Projectile_Manager mProjManager;
	public HUD_PanelSet_TowerBuild mBuildPanel;
	public HUD_PanelSet_UpgradeSell mUpgradePanel;
	public HUD_TextObjects mTextHUD;
	public Game_State mGameState;
	public Enemy_WaveSpawner mWaveSpawner;
	public Effect_StarSpawner mStars;
	public Effect_ArrowDisplays mArrows;
	public Effect_ScoreBonus mScoreBonus;
	
	/**
	 * Real, unscaled seconds spent at normal and accelerated speed, compared by
	 * `checkAchievements` for the fast-forward award.
	 */
	private float mNormalTime;
	private float mAcceleratedTime;
	
	
	Game_Mode(Activity_Game parent) {
		HUD_TextPool.getInstance().generatePool();
		
		mParentActivity = parent;
		mMap = new Map(mRegistry.mLevel);
		mRoute = new Route_Finder(mRegistry.mLevel);
		// The enemy manager takes the route finder, so `mRoute` must be built first.
		mEnemyManager = new Enemy_Manager(mRoute);
		mTowerManager = new Tower_Manager();
		mProjManager = new Projectile_Manager();
		mBuildPanel = new HUD_PanelSet_TowerBuild();
		mUpgradePanel = new HUD_PanelSet_UpgradeSell();
		mTextHUD = new HUD_TextObjects(mUpgradePanel);
		mGameState = new Game_State();
		// Creating the spawner resets the static wave count to 0 and fixes, from difficulty and
		// survival mode, whether this game is infinite.
		mWaveSpawner = new Enemy_WaveSpawner();
		mStars = new Effect_StarSpawner();
		mArrows = new Effect_ArrowDisplays();
		mScoreBonus = new Effect_ScoreBonus();
		
		mNormalTime = 0.0f;
		mAcceleratedTime = 0.0f;
		
		mRoute.waitForFixupFinished();
	}
	
	
	@Override
	public void allocate() {
		mTowerManager.allocate();
		mEnemyManager.allocate();
		mProjManager.allocate();
		mRegistry.mSelectedTile.allocate();
		mBuildPanel.allocate();
		mUpgradePanel.allocate();
		mTextHUD.allocate();
		mGameState.allocate();
		mStars.allocate();
		mArrows.allocate();
		mScoreBonus.allocate();

		mRegistry.mCamera.center();
		
		Runtime.getRuntime().gc();
	}

	@Override
	 public boolean draw(GL10 gl) {
		// The finished outro draws nothing, because update finishes the activity in that state.
		if (mGameState.mGameState == Game_State.STATE_OUTRO_FINISHED)
			return true;
		
		mRegistry.mCamera.updateZoom();
		super.draw(gl);
		// Vertex and texture-coordinate arrays stay enabled for the map, game objects and panels,
		// and are disabled again before the text HUD and game state overlay are drawn.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// Map, drawn without blending
		gl.glDisable(GL10.GL_BLEND);
		mMap.draw(gl);
		gl.glEnable(GL10.GL_BLEND);

		// Actual game stuff
		mTowerManager.draw(gl);
		mArrows.draw(gl);
		mEnemyManager.draw(gl);
		mEnemyManager.drawHealth(gl);
		mProjManager.draw(gl);
		mStars.draw(gl);
		mScoreBonus.draw(gl);
		
		// HUD elements
		mRegistry.mSelectedTile.draw(gl);
		mBuildPanel.draw(gl);
		mUpgradePanel.draw(gl);
		mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_NONE);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		mTextHUD.draw(gl);
		mGameState.draw(gl);
		
		return true;
	}

	
	@Override
	public void update(float timeDeltaSeconds) {
		mGameState.update(timeDeltaSeconds);
		// The finished outro ends the activity. States before the ready countdown run nothing
		// else, including sound.
		if (mGameState.mGameState == Game_State.STATE_OUTRO_FINISHED) {
			mParentActivity.finish();
			return;
		}
		if (mGameState.mGameState < Game_State.STATE_INTRO_READYCOUNT)
			return;
		
		// Skip this update if it was flagged as invalidated
		if (mRegistry.mInvalidateNextUpdate) {
			// Cleared here so only a single update is skipped per flag.
			mRegistry.mInvalidateNextUpdate = false;
			return;
		}
		this.checkAchievements();
		
		// Sound gets the real delta because scaling happens only below.
		Sound_Manager.update(timeDeltaSeconds);
		
		// Normal and accelerated time measuring
		if (mSpeedUp > 1.0f)
			mAcceleratedTime += timeDeltaSeconds;
		else
			mNormalTime += timeDeltaSeconds;
		// The accumulators above use the real delta; only the game systems see the scaled one,
		// e.g. 0.016 s at speed 2 advances them 0.032 s.
		timeDeltaSeconds *= mSpeedUp;
		
		super.update(timeDeltaSeconds);
		
		mMap.update(timeDeltaSeconds);
		mEnemyManager.update(timeDeltaSeconds);
		mTowerManager.update(timeDeltaSeconds);
		mProjManager.update(timeDeltaSeconds);
		mArrows.update(timeDeltaSeconds);
		mStars.update(timeDeltaSeconds);
		mScoreBonus.update(timeDeltaSeconds);
		
		mRegistry.mSelectedTile.update(timeDeltaSeconds);
		mBuildPanel.update(timeDeltaSeconds);
		mUpgradePanel.update(timeDeltaSeconds);
		mTextHUD.update(timeDeltaSeconds);
		
		// Waves advance only in STATE_GAME. A win needs spawning finished and all enemies dead, which
		// infinite games never reach.
		if (mGameState.mGameState == Game_State.STATE_GAME) {
			if (mWaveSpawner.finishedSpawning()) {
				if (mEnemyManager.mAllDead) {
					// The player flags are set before `triggerEndGame` so the end state sees a
					// win.
					Player_LocalInfo.sSingleton.mGameEnd = true;
					Player_LocalInfo.sSingleton.mGameWon = true;
					mGameState.triggerEndGame();
				}
			}
			else
				mWaveSpawner.update(timeDeltaSeconds);
		}
	}
	
	
	public final void triggerInGameAchieve(int achieveId) {
		Storage_Game.giveAchievement(mParentActivity, achieveId);
	}
	
	
	private void checkAchievements() {
		// These checks run on every active update, so `giveAchievement` receives the same id again
		// on later frames once a threshold is met.
		if (Storage_Game.mKillCount >= 1000)
			Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_DEFEAT_1000);
		if (Storage_Game.mKillCount >= 10000)
			Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_DEFEAT_10000);
		if (Storage_Game.mKillCount >= 100000)
			Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_DEFEAT_100000);
		
		// `mGameWon` is set later in `update` than this check, so the win awards are handed out
		// from the following update onward.
		if (Player_LocalInfo.sSingleton.mGameWon) {
			if (mTowerManager.countUsedTypes() <= 2)
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_DOUBLE_TOWER);
			// Requires accelerated time to exceed nine times normal time, i.e. more than 90% of
			// play at speed, e.g. 95 s against 10 s qualifies.
			if (mAcceleratedTime > mNormalTime * 9.0f)
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_FAST_FORWARD);
			if (Player_LocalInfo.sSingleton.mCurrLives == Player_LocalInfo.sSingleton.mMaxLives)
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_PERFECT);
			if (mTowerManager.noFrostTower())
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_NO_SLOWS);
		
			// Awards the map achievement matching the difficulty that was won; any other value
			// awards nothing.
			switch (Player_LocalInfo.mDifficulty) {
			case Game_InfoStats.DIFFICULTY_EASY:
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_QUICK_MAP_EASY);
				break;
			case Game_InfoStats.DIFFICULTY_NORMAL:
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_QUICK_MAP_MEDIUM);
				break;
			case Game_InfoStats.DIFFICULTY_TAXING:
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_QUICK_MAP_TAXING);
				break;
			case Game_InfoStats.DIFFICULTY_HARD:
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_QUICK_MAP_HARD);
				break;
			case Game_InfoStats.DIFFICULTY_INSANE:
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_QUICK_MAP_INSANE);
				break;
			
			default:
				break;
			}
		}
		
		if (Player_LocalInfo.sSingleton.mSurvivalMode) {
			// The exact match holds for as long as the counter stays at 75 or 125, which covers
			// the gap and wave that follow.
			if (Enemy_WaveSpawner.mTotalWavesSpawned == 75)
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_SURVIVE_75_WAVES);
			else if (Enemy_WaveSpawner.mTotalWavesSpawned == 125)
				Storage_Game.giveAchievement(mParentActivity, Achievements.ACHIEVEMENT_SURVIVE_125_WAVES);
		}
	}
}
