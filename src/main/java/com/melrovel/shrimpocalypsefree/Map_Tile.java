/*
 * A renderable map cell that keeps its column and row in the grid.
 */
package com.melrovel.shrimpocalypsefree;

public class Map_Tile extends Object_Renderable
{
    public int mXTileIndex;
    public int mYTileIndex;

    public Map_Tile(int xTileIndex, int yTileIndex)
    {
        mXTileIndex = xTileIndex;
        mYTileIndex = yTileIndex;
    }
}
