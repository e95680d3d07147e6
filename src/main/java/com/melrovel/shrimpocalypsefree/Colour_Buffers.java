/*
 * Holds a fixed table of RGBA colours indexed by the BUFFER_ constants and sets the GL current
 * colour from it. It remembers the last index it set, so binding the same entry again makes no GL
 * call.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

//=========================================================================================
//-----------------------------------------------------------------------------------------
public class Colour_Buffers
{
	// Buffer id's
	public static final int BUFFER_NONE = 0;
	public static final int BUFFER_RED = 1;
	public static final int BUFFER_BLUE = 2;
	public static final int BUFFER_GREEN = 3;
	public static final int BUFFER_YELLOW = 4;
	public static final int BUFFER_PURPLE = 5;
	public static final int BUFFER_ORANGE = 6;
	public static final int BUFFER_FADE = 7;
	public static final int BUFFER_FADE_GREEN = 8;
	public static final int BUFFER_FADE_RED = 9;
	
	// Number of buffers
	public static final int BUFFER_NOOF = 10;

	// Buffer store and defs
	public final float[][] buffers;
	
	// Bound buffer
	private int mCurrentBuffer;
	
	//=====================================================================================
	//-------------------------------------------------------------------------------------
	Colour_Buffers()
	{
		// One row per id; each row is then replaced by its own literal array.
		buffers = new float[BUFFER_NOOF][4];
		
		// Reset buffer state
		mCurrentBuffer = BUFFER_NONE;
		
		// None
		buffers[BUFFER_NONE] = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
		
		// Define all colours
		buffers[BUFFER_RED] = new float[] { 1.0f, 0.2f, 0.2f, 1 };
		buffers[BUFFER_BLUE] = new float[] { 0.4f, 0.4f, 1.0f, 1 };
		buffers[BUFFER_GREEN] = new float[] { 0.2f, 1.0f, 0.2f, 1 };
		buffers[BUFFER_YELLOW] = new float[] { 0.9f, 0.9f, 0.0f, 1 };
		buffers[BUFFER_PURPLE] = new float[] { 0.7f, 0.2f, 0.9f, 1 };
		buffers[BUFFER_ORANGE] = new float[] { 1.0f, 0.5f, 0.2f, 1 };
		// The fade entries lower alpha only, which shows through because the renderer enables
		// alpha blending.
		buffers[BUFFER_FADE] = new float[] { 1.0f, 1.0f, 1.0f, 0.3f };
		buffers[BUFFER_FADE_GREEN] = new float[] { 0.2f, 1.0f, 0.2f, 0.5f };
		buffers[BUFFER_FADE_RED] = new float[] { 1.0f, 0.2f, 0.2f, 0.5f };
	}
	
	//-------------------------------------------------------------------------------------
	public final void bindBuffer(GL10 gl, int newBuffer)
	{
		// mCurrentBuffer starts at BUFFER_NONE, so binding BUFFER_NONE first sends nothing to GL;
		// the cache only knows about colours set through this method.
		if(mCurrentBuffer != newBuffer)
		{
			mCurrentBuffer = newBuffer;
			// Ids must be 0 to BUFFER_NOOF - 1; any other value throws when the row is read.
			gl.glColor4f(buffers[mCurrentBuffer][0], buffers[mCurrentBuffer][1], buffers[mCurrentBuffer][2], buffers[mCurrentBuffer][3]);
		}
	}
}
//-----------------------------------------------------------------------------------------
