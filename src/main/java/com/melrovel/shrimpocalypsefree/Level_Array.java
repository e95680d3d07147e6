/*
 * Holds one level's grids, indexed [y][x], along with its entrances, exit, starting money and
 * tilemap texture details. fixupMap must run after both grids and the tilemap fields are filled.
 * It turns the raw entrance and exit markers into route tile indices, records their positions, and
 * registers the turret texture from the tilemap's last tile.
 */
package com.melrovel.shrimpocalypsefree;

public class Level_Array
{
	public int mMapType        = -1;
	public int mDifficultyModifier = 0;
	
	public int mNumXTiles = 1, mNumYTiles = 1, mStartingMoney = 100, mNumEntrances = 0;
		
	public byte[][] mCollisionTileArray;
	public int[][]  mVisualTileArray;
	
	public static final int MAX_ENTRANCES = 3;
	public Route_TileRef[]  mEntrances = new Route_TileRef[ MAX_ENTRANCES ];
	public Route_TileRef    mExit      = null;
	
	public int mTurretTextureMapID = -1;
	public int mTilemapTexture, mTilemapXTiles, mTilemapYTiles;
	
	public final Core_Vector2D mTileSize = new Core_Vector2D( 32, 32 );
	
    public float findAdjacentBoostTowers( final int tileX, final int tileY )
	{
		int numFound = 0;
		
		// Checks only the four edge neighbours for visual tile 63, skipping those past an edge,
		// and returns 0 to 4; corner (0,0) checks only the right and lower neighbours.
		if ( tileX > 0 && mVisualTileArray[ tileY ][ tileX -1 ] == 63 ) numFound++;
		if ( tileX +1 < mNumXTiles && mVisualTileArray[ tileY ][ tileX +1 ] == 63 ) numFound++;
		if ( tileY > 0 && mVisualTileArray[ tileY -1 ][ tileX ] == 63 ) numFound++;
		if ( tileY +1 < mNumYTiles && mVisualTileArray[ tileY +1 ][ tileX ] == 63 ) numFound++;		

		return numFound;
	}
    
    public int countFreeTiles()
    {
    	int count = 0;
    	
    	for( int y = 0; y < mNumYTiles; ++y )
		{
			for( int x = 0; x < mNumXTiles; ++x )
			{
				// A free tile is one whose collision value is 0.
				if( mCollisionTileArray[ y ][ x ] == 0 ) count++;
			}		
		}
    	
    	return count;
    }
    
    protected void fixupMap()
	{
		for( int y = 0; y < mNumYTiles; ++y )
		{
			for( int x = 0; x < mNumXTiles; ++x )
			{
				// Scans row by row, left to right.
				if( mCollisionTileArray[ y ][ x ] == 2 )
				{
					mCollisionTileArray[ y ][ x ] = Route_TileTypes.TILE_INDEX_START;//Entrance marker
					// Entrances beyond MAX_ENTRANCES are still turned into start tiles but are not
					// recorded in mEntrances.
					if( mNumEntrances < MAX_ENTRANCES )
					{
						mEntrances[ mNumEntrances ] = new Route_TileRef( x, y );
						mNumEntrances++;
					}
				}
				else if( mCollisionTileArray[ y ][ x ] == 3 )
				{
					// If several exit markers exist, each is converted, but mExit keeps the last
					// one scanned.
					mCollisionTileArray[ y ][ x ] = Route_TileTypes.TILE_INDEX_END;
					mExit = new Route_TileRef( x, y );
				}
			}		
		}
		
		//Register the turret texture from the tilemap's last tile
		mTurretTextureMapID = Core_TextureManager.getInstance().register( new Core_TextureTile( mTilemapTexture, mTilemapXTiles * mTilemapYTiles -1, mTilemapXTiles, mTilemapYTiles ) );
	}
}
