/*
 * Pans and zooms the 2D game view. It holds a position offset and a zoom, and clamps the position
 * between limits worked out from the level's size in tiles, the registry's virtual resolution and
 * the zoom. update reads touch state from the registry's input listener each frame: a drag that
 * nothing else handled starts a pan, later frames add the finger's movement to the position, and a
 * lift or a pinch ends it. Zoom calls only set a target, which updateZoom applies by shifting the
 * position and then clamping again. Every move marks the game map's clickables as dirty.
 */
package com.melrovel.shrimpocalypsefree;

//=========================================================================================
//-----------------------------------------------------------------------------------------
public class Camera_Game
{
	// Global camera stuff
	public Core_Vector2D mPosition;
	/**
	 * Clamp range for mPosition. The maximum is always (0,0) and the minimum is negative when the
	 * zoomed map is larger than the screen.
	 */
	private Core_Vector2D mMinXY;
	private Core_Vector2D mMaxXY;
	
	/**
	 * True while a pan is in progress; it decides which branch of update runs.
	 */
	private boolean mInputDown;
	private Core_Vector2D mLastPosition;
	private Core_Vector2D mCurrentPosition;
	private Core_Vector2D mFrameDelta;
	
	// Zoom specific stuff
	private static final float MAXIMUM_ZOOM_IN = 1.4f;
	/**
	 * Zoom is kept within [2/3, 1.4] by zoomIn, zoomOut and analogueZoom.
	 */
	private static final float MAXIMUM_ZOOM_OUT = 2.0f / 3.0f;
	/**
	 * analogueZoom multiplies the scale factor by this, so a factor of 50 moves the zoom by 0.1.
	 */
	private static final float ZOOM_SCALE = 0.002f;
	private static final float ZOOM_STEP = 0.1f;
	/**
	 * Must match the length of FIXED_ZOOMS, because nextZoom wraps its index with it.
	 */
	private static final int NUM_FIXED_ZOOMS = 4;
	private static final float[] FIXED_ZOOMS = {MAXIMUM_ZOOM_IN, 1.1f, 0.9f, MAXIMUM_ZOOM_OUT};
	
	/**
	 * Used only by nextZoom; zoomIn, zoomOut and analogueZoom leave it unchanged.
	 */
	private int mCurrenZoomIndex;
	
	public float mZoom; //current zoom
	/**
	 * Target set by the zoom calls; it takes effect only when updateZoom runs.
	 */
	private float mDesiredZoom; // zoom we're zooming towards
	
	/**
	 * Filled lazily by dirtyClickables from the registry's game mode.
	 */
	public Map mGameMap;
	
	//=====================================================================================
	//-------------------------------------------------------------------------------------
	Camera_Game()
	{
		mPosition = new Core_Vector2D();
		mPosition.set(-200.0f, -200.0f);
		mMinXY = new Core_Vector2D();
		mMaxXY = new Core_Vector2D();
		mInputDown = false;
		mLastPosition = new Core_Vector2D();
		mCurrentPosition = new Core_Vector2D();
		mFrameDelta = new Core_Vector2D();
		mFrameDelta.zero();
		mCurrenZoomIndex = 1; //start on the second fixed zoom
		mZoom = FIXED_ZOOMS[mCurrenZoomIndex]; 
		mDesiredZoom = mZoom;
		mGameMap = null;
	} //------------------------------------------------------------------------------------

	private final void updateConstraints()
	{
		Core_Registry thisReg = Core_Registry.getInstance();
		Level_Array thisLevel = thisReg.mLevel;
		
		// Min pos is the min x/y camera needs to be at to max out the map as zoomed
		mMaxXY.set(0.0f,0.0f);
		// Example: a virtual width of 800, 20 tiles of 64 and zoom 1.1 give 800 - 1408 = -608,
		// times a ratio of 1; dividing by the zoom below gives about -552.7.
		mMinXY.set(
				(thisReg.mVirtualRes.x - ((thisLevel.mNumXTiles * thisLevel.mTileSize.x) * mZoom)) * thisReg.mVirtualRatio.x,
				(thisReg.mVirtualRes.y - ((thisLevel.mNumYTiles * thisLevel.mTileSize.y) * mZoom)) * thisReg.mVirtualRatio.y
			);

		// Zoom level modifies things
		mMinXY.cDiv(mZoom);
	}
	
	//-------------------------------------------------------------------------------------
	public void center()
	{
		updateConstraints();
		// With the maximum at (0,0), half of the minimum is the midpoint of the allowed range.
		mPosition.cDiv(mMinXY, 2.0f);
		dirtyClickables();
	}
	
	//-------------------------------------------------------------------------------------
	public void update(float timeDeltaSeconds)
	{
		Input_Listener thisListener = (Core_Registry.getInstance()).mInputListener;
		// Recomputed every frame so the limits follow the current zoom.
		updateConstraints();
		if(thisListener != null)
		{
			// If we aren't dragging and an unhandled drag event occurs, enter
			if(!mInputDown && thisListener.mTouchDown && thisListener.mIsDragEvent && 
					!thisListener.mIsScaleEvent && !thisListener.mDragHandled)
			{
				// Copying the same touch into both points makes the first frame's delta zero, so
				// the view does not jump when a drag begins.
				mInputDown = true;
				mLastPosition.copy(thisListener.mTouchInput);
				mCurrentPosition.copy(thisListener.mTouchInput);
				mFrameDelta.zero();
			}
			
			// If we're dragging and a drag event occurs, update camera
			else if( mInputDown && thisListener.mTouchDown && !thisListener.mIsScaleEvent )
			{
				// The delta is the finger's movement since the last frame, added one for one to
				// the position.
				mLastPosition.copy(mCurrentPosition);
				mCurrentPosition.copy(thisListener.mTouchInput);
				mFrameDelta.sub(mCurrentPosition, mLastPosition);
				mPosition.add(mFrameDelta);
				this.constrain();
				dirtyClickables();	
			}
			
			// If we're no longer dragging, drop out
			else if( mInputDown && (!thisListener.mTouchDown || thisListener.mIsScaleEvent) )
			{
				// A lift or a pinch ends the pan, and a new unhandled drag is needed to start
				// again.
				mInputDown = false;
			}
		}
	}
	
	//-------------------------------------------------------------------------------------
	private final void constrain()
	{
		// min is applied first and max last, so if the minimum is above 0 (map smaller than the
		// screen) the result is the minimum, e.g. x=-10 with min 40 gives 40.
		mPosition.x = Math.max( Math.min(mPosition.x, mMaxXY.x ), mMinXY.x );
		mPosition.y = Math.max( Math.min(mPosition.y, mMaxXY.y ), mMinXY.y );
	}

	//-------------------------------------------------------------------------------------
	public final void updateZoom()
	{
		// If we are zooming now
		if(mZoom != mDesiredZoom)
		{
			Core_Vector2D screenResolution = Core_Registry.getInstance().mActualRes;
			float screenWidth = screenResolution.x;
			float screenHeight = screenResolution.y;
			float oldZoom = mZoom;
			float newZoom = mDesiredZoom;
			// Example: width 800 going from zoom 1.1 to 1.0 gives (880 - 800) / 2 = 40 added to x.
			float xChange = (screenWidth * oldZoom) - (screenWidth * newZoom);
			float yChange = (screenHeight * oldZoom) - (screenHeight * newZoom);
			xChange /= 2.0f;
			yChange /= 2.0f;
			mPosition.add(xChange,yChange);
			
			mZoom = mDesiredZoom;
			// The limits depend on mZoom, so they must be recomputed after it changes and before
			// constrain.
			this.updateConstraints();
			constrain();
			dirtyClickables();
		}
	}
	
	//-------------------------------------------------------------------------------------
	public final void zoomIn()
	{
		// Example: 1.35 + 0.1 is capped to 1.4.
		mDesiredZoom = Math.min(mDesiredZoom + ZOOM_STEP, MAXIMUM_ZOOM_IN);
	}

	//-------------------------------------------------------------------------------------
	public final void zoomOut()
	{
		mDesiredZoom = Math.max(mDesiredZoom - ZOOM_STEP, MAXIMUM_ZOOM_OUT);
	}
	
	//-------------------------------------------------------------------------------------
	public final void nextZoom()
	{
		// Example: index 3 (furthest out) wraps to 0 (closest in).
		mCurrenZoomIndex = (mCurrenZoomIndex + 1) % NUM_FIXED_ZOOMS;
		mDesiredZoom = FIXED_ZOOMS[mCurrenZoomIndex];
	}
	
	//-------------------------------------------------------------------------------------
	public final void analogueZoom(float scaleFactor)
	{
		mDesiredZoom = Math.max( Math.min(mDesiredZoom + ZOOM_SCALE * scaleFactor, MAXIMUM_ZOOM_IN), MAXIMUM_ZOOM_OUT);
	}
	
	//-------------------------------------------------------------------------------------
	public void dirtyClickables()
	{
		// Fetched on first use, so the registry's game mode and map must already exist when the
		// camera first moves.
		if(mGameMap == null)
		{
			mGameMap = (Core_Registry.getInstance()).mGameMode.mMap;
		}
		mGameMap.mDirtyClickables = true;
	} //------------------------------------------------------------------------------------
	
}
//-----------------------------------------------------------------------------------------
