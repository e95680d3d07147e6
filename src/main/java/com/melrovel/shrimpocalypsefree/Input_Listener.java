package com.melrovel.shrimpocalypsefree;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class Input_Listener implements View.OnTouchListener
{
	/**
	 * Pixels a finger must travel on either axis before a touch becomes a drag. Also the minimum
	 * spacing between drag stars.
	 */
	private static final float DRAG_STAR_SPAWN = 15; 

	public boolean             mTouchDown		= false;
	public final Core_Vector2D mTouchInput		= new Core_Vector2D();
	public boolean             mDragHandled		= false;
	public boolean             mIsDragEvent		= false;
	public boolean             mIsScaleEvent	= false;
	public float               mScaleDistance	= 0;
	public int                 mNumInputs;//For handling multi-touch
	public final Core_Vector2D[] mGetPos = new Core_Vector2D[2];//For handling multi-touch
	
	private long               mTouchDownTime;
	public  float              mTouchPressTime;
	
	private final Core_Vector2D mTouchDownPosition	= new Core_Vector2D();
	private final Core_Vector2D mTouchTravelled	= new Core_Vector2D();
	private final Core_Vector2D mPrevPosition		= new Core_Vector2D();
	private final Core_Vector2D mLastStarPoint		= new Core_Vector2D();
	
	private Effect_StarSpawner mStarSpawner = null;
	
	Input_Listener()
	{
		//Build inputs for multi-touch
		mGetPos[0] = new Core_Vector2D( 0, 0 );
		mGetPos[1] = new Core_Vector2D( 0, 0 );
	}

	protected int readEvent( final MotionEvent event )
	{
		//Single touch only
		mNumInputs = 1;
		 
		// The base class reads one pointer only, so mNumInputs is never 2 and pinch scaling never
		// starts here.
		mGetPos[0].set( event.getX(), event.getY() );

		return event.getAction();
	}
	
	@Override
	public boolean onTouch( final View v, final MotionEvent event )
	{
		boolean actionHandled =  true;
		
		if ( Core_Registry.getInstance().mDisableTouchInput )
		{
			actionHandled = false;
		}
		else
		{
			//Determine action
			final int action = readEvent( event );
	        
	        //This could well be a drag event
	        if ( mTouchDown )
	        {
	        	// Uses mTouchDown from earlier events. This block runs before the ACTION_DOWN
	        	// check below, so the down event itself is never treated as movement.
	        	mPrevPosition.copy( mTouchInput );
	        	// Flips y from the view's top-down axis to a bottom-up one.
	        	mTouchInput.set( mGetPos[ 0 ].x, Core_Registry.getInstance().mActualRes.y - mGetPos[ 0 ].y );
	        	        	
	        	if ( !mIsDragEvent )
	        	{
	        		// Once travel reaches the threshold, the drag is hit-tested at the touch-down
	        		// point, not the current one. The drag therefore belongs to the area first
	        		// touched.
	        		mTouchTravelled.set( Math.abs( mTouchDownPosition.x - mTouchInput.x ), Math.abs( mTouchDownPosition.y - mTouchInput.y ) );
	        		
	        		//Finger must actually _move_ to be considered a drag
	        		if ( mTouchTravelled.x >= DRAG_STAR_SPAWN || mTouchTravelled.y >= DRAG_STAR_SPAWN )
	        		{
	        			//Drag events are screen areas only (NO multi-touch!)
	        			mDragHandled = Core_Registry.getInstance().mScreenAreaList.handleTouch( mTouchDownPosition, Screen_AreaList.BUTTON_PRIORITY_BACKGROUND, Screen_AreaList.BUTTON_PRIORITY_ACTIVITYHUD, Screen_AreaList.TOUCH_EVENT_DRAG );
	        			
	        			mIsDragEvent  = true;
	        			mIsScaleEvent = false;
	        			
			        	//Going to spawn a star at this position: record it to avoid repeatedly spawning stars too close to each other
			        	mLastStarPoint.copy( mTouchDownPosition );
	        		}
	        	} 
	        	else if ( !mDragHandled )//Note that if a drag object is being manipulated, we can't be doing anything else at the same time!
	        	{
	        		if ( mNumInputs == 1 )//...and only one finger down
	        		{
			        	// Fetched on first use and then kept; a later replacement of mStars is not
			        	// picked up.
			        	if ( mStarSpawner == null ) mStarSpawner = Core_Registry.getInstance().mGameMode.mStars;

    	        		// The squared comparison avoids a square root: a star spawns only when
    	        		// more than 15 px from the last one.
    	        		if ( mLastStarPoint.distanceSquared( mTouchInput ) > ( DRAG_STAR_SPAWN * DRAG_STAR_SPAWN ) )
	    	        	{
	    	        		//Going to spawn a star at this position: record it to avoid repeatedly spawning stars too close to each other
	    	        		mLastStarPoint.copy( mTouchInput );
	    	        		
	    	        		mStarSpawner.spawn( mTouchInput.x, mTouchInput.y, 0, 0, true );
	    	        	}
	        		}
	        		else if ( !mIsScaleEvent )//If not currently scaling, enter scale mode
	        		{
	        			mIsScaleEvent  = true;
	        			// The first two-finger frame only records the spread; zooming uses the
	        			// change between later frames.
	        			mScaleDistance = mGetPos[0].distance( mGetPos[1] );
	        		}
	        		else//we're scaling
	        		{
	        			final float newScaleDistance = mGetPos[0].distance( mGetPos[1] );
	        			
	        			Core_Registry.getInstance().mCamera.analogueZoom( newScaleDistance - mScaleDistance );
	        			
	        			mScaleDistance = newScaleDistance;
	        		}
	        	}
	        }
	        
	        //Was a new touch detected?
	        if ( action == MotionEvent.ACTION_DOWN )
	        {
	        	mTouchDown		= true;
	        	mIsDragEvent	= false;
	        	mTouchDownTime	= SystemClock.uptimeMillis();
	        	mTouchTravelled.zero();
	        	mTouchInput.set( mGetPos[ 0 ].x, Core_Registry.getInstance().mActualRes.y - mGetPos[ 0 ].y );
	        	mTouchDownPosition.copy( mTouchInput );
	        }
	        else if ( action == MotionEvent.ACTION_UP )//End of touch...
	        {
	        	if ( mTouchDown )
	        	{
		        	mTouchDown = false;
		        	
		        	//Work out how long the finger was "down"
		        	mTouchPressTime	= ( SystemClock.uptimeMillis() - mTouchDownTime ) / 1000.0f;
		        	
		        	//This was a drag 'n' drop event: handle that drop
		        	if ( mIsDragEvent ) Core_Registry.getInstance().mScreenAreaList.handleTouchDrop();
		        	//Else handle a regular touch event
		        	else
		        	{
		        		// A tap that hits no screen area clears the tower selection.
		        		if ( !Core_Registry.getInstance().mScreenAreaList.handleTouch( mTouchDownPosition, Screen_AreaList.BUTTON_PRIORITY_BACKGROUND, Screen_AreaList.BUTTON_PRIORITY_ACTIVITYHUD, Screen_AreaList.TOUCH_EVENT_CLICK ) ) Core_Registry.getInstance().mSelectedTile.endSelectTower();
		        	}
	        	}
	        }
	        else actionHandled = false;//(didn't care about this event!)
		}
		
        return actionHandled;
	}
}
