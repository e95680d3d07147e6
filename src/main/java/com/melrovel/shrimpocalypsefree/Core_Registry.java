package com.melrovel.shrimpocalypsefree;

/**
 * Singleton holding the shared game state. init() builds the per-level objects and shutdown()
 * nulls them again, so fields are only usable between the two calls.
 */
public class Core_Registry {
	public static final int mArtworkGlobal = R.drawable.spritesheet_global;
	public static final int mArtworkMapBeach = R.drawable.spritesheet_beach;
	public static final int mArtworkMapSpace = R.drawable.spritesheet_space;
	public static final int mArtworkMapSnow = R.drawable.spritesheet_snow;
	
	public final Core_Vector2D mVirtualRes = new Core_Vector2D(512, 320);		// Fixed res for all screens
	public Core_Vector2D mActualRes;											// Res of device
	public Core_Vector2D mVirtualRatio;											// Ratio (ActualRes / VirtualRes). Used to translate virtual coords to actual
	public Camera_Game mCamera;
	public Activity_Game mParentActivity;
	public Colour_Buffers mColourBuffer = null;
	public Level_Array mLevel = null;
	
	// Static instance
	private static Core_Registry sSingleton;
	
	// Class constructor
	private Core_Registry() {
		
	}
	
	// Initialization and Termination functions:
	public void init(Activity_Game passedActivity) {
		// Mutex - Render engine shouldn't be rendering anything now! 
		mLock = true;	
		
		// Initialize Variables
		mActualRes = new Core_Vector2D();
		
		// Storage_Game.mSelectedLevel picks the level class. 0 and any value outside 1..8 fall
		// back to Level_Beach_01.
		switch (Storage_Game.mSelectedLevel){
			case 1:
				mLevel = new Level_Beach_02();
				break;
			case 2:
				mLevel = new Level_Beach_03();
				break;
			case 3:
				mLevel = new Level_Snow_01();
				break;
			case 4:
				mLevel = new Level_Snow_02();
				break;
			case 5:
				mLevel = new Level_Snow_03();
				break;
			case 6:
				mLevel = new Level_Space_01();
				break;
			case 7:
				mLevel = new Level_Space_02();
				break;
			case 8:
				mLevel = new Level_Space_03();
				break;
			case 0:
			default:
				mLevel = new Level_Beach_01();
				break;
		}
		
		mDisableTouchInput = false;
		// The ratio stays 1,1 until setActualRes() is called with the device size.
		mVirtualRatio = new Core_Vector2D(1, 1);
		mCamera = new Camera_Game();
		mScreenAreaList = new Screen_AreaList();
		mSelectedTile = new Map_SelectedTile();
		mShutdown = false;
		mInputListener = null;

		// Must come after mLevel is created, because the stats take the level's difficulty
		// modifier.
		mGameStats = new Game_InfoStats(mLevel.mDifficultyModifier);
		
		mColourBuffer = new Colour_Buffers();
		
		// init() leaves mLock true. The update thread skips camera and game mode updates until
		// something clears it.
		mParentActivity = passedActivity;
	}
	public void shutdown() { 
		// Mutex locks are a last stand thing. Shouldn't really be used!
		// Refrain from using the mutex if possible to solve your problems!
		mLock = true;
		
		// mLock and mShutdown are set before the fields are cleared, so the update thread stops
		// touching the camera and game mode before it loses them.
		mShutdown = true; 

		mCamera = null;
		mParentActivity = null;
		mInputListener = null;
		mScreenAreaList = null;
		mLevel = null;
		mGameMode = null;
		mGameStats = null;
		mColourBuffer = null;
	}
	
	public static synchronized Core_Registry getInstance() {
		if (sSingleton == null) {
			sSingleton = new Core_Registry();
		}
		return sSingleton;
	}
	
	public void setActualRes(float x, float y) {
		mActualRes.set(x, y);
		// A device of 1024x640 gives a ratio of 2,2. mActualRes is created in init(), so this must
		// not run before init().
		mVirtualRatio.set(x / mVirtualRes.x, y / mVirtualRes.y);
	}
	
	/**
	 * Tile rows count from the top, world y from the bottom. With 10 rows and a tile height of 32,
	 * tile row 0 lands at y 288. The result is written into target and returned, so callers can
	 * reuse one vector.
	 */
	public Core_Vector2D convertTileToWorldPos(int srcTileX, int srcTileY, Core_Vector2D target) {
		target.set(srcTileX * mLevel.mTileSize.x, 
				  (mLevel.mNumYTiles - 1 - srcTileY) * mLevel.mTileSize.y);
		return target;
	}
	
	
	public Map_Grid mGrid = null;
	public boolean mLock = true;					// is a mutex!! should only be used for certain things really!
	public boolean mPause = false;					// Pause the engine when true
	public boolean mShutdown = false;				// Shutdown the engine when true
	public boolean mDisableTouchInput = false;		// Disable touch processing

	// TO-DO: get rid of these. Don't really belong here...
	public boolean mInvalidateNextUpdate = false;	// Flag used to invalidate the map screen (i.e. force redraw)
	public boolean mUseHardwareVBOs = false;
	
	public Input_Listener mInputListener = null;	//	User input (sensor monitoring)
	public Screen_AreaList mScreenAreaList = null;	//	Cached copy of cells on screen (for speed of processing)
	public Map_SelectedTile mSelectedTile = null;	//	Keeps track of user selected tile
	public Game_Mode mGameMode = null;				//	Game mode (Level Play, Edit Level)
	public Game_InfoStats mGameStats = null;		//  Created by Registry
}
