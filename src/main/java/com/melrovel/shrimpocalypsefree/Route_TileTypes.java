package com.melrovel.shrimpocalypsefree;

/**
 * A class that containers the various states of parsing a grid tile
 * without it having to be an enumeration
 *
 */
public class Route_TileTypes
{
	/** Index tile types used to route calculation **/

	// Type used for tiles blocked by the scenery (walls etc always block)
	public static final int TILE_INDEX_SCENE_BLOCKED = -2;

	// Type used for tiles blocked by a tower
	public static final int TILE_INDEX_TOWER_BLOCKED = -3;

	// Tile that marks where creeps should spawn
	public static final int TILE_INDEX_START = -4;

	// Tile that marks the end point (or final exit)
	public static final int TILE_INDEX_END = -5;

	// Value taken by unparsed tiles through the field
	public static final int TILE_INDEX_UNPARSED = -1;
}
