package com.melrovel.shrimpocalypsefree;

import junit.framework.Assert;

/**
 * A screen area is any class that wants to register on the screen
 * for some kind of action
 * 
 */
public class Screen_Area
{
	/** Reference to the OpenGL lightweight object that is actually the sprite behind this area **/
	public Object_Renderable mObject;
	
	/** The bottom left of the screen area **/
	public Core_Vector2D mPosition;
	
	/** The screen size of the area **/
	public Core_Vector2D mSize;
	
	/** If the area is visible on the screen and can receive touch events **/
	public boolean mOnScreen;
	
	/** Priority level that specifies if something on the screen should be preferred **/
	public int mButtonPriority;
	
	/** Whether or not the custom controller allows this object to be active **/
	public boolean mEnabled;
	
	/** Flag indicating which type of events this object should receive **/
	public boolean mCatchDrags = false;
	public boolean mCatchClicks = false;
	
	/**
	 * Constructor
	 * 
	 * @param posVec	Position vector
	 * @param sizeVec	Size vector
	 * @param targetObj	Object that receives the touch events
	 * @param priority	Priority flag for multiple touch results
	 * @param enabled	Flag to aid suppression of certain buttons
	 * @param catchClicks Flag to indicate which type of events this object should receive
	 * @param catchDrags Flag to indicate which type of events this object should receive
	 */
	Screen_Area(Core_Vector2D posVec, Core_Vector2D sizeVec,
			Object_Renderable targetObj, int priority,
			boolean enabled, boolean catchClicks, boolean catchDrags)
	{
		// Make sure we have valid data
		Assert.assertTrue("Error on input to Screen_Area", posVec != null);
		Assert.assertTrue("Error on input to Screen_Area", sizeVec != null);
		// junit's Assert throws on a null position, size or target.
		Assert.assertTrue("Error on input to Screen_Area", targetObj != null);
		
		// Set members
		mPosition = posVec;
		mSize = sizeVec;
		mObject = targetObj;
		// A new area starts off screen, so findBestArea ignores it until mOnScreen is set. The
		// registration below requires the registry to be in its locked phase.
		mOnScreen = false;
		mButtonPriority = priority;
		mEnabled = enabled;
		mCatchDrags = catchDrags;
		mCatchClicks = catchClicks;
	
		// Register component with the areaList
		Core_Registry.getInstance().mScreenAreaList.register(this);
	}
}
