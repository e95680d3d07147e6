package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

// SKELETON: to be written (issue 4)
public class Map_Grid
{
	public Map_Grid(int numXTiles, int numYTiles)
	{
	}

	public void set(int x, int y, Map_Tile tile, float uMin, float uMax, float vMin, float vMax)
	{
	}

	public void draw(GL10 gl, boolean useTexture)
	{
	}

	public void generateHardwareBuffers(GL10 gl)
	{
	}

	public void releaseHardwareBuffers(GL10 gl)
	{
	}
}
