package com.melrovel.shrimpocalypsefree;

/**
 * A simple reference point for tiles for the solver
 *
 */
public class Route_TileRef
{
	/** Coordinate of the tile **/
	public int x, y;

	/** Cost or route tile flag **/
	public int cost;

	/**
	 * Constructor
	 */
	public Route_TileRef()
	{
		// cost keeps Java's default of 0 here. clear() treats 0 as a depth and resets it to
		// TILE_INDEX_UNPARSED.
		x = 0;
		y = 0;
	}

	/**
	 * Constructor
	 *
	 * @param newX X point to start
	 * @param newY Y point to start
	 */
	public Route_TileRef(int newX, int newY)
	{
		// cost also starts at 0 here, until a flag or depth is written.
		x = newX;
		y = newY;
	}

	/**
	 * Clear the 'cost' of this tile before the next calculation
	 */
	public void clear()
	{
		/*
		 * Can't go from a blocked condition to unblocked in one
		 * run of the calculation system, so just set to UNPARSED
		 * if the test should have a cost value in it
		 * 
		 * This has to deal with the BLOCKED_SCENE and BLOCKED_TOWER
		 * test flags as well as the filed values so unless the test
		 * flag is set below 0, its going back to TILE_INDEX_UNPARSED
		 * state
		 */
		if(cost >= 0)
			cost = Route_TileTypes.TILE_INDEX_UNPARSED;
	}
}
