package com.melrovel.shrimpocalypsefree;

/**
 * This is a breadth-first flood from the level exit over mTestArray. Each tile it enters gets its
 * step count from the exit as its cost. A start tile counts as reached when it neighbours the
 * frontier. The result is PASS only if every start is reached. While idle, the worker sleeps in 32
 * ms steps until the registry's mShutdown is set.
 */
public class Route_Worker implements Runnable {
	/** Job type constant for building a tower on the map. **/
	public static final int ROUTE_JOB_BUILD = 0;

	/** Job type constant for removing a tower from the map. **/
	public static final int ROUTE_JOB_SELL = 1;

	/** Unfinished result. **/
	public static final int ROUTE_RESULT_INPROGRESS = 0;

	/** Failed result. **/
	public static final int ROUTE_RESULT_FAIL = 1;

	/** Passed result. **/
	public static final int ROUTE_RESULT_PASS = 2;

	/** Number of tiles in the start point set. **/
	private final int mNumStartTiles;

	/** Array of starting tiles to test for. **/
	private final Route_TileRef[] mStartTiles;
	/** Local reference to the start points. **/
	private Route_TileRef[] mLocalStartTiles;

	/** Sub results for the routefinder for each start point. **/
	public int[] mSubResult;

	/** Result of the calculation, which is returned to the main thread. **/
	public int mResult = ROUTE_RESULT_FAIL;

	/** Tile location where the object resides, which is going to be tested. **/
	public Route_TileRef mTestTile;

	/** Type of job the testing is currently performing (build or sell). **/
	public int mJobType;

	/** Flag used to lock the worker from changes due to calculation. **/
	private boolean mLocked;

	/** Flag set once the current calculation has finished. **/
	public boolean mFinished = true;

	// Calculation variables
	private int mCurrentDepth;

	/** Two pointer arrays used to swap between to basically flip flop through the field to do the route calculations. **/
	private final int mMaxBranches;
	/**
	 * mTempPointer is used only to swap the two frontier arrays.
	 */
	private Route_TileRef[] mCurrentBranches, mNextBranches, mTempPointer;
	private int mNumCurrent, mNumNext;

	/** Local reference for the test route array. **/
	private Route_TileRef[][] mTestArray;

	/** Tiles for locations that sell and build operations use to avoid checking **/
	private Route_TileRef mTestSellTile, mTestBuildTile;

	/**
	 * Default constructor
	 */
	Route_Worker(Route_TileRef[][] tileArray)
	{
		mNumStartTiles = Core_Registry.getInstance().mLevel.mNumEntrances;
		// These entrance objects are used only for their x and y. initForRun maps them to tiles in
		// mTestArray, so the identity checks in run() compare like with like.
		mStartTiles = Core_Registry.getInstance().mLevel.mEntrances;

		// Right, lets setup the local arrays
		mLocalStartTiles = new Route_TileRef[mNumStartTiles];
		mSubResult = new int[mNumStartTiles];

		/*
		 * The worker needs to have a level set in the constructor since
		 * the initial run is implied by the fact that the finished flag
		 * is set as the structure is created.
		 */
		mTestArray = tileArray;

		/*
		 * Branch arrays are sized to the number of map tiles, as each tile joins a frontier at
		 * most once
		 */
		mMaxBranches = Core_Registry.getInstance().mLevel.mNumXTiles *
								Core_Registry.getInstance().mLevel.mNumYTiles;
		mCurrentBranches = new Route_TileRef[mMaxBranches];
		mNextBranches = new Route_TileRef[mMaxBranches];

		mNumCurrent = 0;
		mNumNext = 0;
	}

	@Override
	public void run()
	{
		//Local level size
		int xMapSize = Core_Registry.getInstance().mLevel.mNumXTiles;
		// The map size is read once, when the thread starts.
		int yMapSize = Core_Registry.getInstance().mLevel.mNumYTiles;

		//Keep running until shutdown is requested
		do
		{
			//If work needs to be done
			if(mFinished == false && mLocked == false)
			{
				// The whole search holds this object's lock, so the synchronized initForRun cannot
				// reset the state partway through a search.
				synchronized (this)
				{
					//Int for marking which route local entries have succeeded
					int i = 0;

					//Go through every route, check left, right, up, down and step
					//forward
					while(true)
					{
						//Step forwrd to the next depth marker
						mCurrentDepth++;

						//Loop through every active route, we'll deactivate ones which
						//are blocked skip the ones which are already visited.
						for(i = 0; i < mNumCurrent; i++)
						{
							//Quick reference for this points
							Route_TileRef thisTile = this.mCurrentBranches[i];

							//Check right
							if(thisTile.x + 1 < xMapSize)
							{
								// The build tile is treated as a wall without changing its cost,
								// so a refused build leaves the grid unmarked.
								if(!((mTestArray[thisTile.y][thisTile.x + 1] == mTestBuildTile)))
								{
									// Only unvisited tiles are entered, plus the sell tile while
									// it still carries the tower flag. Start tiles hold -4, so
									// they never pass this test and fall to the else branch.
									if(	mTestArray[thisTile.y][thisTile.x + 1].cost == Route_TileTypes.TILE_INDEX_UNPARSED ||
											(mTestArray[thisTile.y][thisTile.x + 1] == mTestSellTile && mTestSellTile.cost == Route_TileTypes.TILE_INDEX_TOWER_BLOCKED))
									{
										//Unparsed tile, add to next branches array, and reduce number of possibilities left
										mNextBranches[mNumNext] = mTestArray[thisTile.y][thisTile.x + 1];
										// Writing the depth marks the tile visited, so each tile
										// joins the frontier at most once. Neighbours of the exit
										// get 1, their neighbours get 2, and so on.
										mNextBranches[mNumNext].cost = mCurrentDepth;

										//One more item ready to be used for the next iteration
										mNumNext++;
									}
									else
									{
										// Start tiles are never expanded. They are only recorded
										// as reached.
										for(int sub = 0; sub < mNumStartTiles; sub++)
										{
											//Check if the tile is a start point
											if(mTestArray[thisTile.y][thisTile.x + 1] == mLocalStartTiles[sub])
												mSubResult[sub] = ROUTE_RESULT_PASS;
										}
									}
								}
							}

							//Check left
							if(thisTile.x - 1 >= 0)
							{
								// The left, below and above checks follow the same rules as the
								// right check.
								if(!((mTestArray[thisTile.y][thisTile.x - 1] == mTestBuildTile)))
								{
									if(	mTestArray[thisTile.y][thisTile.x - 1].cost == Route_TileTypes.TILE_INDEX_UNPARSED ||
											(mTestArray[thisTile.y][thisTile.x - 1] == mTestSellTile && mTestSellTile.cost == Route_TileTypes.TILE_INDEX_TOWER_BLOCKED))
									{
										//Unparsed tile, add to next branches array, and reduce number of possibilities left
										mNextBranches[mNumNext] = mTestArray[thisTile.y][thisTile.x - 1];
										mNextBranches[mNumNext].cost = mCurrentDepth;

										//One more item ready to be used for the next iteration
										mNumNext++;
									}
									else
									{
										for(int sub = 0; sub < mNumStartTiles; sub++)
										{
											//Check if the tile is a start point
											if(mTestArray[thisTile.y][thisTile.x - 1] == mLocalStartTiles[sub])
												mSubResult[sub] = ROUTE_RESULT_PASS;
										}
									}
								}
							}

							//Check below
							if(thisTile.y + 1 < yMapSize)
							{
								if(!((mTestArray[thisTile.y + 1][thisTile.x] == mTestBuildTile)))
								{
									if(	mTestArray[thisTile.y + 1][thisTile.x].cost == Route_TileTypes.TILE_INDEX_UNPARSED ||
											(mTestArray[thisTile.y + 1][thisTile.x] == mTestSellTile && mTestSellTile.cost == Route_TileTypes.TILE_INDEX_TOWER_BLOCKED))
									{
										//Unparsed tile, add to next branches array, and reduce number of possibilities left
										mNextBranches[mNumNext] = mTestArray[thisTile.y + 1][thisTile.x];
										mNextBranches[mNumNext].cost = mCurrentDepth;

										//One more item ready to be used for the next iteration
										mNumNext++;
									}
									else
									{
										for(int sub = 0; sub < mNumStartTiles; sub++)
										{
											//Check if the tile is a start point
											if(mTestArray[thisTile.y + 1][thisTile.x] == mLocalStartTiles[sub])
												mSubResult[sub] = ROUTE_RESULT_PASS;
										}
									}
								}
							}

							//Check above
							if(thisTile.y - 1 >= 0)
							{
								if(!((mTestArray[thisTile.y - 1][thisTile.x] == mTestBuildTile)))
								{
									if(	mTestArray[thisTile.y - 1][thisTile.x].cost == Route_TileTypes.TILE_INDEX_UNPARSED ||
											(mTestArray[thisTile.y - 1][thisTile.x] == mTestSellTile && mTestSellTile.cost == Route_TileTypes.TILE_INDEX_TOWER_BLOCKED))
									{
										//Unparsed tile, add to next branches array, and reduce number of possibilities left
										mNextBranches[mNumNext] = mTestArray[thisTile.y - 1][thisTile.x];
										mNextBranches[mNumNext].cost = mCurrentDepth;

										//One more item ready to be used for the next iteration
										mNumNext++;
									}
									else
									{
										for(int sub = 0; sub < mNumStartTiles; sub++)
										{
											//Check if the tile is a start point
											if(mTestArray[thisTile.y - 1][thisTile.x] == mLocalStartTiles[sub])
												mSubResult[sub] = ROUTE_RESULT_PASS;
										}
									}
								}
							}
						}

						//Flip the pointer stacks
						mTempPointer = mCurrentBranches;
						mCurrentBranches = mNextBranches;
						// The arrays are swapped rather than copied, and the old current array is
						// reused as the empty next frontier.
						mNextBranches = mTempPointer;

						mNumCurrent = mNumNext;

						// When the new frontier is empty, the search ends. With zero start tiles
						// the result is PASS. A sell tile that still holds the tower flag was
						// never reached, and it is set back to UNPARSED.
						mNumNext = 0;

						//If we failed to iterate we've got here the we are either fail the route, or
						//passing it.
						if(mNumCurrent <= 0)
						{
							//Set result to pass to start with
							int finalResult = ROUTE_RESULT_PASS;

							//Check each result to see if any of the routes failed
							for(int sub = 0; sub < mNumStartTiles; sub++)
							{
								//Check if this start point was reached
								if(mSubResult[sub] != ROUTE_RESULT_PASS)
									finalResult = ROUTE_RESULT_FAIL;
							}

							//Set the final results
							mResult = finalResult;
						
							//If it was a sell, make sure to reset the block
							if(mTestSellTile != null && mTestSellTile.cost == Route_TileTypes.TILE_INDEX_TOWER_BLOCKED)
								mTestSellTile.cost = Route_TileTypes.TILE_INDEX_UNPARSED;

							//Mark the thread as finished
							mFinished = true;

							//Break out of the infinite loop
							break;
						}
					}
				}
			}
			else
			{
				try
				{
					// The shutdown flag is only checked after each idle sleep or each finished
					// search.
					Thread.sleep(32L);
				} catch (InterruptedException e)
				{
					// An interrupt does not stop the worker.
					e.printStackTrace();
				}
			}
		}
		while(Core_Registry.getInstance().mShutdown == false);
	}

	/**
	 * initForRun
	 *
	 * initialises the thread for another run, clears the old level data, run once to generate a template point
	 *
	 * @param testTile Tile to perform a test calculation on.
	 * @param jobType Type of job (build or sell) to perform on the test calculation.
	 */
	public synchronized void initForRun(Route_TileRef testTile, int jobType)
	{
		/*
		 * Must have the thread locked out for initialisation to happen.
		 */
		mLocked = true;

		/*
		 * Mark the thread as having started the calculation and assign the
		 * position for the test tile
		 */
		mFinished = false;
		// mFinished is cleared while mLocked is set. The run loop checks both flags outside the
		// lock, and this keeps it from starting on half-reset state.
		mTestTile = testTile;
		mJobType = jobType;

		/*
		 * Reset local depth tracker and stage the first branch up as the
		 * exit point.
		 */
		mCurrentDepth = 0;

		// The exit tile itself holds TILE_INDEX_END in the grid, so it is never entered again as a
		// neighbour.
		mCurrentBranches[0] = Core_Registry.getInstance().mLevel.mExit;

		/*
		 * Set further branches, there is only 1 branch (the start point), the
		 * next set is empty.
		 */
		mNumCurrent = 1;
		mNumNext = 0;

		// Clear out any old depth values, except block tiles
		for(int y = 0; y < Core_Registry.getInstance().mLevel.mNumYTiles; y++)
		{
			for(int x = 0; x < Core_Registry.getInstance().mLevel.mNumXTiles; x++)
			{
				// clear() keeps negative flags and resets depths to UNPARSED.
				mTestArray[y][x].clear();
			}
		}

		// Set the test location
		mTestSellTile = null;
		mTestBuildTile = null;
		// A null test tile (the constructor's job) computes plain routes with no build or sell
		// tile.
		if(mTestTile != null)
		{
			// Any job type other than BUILD is treated as a sell.
			if(jobType == ROUTE_JOB_BUILD)
				mTestBuildTile = mTestArray[mTestTile.y][mTestTile.x];
			else
				mTestSellTile = mTestArray[mTestTile.y][mTestTile.x];
		}

		// Right update the local test spaces so they match what this thread is looking for
		for(int i = 0; i < mNumStartTiles; i++)
		{
			// Update local copy
			mLocalStartTiles[i] = mTestArray[mStartTiles[i].y][mStartTiles[i].x];
			// Every start begins as FAIL and becomes PASS only when the flood reaches it.
			mSubResult[i] = ROUTE_RESULT_FAIL;
		}
		
		// Set the default result to be INPROGRESS
		mResult = ROUTE_RESULT_INPROGRESS;

		/*
		 * Done initialising, so lets release the lock so that the next run
		 * can happen.
		 */
		mLocked = false;
	}
}
