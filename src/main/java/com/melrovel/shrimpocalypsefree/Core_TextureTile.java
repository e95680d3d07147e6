package com.melrovel.shrimpocalypsefree;

// A texture that is a single tile out of an evenly divided image
public class Core_TextureTile extends Core_Texture {
	private static final float HACKY_DELTA = 0.001f;
	private int mTileIndex;
	private int mNumXTiles;
	private int mNumYTiles;
	
	Core_TextureTile(int aResourceId, int aTileIndex, int aNumXTiles, int aNumYTiles) {
		super(aResourceId);
		mTileIndex = aTileIndex;
		mNumXTiles = aNumXTiles;
		mNumYTiles = aNumYTiles;
		
		// mWidth and mHeight are still -1 here, so this must run again once the real image size is
		// known.
		calculateCrop();
	}
	
	
	@Override
	public void calculateCrop() {
		int xSize = mWidth / mNumXTiles;
		int ySize = mHeight / mNumYTiles;
		int xStep = mTileIndex % mNumXTiles;
		// Tiles are numbered row by row. With 4 columns, index 6 is column 2, row 1.
		int yStep = mTileIndex / mNumXTiles;
		
		// This is how we slice the "right tile" out of the image
		mCropRectangle[0] = (int)((xStep * xSize) + HACKY_DELTA);
		mCropRectangle[1] = (int)(((yStep + 1) * ySize) + HACKY_DELTA);
		// The delta only matters on the int casts. The width truncates to xSize - 1, and the
		// height -32 + 0.002 truncates to -31, so the crop is one pixel smaller each way.
		mCropRectangle[2] = (int)((xSize - HACKY_DELTA) - HACKY_DELTA);
		mCropRectangle[3] = (int)(-ySize + HACKY_DELTA + HACKY_DELTA);
		
		// HACKY_DELTA to counter the fact that crop isn't perfect
		// Need to sort of "shave the edges" using the delta
		uMin = ((((float)1 / mNumXTiles) * xStep) + HACKY_DELTA);
		uMax = ((((float)1 / mNumXTiles) * (xStep + 1)) - HACKY_DELTA);
		vMin = ((((float)1 / mNumYTiles) * yStep) + HACKY_DELTA);
		vMax = ((((float)1 / mNumYTiles) * (yStep + 1)) - HACKY_DELTA);
	}
}
