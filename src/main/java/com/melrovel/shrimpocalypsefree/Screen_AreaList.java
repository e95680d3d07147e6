package com.melrovel.shrimpocalypsefree;

import junit.framework.Assert;

/**
 * Structure for all areas on the screen. Each class the requires a 
 * touch input, can register an area here and if it should be captured.
 * 
 */
public class Screen_AreaList
{
	/** Priority levels of the touch areas, so it becomes easier to resolve conflicts **/
	public static final int BUTTON_PRIORITY_BACKGROUND = 0;
	/**
	 * In findBestArea a higher value wins, so HUD areas take precedence over map tiles.
	 */
	public static final int BUTTON_PRIORITY_MAPTILES = 1;
	public static final int BUTTON_PRIORITY_GAMETILES = 2;
	public static final int BUTTON_PRIORITY_GAMEHUD = 3;
	public static final int BUTTON_PRIORITY_ACTIVITYHUD = 4;
	
	/** Types of interaction events that can require tiles **/
	public static final int TOUCH_EVENT_DRAG = 0;
	public static final int TOUCH_EVENT_CLICK = 1;

	/** Small variation value allowed for touch areas **/
	private static final float mHackyDelta = 0.001f;
	
	/** Maximum number of allowed screen touch areas **/
	private static final int mMaximumScreenAreas = 256;
	
	/** List of screen touch areas **/
	private final Screen_Area[] mAreaList = new Screen_Area[mMaximumScreenAreas];
	
	/** Number of registered clickable areas **/
	private int mRegisteredAreas = 0;
	
	/** Pointer to the object currently receiving drag events **/
	private Object_Renderable mDraggedItem = null;
	
	/**
	 * Constructor
	 */
	Screen_AreaList()
	{
	}

	/**
	 * Registration function to allow objects to add
	 * themselves into the clickable array
	 * 
	 * @param newArea The screen area of the object that should be checked
	 */
	public void register(Screen_Area newArea)
	{		
		//Make sure registration is allowed
		Assert.assertTrue("Too many screen clickables", mRegisteredAreas < mMaximumScreenAreas);
		// Areas can only be added while the registry is locked, and only searched while it is
		// unlocked. Areas are never removed, so the 256 slots are filled only once.
		Assert.assertTrue("Registration only allowed during registry unlock", Core_Registry.getInstance().mLock == true);
		
		//Good to register in the next free space
		mAreaList[mRegisteredAreas] = newArea;
		mRegisteredAreas++;		
	}
	
	/**
	 * Function used to search the screen area list
	 * and see if the input position vector falls on
	 * an area on the screen. If the area is found,
	 * a function reference to that class is called.
	 * The area with the highest priority wins.
	 * 
	 * @param testPos Position to check
	 * @param minPriority Minimum button priority level to test
	 * @param maxPriority maximum button priority level to test 
	 * @param eventType Type of event to handle 
	 * @return Flag that determines if the item was caught
	 */
	public boolean handleTouch(Core_Vector2D testPos, int minPriority, int maxPriority, int eventType)
	{
		boolean handled = false;
		// Only the single best area receives the event.
		Screen_Area bestFind = findBestArea(testPos, minPriority, maxPriority, eventType);
		
		if (bestFind != null) 
		{
			if (eventType == Screen_AreaList.TOUCH_EVENT_DRAG)
			{
				// The dragged object is kept for handleTouchDrop. Nothing clears it, so each
				// drop goes to the most recently dragged object.
				mDraggedItem = bestFind.mObject;
				bestFind.mObject.onScreenDrag();
			}
			else
			{
				// Any event type other than DRAG is dispatched as a click here. findBestArea
				// matches only CLICK or DRAG, though.
				bestFind.mObject.onScreenClick();
			}
		 
			handled = true;
		}
		return handled;		 
	}

	/**
	 * Locates the matching screen area with the highest priority
	 * 
	 * @param testPos Screen position that has received a event
	 * @param minPriority Minimum button priority 
	 * @param maxPriority Maximum button priority 
	 * @param eventType Event type being tested for
	 * @return Returns the selected area or null if none was found
	 */
	public Screen_Area findBestArea(Core_Vector2D testPos, int minPriority, int maxPriority, int eventType)
	{
		Screen_Area bestFind = null;
		
		// Make sure we aren't currently locked
		Assert.assertTrue("We shouldn't be searching this until lock has finished", Core_Registry.getInstance().mLock == false);
		
		// Loop over the active areas to find the one that was clicked
		for(int i = 0; i < mRegisteredAreas; i++)
		{
			// Grab a reference to this area
			Screen_Area thisFind = mAreaList[i];
			 
			if (thisFind.mEnabled == true)
			{
				// Only thinking about the clickable areas that are still on the screen
				// and the priority level for the area if within range
				if(thisFind.mOnScreen == true && 
					((eventType == TOUCH_EVENT_CLICK) && (thisFind.mCatchClicks == true) || 
					 (eventType == TOUCH_EVENT_DRAG) && (thisFind.mCatchDrags == true)))
				{
					// The priority range is inclusive at both ends. The hit test below widens each
					// edge by 0.001 and uses strict comparisons. For an area at x = 10 with width
					// 5, x must lie strictly between 9.999 and 15.001.
					if(thisFind.mButtonPriority >= minPriority &&
						thisFind.mButtonPriority <= maxPriority)
					{
						// Check to see if the position clicked falls within the layout
						if(testPos.x < (thisFind.mPosition.x + thisFind.mSize.x) + mHackyDelta &&
							testPos.y < (thisFind.mPosition.y + thisFind.mSize.y) + mHackyDelta &&
							testPos.x > (thisFind.mPosition.x - mHackyDelta) &&
							testPos.y > (thisFind.mPosition.y - mHackyDelta))
						{
							// If the result is null, we have the best find
							if(bestFind == null)
						    {
								bestFind = thisFind;
						    }
							else
							{
								
								// The comparison is strictly greater, so on equal priority the
								// area registered first wins.
								if(thisFind.mButtonPriority > bestFind.mButtonPriority)
								{
									bestFind = thisFind;
								}
							}
						}
					}
					
				}
			}
		}
		return bestFind;
	}

    /**
     * Used if the user lets go of their drag button. This allows us to pass a
     * reference back to the last drag event
     */
    public void handleTouchDrop() {

        // Before any drag has been handled, a drop does nothing.
        if (mDraggedItem != null)
            mDraggedItem.onScreenDrop();
    }
    
	/**
	 * Locates the matching list of tiles. Currently always returns null.
	 * 
	 * @param testPos Screen position that has received a event
	 * @param minPriority Minimum button priority
	 * @param maxPriority Maximum button priority
	 * @return Returns additional selected tiles 
	 */
	public Screen_Area findTilesAt(Core_Vector2D testPos, int minPriority, int maxPriority)
	{
		//TODO: Actually find some tiles
		return null;
	}
}
