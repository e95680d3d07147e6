package com.melrovel.shrimpocalypsefree;

import junit.framework.Assert;

/**
 * Routefinder module
 * 
 * This simple breadth first search runs on its own thread and allows various
 * parts of the game logic to verify if the path to the exit is clear. Should
 * this change, it can proceed through the level to search the path in the
 * background.
 * 
 * Each point in the level is given a value of -1 (none obstacle) or -2 (is an
 * obstacle). Then starting from the exit, an attempt to get back to the
 * beginning is made
 * 
 * As a storage efficient alternative, the cost value can also be updated as it
 * searches, rather than use a separate array of visited/collapsed tiles,
 * although to avoid having to log every point in the level the array will be
 * added back.
 *
 */
public class Route_Finder
{    
	/** Value last returned as a start point **/
	public int mStartPointRequest = 0;
		
	/** Tiles to start searching for routes again **/
	public final Route_TileRef[] mStartPoints;
	
	/** Total number of start points **/
	public final int mNumStartPoints;
	
	/** Finish tile **/		
	public Route_TileRef mEndPoint;
	
	/** Base level route costs **/
	public final Route_TileRef[][] mRouteCostArray;
	
	/** Route array used for testing a build or sell opperation **/
	public final Route_TileRef[][] mRouteTestArray;
	
	/** Size of the testbed **/
	private final int mXMapSize, mYMapSize;
	
	/** Thread running the fixup calculations **/
	private Route_Worker mFinderThread;

	/**
	 * Constructor
	 * 
	 * Creates a new route finder. 
	 * 
	 * @param level Level to calculate routes for.
	 */
	Route_Finder(Level_Array level)
	{		
		//Set local parameters
		mXMapSize = level.mNumXTiles;
		// The level's tile counts size both grids, and both are indexed [y][x] (row first).
		mYMapSize = level.mNumYTiles;
		// mStartPoints holds one slot per entrance, filled in scan order below.
		mNumStartPoints = level.mNumEntrances;		
		mStartPoints = new Route_TileRef[mNumStartPoints];
		
		//Load in the level array
		mRouteCostArray = new Route_TileRef[mYMapSize][mXMapSize];
		// The test grid holds separate tile objects, so the worker can write depths into it
		// without touching mRouteCostArray until confirmTestRoute copies the costs back.
		mRouteTestArray = new Route_TileRef[mYMapSize][mXMapSize];
		
		// startNum counts start tiles as they are found. Columns form the outer loop, so start
		// points are ordered by x, then by y.
		for(int x = 0, startNum = 0; x < mXMapSize; x++)
		{
			for(int y = 0; y < mYMapSize; y++)
			{
				// Initialise ref in the finder array
				mRouteCostArray[y][x] = new Route_TileRef();
				// Each tile stores its own coordinates so that code holding only the reference can
				// index back into either grid.
				mRouteCostArray[y][x].x = x;
				mRouteCostArray[y][x].y = y;
				
				// Check to see if the tile doesn't allow movement
				if(level.mCollisionTileArray[y][x] == 1)
					mRouteCostArray[y][x].cost = Route_TileTypes.TILE_INDEX_SCENE_BLOCKED;
				
				// Check if the tile is the start point
				if(level.mCollisionTileArray[y][x] == Route_TileTypes.TILE_INDEX_START)
				{
					// Start points refer to tiles in mRouteCostArray, not to the copies in
					// mRouteTestArray.
					mStartPoints[startNum] = mRouteCostArray[y][x];
					startNum++;
					mRouteCostArray[y][x].cost = Route_TileTypes.TILE_INDEX_START;
				}
				
				// Check if the tile is the end point
				if(level.mCollisionTileArray[y][x] == Route_TileTypes.TILE_INDEX_END)
				{
					// If the level marks several end tiles, the last one scanned is kept.
					mEndPoint = mRouteCostArray[y][x];
					mRouteCostArray[y][x].cost = Route_TileTypes.TILE_INDEX_END;
				}
				
				// Otherwise its a embty tile
				if(level.mCollisionTileArray[y][x] == 0)
					mRouteCostArray[y][x].cost = Route_TileTypes.TILE_INDEX_UNPARSED;
				
				// Copy over to the test array as well
				mRouteTestArray[y][x] = new Route_TileRef();
				mRouteTestArray[y][x].x = mRouteCostArray[y][x].x;
				mRouteTestArray[y][x].y = mRouteCostArray[y][x].y;
				// Only x, y and cost are copied. The two grids never share tile objects.
				mRouteTestArray[y][x].cost = mRouteCostArray[y][x].cost;
			}
		}
		
		//Create thread object
		mFinderThread = new Route_Worker(mRouteTestArray);		
		
		//Give the newly created worker a run with no target, and start the thread
		mFinderThread.initForRun(null, 0);
		// The first job has no test tile, so the thread begins by computing plain depths from the
		// exit. The thread keeps running until the registry's mShutdown is set.
		new Thread(mFinderThread).start();
		
	}
	
	/**
	 * waitForFixupFinished
	 * 
	 * Sits and waits for the thread to finish if entrances have changed. Also readies
	 * the system to receive the next entrance request
	 * 
	 */
	public void waitForFixupFinished()
	{
		// This blocks the calling thread, polling every 32 ms until the worker reports its job as
		// done.
		while(mFinderThread.mFinished == false)
		{
			try {
				Thread.sleep(32L);
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the wait carries on.
				e.printStackTrace();
			}
		}
		
		//The routes have been calculated, store the results
		confirmTestRoute();
	}
	
	/**
	 * validateBuild
	 * 
	 * This checks to see if we are allowed to place a tile at the requested point
	 * 
	 * @param testX
	 * @param testY
	 * @return	0 = Thread not ready to respond
	 * 			1 = Build not allowed
	 * 			2 = Build attempt allowed
	 */
	public final synchronized int validateBuild(int testX, int testY)
	{
		//Start with build not allowed
		int result = Route_Worker.ROUTE_RESULT_FAIL;
		
		//Grab reference to test tile
		Route_TileRef checkTile = mRouteCostArray[testY][testX];
				
		//If the tile is already blocked, building is not allowed
		if(checkTile.cost < Route_TileTypes.TILE_INDEX_UNPARSED)
			return result;
			
		//Check to see if the thread is finished running
		if(mFinderThread.mFinished == false)
			result = Route_Worker.ROUTE_RESULT_INPROGRESS;
		else if(mFinderThread.mTestTile == checkTile && mFinderThread.mJobType == Route_Worker.ROUTE_JOB_BUILD)
		{
			//Only allow the build if the route passed and no enemies are on there
			if(mFinderThread.mResult == Route_Worker.ROUTE_RESULT_PASS && Core_Registry.getInstance().mGameMode.mEnemyManager.isTileOccupied(checkTile) == false)
				result = Route_Worker.ROUTE_RESULT_PASS;
		}
		else
		{
			//Creep position might have changed here, run a new check
			mFinderThread.initForRun(checkTile, Route_Worker.ROUTE_JOB_BUILD);	
			// Starting a job always answers ROUTE_RESULT_INPROGRESS. The caller must ask again for
			// the same tile until the finished job matches it. Any cost below TILE_INDEX_UNPARSED
			// (scenery, tower, start or end) was already refused above.
			result = Route_Worker.ROUTE_RESULT_INPROGRESS;
		}
		
		//Return the finish state
		return result;
	}
	
	/**
	 * validateSell
	 * 
	 * This checks to see if we are allowed to remove a tile at the requested point
	 * 
	 * @param testX
	 * @param testY
	 * @return	0 = Thread not ready to respond
	 * 			2 = Sale valid
	 */
	public final synchronized int validateSell(int testX, int testY)
	{
		//Start with return value not ready
		int result = Route_Worker.ROUTE_RESULT_INPROGRESS;
		
		//Grab reference to test tile
		Route_TileRef checkTile = mRouteCostArray[testY][testX];
		// junit's Assert throws if the tile is not tower-blocked, so only tower tiles may be
		// passed in.
		Assert.assertTrue("Trying to sell a none blocked tile somehow?!", checkTile.cost == Route_TileTypes.TILE_INDEX_TOWER_BLOCKED);
		
		//Check to see if the thread is finished running
		if(mFinderThread.mFinished == true)
		{
			// A finished result counts only if it was a sell job on this same tile. Otherwise a
			// fresh sell job is started and 0 is returned. This method returns only 0 or 2.
			if(mFinderThread.mTestTile == checkTile && mFinderThread.mJobType == Route_Worker.ROUTE_JOB_SELL)
			{
				//The check is valid, pick this up as a result
				if(mFinderThread.mResult == Route_Worker.ROUTE_RESULT_PASS)
					result = 1;
				
				//A sell attempt should never fail
				Assert.assertTrue("A sell attempt should never fail!", result == 1);
				result = Route_Worker.ROUTE_RESULT_PASS;
			}
			else
			{
				//Creep position might have changed here, run a new check
				mFinderThread.initForRun(checkTile, Route_Worker.ROUTE_JOB_SELL);	
			}
		}
		
		//Return the finish state
		return result;
	}
	
	/**
	 * getStartPoint
	 * 
	 * Gets the next start point in turn
	 * 
	 * @return	Start route tile reference
	 */
	public final Route_TileRef getStartPoint()
	{
		// The counter is incremented before use, so the first call returns index 1. With 3
		// entrances the order is 1, 2, 0, 1, and so on. With no entrances the modulo throws
		// ArithmeticException.
		mStartPointRequest++;	
		return mStartPoints[mStartPointRequest%mNumStartPoints];
	}
	
	/**
	 * confirmTestRoute
	 * 
	 * Add the test route into the main level
	 * 
	 */	
	public final synchronized void confirmTestRoute()
	{
		//If a test tile was set, update the array 
		if(mFinderThread.mTestTile != null && mFinderThread.mJobType == Route_Worker.ROUTE_JOB_BUILD)
			mRouteTestArray[mFinderThread.mTestTile.y][mFinderThread.mTestTile.x].cost = Route_TileTypes.TILE_INDEX_TOWER_BLOCKED;
		
		//Copy over the arrays
		for(int y = 0; y < mYMapSize; y++)
		{		
			for(int x = 0; x < mXMapSize; x++)
			{
				// Costs are copied in full, so the main grid ends up holding the worker's depths
				// from the exit as well as its blocked flags. For a build job, the built tile was
				// flagged as a tower just above.
				mRouteCostArray[y][x].cost = mRouteTestArray[y][x].cost;
			}
		}
	}
}
