package com.melrovel.shrimpocalypsefree;

import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;

/**
 * Shared set-up for the rule tests: a hand-made level, and a Game_Mode joined the way
 * Activity_Game.onCreate and Core_Registry.init join it (without the GL surface), driven by
 * touches through the registry's Input_Listener.
 */
final class RuleGame
{
	/** Draw calls only place screen areas here, so every GL call may do nothing. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> null);

	/** One column of free tiles at x 0..1, one gap at (2,1), open ground to the exit at (7,1). */
	static final String[] CORRIDOR = { "..#.....", "E......X", "..#.....", "########" };

	/** '.' free, '#' scenery, 'E' entrance, 'X' exit; rows from the top. */
	static final class Level extends Level_Array
	{
		Level(String... rows)
		{
			mNumYTiles = rows.length;
			mNumXTiles = rows[0].length();
			mCollisionTileArray = new byte[mNumYTiles][mNumXTiles];
			mVisualTileArray = new int[mNumYTiles][mNumXTiles];
			for(int y = 0; y < mNumYTiles; y++)
				for(int x = 0; x < mNumXTiles; x++)
				{
					mCollisionTileArray[y][x] = (byte) ".#EX".indexOf(rows[y].charAt(x));
					mVisualTileArray[y][x] = 1;
				}
			mTilemapTexture = R.drawable.spritesheet_beach;
			mTilemapXTiles = mTilemapYTiles = 4;
			fixupMap();
		}
	}

	static Activity_Game sActivity;
	static Game_Mode sGame;

	/** Starts a game as Activity_LevelSelect and Activity_Game would, in state STATE_INTRO_START. */
	static Game_Mode start(int difficulty, boolean survival, String... rows)
	{
		Core_Registry r = Core_Registry.getInstance();
		r.mShutdown = true;	// ends the route worker of an earlier game
		Core_TextureManager.getInstance().shutdown();
		Storage_Manager.sSingleton.mSoundEnabled = false;
		Storage_Game.mPurchases.clear();
		Storage_Game.mKillCount = 0;
		Arrays.fill(Storage_Game.mAchievements, (byte) 0);
		Storage_Game.mSelectedLevel = 0;
		Storage_Game.mSelectedDifficulty = difficulty;
		Player_LocalInfo.sSingleton.mSurvivalMode = survival;
		Player_LocalInfo.sSingleton.initNewGame();

		sActivity = Robolectric.buildActivity(Activity_Game.class).get();
		r.mLock = true;
		r.mLevel = new Level(rows);
		r.mActualRes = new Core_Vector2D();
		r.mDisableTouchInput = r.mPause = r.mInvalidateNextUpdate = r.mShutdown = false;
		r.mVirtualRatio = new Core_Vector2D(1, 1);
		r.mCamera = new Camera_Game();
		r.mScreenAreaList = new Screen_AreaList();
		r.mSelectedTile = new Map_SelectedTile();
		r.mGameStats = new Game_InfoStats(r.mLevel.mDifficultyModifier);
		r.mColourBuffer = new Colour_Buffers();
		r.mParentActivity = sActivity;
		r.mInputListener = new Input_Listener_PostEclair();
		sGame = r.mGameMode = new Game_Mode(sActivity);
		Player_LocalInfo.sSingleton.setStartingCash(r.mLevel.mStartingMoney);
		r.mLock = false;
		r.setActualRes(512, 320);	// the renderer's onSurfaceChanged
		sGame.allocate();			// the renderer's onSurfaceCreated
		sGame.mMap.update(0);
		return sGame;
	}

	static void stop() throws InterruptedException
	{
		Core_Registry.getInstance().mShutdown = true;
		Thread.sleep(50);	// the route worker looks at the flag every 32 ms
	}

	/** Draws what places touch areas: towers and HUD panels. */
	static void draw()
	{
		sGame.mTowerManager.draw(GL);
		sGame.mBuildPanel.draw(GL);
		sGame.mUpgradePanel.draw(GL);
	}

	/** Screen centre (y up) of a tile, through the same transform the map and towers use. */
	static Core_Vector2D tileCentre(int x, int y)
	{
		sGame.mMap.update(0);
		Map_Tile t = new Map_Tile(x, y);
		Core_Registry.getInstance().convertTileToWorldPos(x, y, t.mPosition);
		t.recalculateScreenCoords();
		return new Core_Vector2D(t.mScreenPosition.x + t.mScreenSize.x / 2, t.mScreenPosition.y + t.mScreenSize.y / 2);
	}

	/** A touch event at screen x and y-up, as the view would deliver it. */
	static boolean touch(int action, float x, float yUp)
	{
		Core_Registry r = Core_Registry.getInstance();
		return r.mInputListener.onTouch(null, MotionEvent.obtain(0, 0, action, x, r.mActualRes.y - yUp, 0));
	}

	static void tap(Core_Vector2D at)
	{
		draw();
		touch(MotionEvent.ACTION_DOWN, at.x, at.y);
		touch(MotionEvent.ACTION_UP, at.x, at.y);
	}

	/**
	 * Drops a dragged tower of the given type on tile (x,y) and runs the cursor until the route
	 * finder has answered. Returns true when the tower was built.
	 */
	static boolean build(int x, int y, int type) throws InterruptedException
	{
		Core_Registry r = Core_Registry.getInstance();
		Map_SelectedTile sel = r.mSelectedTile;
		Core_Vector2D c = tileCentre(x, y);
		sel.drag(type);
		r.mInputListener.mTouchInput.set(c.x, c.y - 50 * r.mVirtualRatio.y);	// the cursor sits 50 above the finger
		sel.update(0.016f);
		sel.drop();
		for(int i = 0; i < 1000 && sel.mValidTileSelected; i++)
		{
			Thread.sleep(5);
			sel.update(0.016f);
		}
		return sGame.mRoute.mRouteCostArray[y][x].cost == Route_TileTypes.TILE_INDEX_TOWER_BLOCKED;
	}

	/** Runs the cursor until the sell queued for the tower on tile (x,y) has gone through. */
	static void finishSell(int x, int y) throws InterruptedException
	{
		for(int i = 0; i < 1000 && sGame.mRoute.mRouteCostArray[y][x].cost == Route_TileTypes.TILE_INDEX_TOWER_BLOCKED; i++)
		{
			Thread.sleep(5);
			Core_Registry.getInstance().mSelectedTile.update(0.016f);
		}
	}

	static Enemy anyEnemy()
	{
		return sGame.mEnemyManager.findBestLiveTarget(new Core_Vector2D(), 1e9f, true, true);
	}

	/** Spawns an enemy and walks it until it stands on a tile of the given route cost, or leaves. */
	static Enemy walkTo(int cost)
	{
		sGame.mEnemyManager.spawnNewEnemy(Game_InfoStats.ENEMY_TYPE_NORMAL);
		Enemy e = anyEnemy();
		for(int i = 0; i < 1000 && !e.mDead && e.mCurrentTile.cost != cost; i++)
			sGame.mEnemyManager.update(0.01f);
		return e;
	}
}
