/*
 * Builds the level's tile grid from a Level_Array and draws it. Each visual tile index becomes a
 * texture-atlas UV rectangle, which is handed with a new Map_Tile to a Map_Grid that is also
 * stored in the registry. The same tiles act as clickable areas: update refreshes their screen
 * coordinates once after mDirtyClickables is set, and findTileAt searches those coordinates to map
 * a touch point back to a tile. draw binds the tilemap texture, applies the camera zoom, translate
 * and virtual-ratio transform, and lets the grid render.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

public class Map extends Object_Base
{
    private final Map_Grid mMapGrid;
    private Map_Tile[] mClickableArray;

    private Level_Array mThisLevel;

    private int mTexture;

    /**
     * Set to true to have the next update recompute every tile's screen coordinates; it starts
     * true so the first update does this.
     */
    public boolean mDirtyClickables = true;

    Map(Level_Array newLevel)
    {
        mThisLevel = newLevel;
        mMapGrid = new Map_Grid(mThisLevel.mNumXTiles, mThisLevel.mNumYTiles);
        mRegistry.mGrid = mMapGrid;

        setupTexture();
        initRenderables();
    }

    private void setupTexture()
    {
        mTexture = Core_TextureManager.getInstance().register(new Core_Texture(mThisLevel.mTilemapTexture));
    }

    private void initRenderables()
    {
        // Row-major layout: tile (x, y) is stored at index mNumXTiles*y + x.
        mClickableArray = new Map_Tile[mThisLevel.mNumYTiles*mThisLevel.mNumXTiles];
        int tileIndex;
        float tileSizeX = 1.0f/mThisLevel.mTilemapXTiles;
        float tileSizeY = 1.0f/mThisLevel.mTilemapYTiles;
        float vMin;
        float vMax;
        float uMin;
        float uMax;
        for(int y = 0; y < mThisLevel.mNumYTiles; y++)
        {
            for(int x = 0; x < mThisLevel.mNumXTiles; x++)
            {
                //x/y now go from 0 to array size-1
                tileIndex = mThisLevel.mVisualTileArray[y][x]-1;
                // Visual indices are 1-based, hence the -1, and the atlas is read across a row
                // before moving down. With 4 atlas columns, visual tile 7 gives index 6, which is
                // column 2 of row 1.
                int tileXIndex = tileIndex % mThisLevel.mTilemapXTiles;
                int tileYIndex = tileIndex / mThisLevel.mTilemapXTiles;
                mClickableArray[mThisLevel.mNumXTiles*y + x] = new Map_Tile(x,y);
                // Fills the tile's world position from its grid coordinates through the registry.
                mRegistry.convertTileToWorldPos(x, y, mClickableArray[mThisLevel.mNumXTiles*y + x].mPosition);

                // The 0.0001 pulls each edge slightly inside its atlas cell so sampling stays off
                // the neighbouring tile. With 4 atlas rows, row 1 gives v from 0.2501 to 0.4999.
                vMin = (tileYIndex*tileSizeY)+.0001f;
                vMax = ((tileYIndex+1)*tileSizeY)-.0001f;
                uMin = (tileXIndex*tileSizeX)+.0001f;
                uMax = ((tileXIndex+1)*tileSizeX)-.0001f;
                mMapGrid.set(x, y, mClickableArray[mThisLevel.mNumXTiles*y + x], uMin, uMax, vMin, vMax);
            }
        }
    }

    public void update(float timeDeltaSeconds)
    {
        super.update(timeDeltaSeconds);
        if(mDirtyClickables)
        {
            mDirtyClickables = false;
            updateClickables();
        }
    }

    public void updateClickables()
    {
        for(int y = 0; y < mThisLevel.mNumYTiles; y++)
        {
            for(int x = 0; x < mThisLevel.mNumXTiles; x++)
            {
                mClickableArray[mThisLevel.mNumXTiles*y + x].recalculateScreenCoords();
            }
        }
    }

    @Override
    public boolean draw(GL10 gl)
    {
        super.draw(gl);
        if(mRegistry.mUseHardwareVBOs)
        {
            // Called on every draw while hardware VBOs are enabled.
            mMapGrid.generateHardwareBuffers(gl);
        }
        Core_TextureManager.getInstance().bind(mTexture, gl, false);
        // These transforms act on vertices in reverse order: scale by the virtual ratio, shift by
        // the camera position, then zoom. This matches (camPos + pos*ratio)*zoom in
        // recalculateScreenCoords.
        gl.glLoadIdentity();
        gl.glScalef(mGameCam.mZoom, mGameCam.mZoom, 1);
        gl.glTranslatef(mGameCam.mPosition.x, mGameCam.mPosition.y, 0);
        gl.glScalef(mRegistry.mVirtualRatio.x, mRegistry.mVirtualRatio.y, 1);

        mMapGrid.draw(gl, true);

        return true;
    }

    /**
     * Relies on the screen coordinates set by updateClickables. Only row 0 is tested for the
     * column: the first column whose right edge passes x wins, otherwise the last column. Down
     * that column, foundY keeps the last row checked before an on-screen tile whose y plus height
     * is below y; if nothing stops the loop, it is the last row. A tile is always returned.
     */
    public Map_Tile findTileAt(float x, float y)
    {
        Map_Tile tile;
        int foundX = 0;
        int foundY = 0;

        for(int xLoop = 0; xLoop < mThisLevel.mNumXTiles; xLoop++)
        {
            foundX = xLoop;
            tile = mClickableArray[foundX];
            if((tile.mScreenPosition.x+tile.mScreenSize.x) > x)
            {
                break;
            }
        }

        for(int yLoop = 0; yLoop < mThisLevel.mNumYTiles; yLoop++)
        {
            tile = mClickableArray[(mThisLevel.mNumXTiles*yLoop) + foundX];
            if(tile.mOnScreen && (tile.mScreenPosition.y+tile.mScreenSize.y) < y)
            {
                break;
            }
            foundY = yLoop;
        }
        return mClickableArray[(mThisLevel.mNumXTiles*foundY) + foundX];
    }
}
