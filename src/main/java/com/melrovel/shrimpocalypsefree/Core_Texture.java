package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

// NOTE: 
// The constructor is set to package access so textures can only be
// created from inside this package.

public class Core_Texture {
	public int mResourceId = -1;		// Graphic resource ID (com.melrovel.shrimpocalypsefree.R)
	public int mTextureName = -1;		// ID that OpenGL used
	public int mWidth = -1;				// real image pixel width
	public int mHeight = -1;
	public float uMin = 0.0f;
	public float uMax = 1.0f;
	public float vMin = 0.0f;
	public float vMax = 1.0f;
	
	int [] mCropRectangle = new int [4];	// [ x, y, width, height ]
	
	Core_Texture(int aResourceId) {
		mResourceId = aResourceId;
	}

	/**
	 * Starts at y = mHeight with a negative height so the image is drawn the right way up. A 64x32
	 * image gives [0, 32, 64, -32]. mWidth and mHeight start at -1, so call this again once the
	 * real size is set.
	 */
	public void calculateCrop() {
		// Base image version. Crop opengl part of texture so we don't
		// do any scaling or anything.
		mCropRectangle[0] = 0;
		mCropRectangle[1] = mHeight;
		mCropRectangle[2] = mWidth;
		mCropRectangle[3] = -mHeight;
	}
	
	/**
	 * Assumes the context is a GL11; any other GL10 gives a ClassCastException.
	 */
	public void crop(GL10 gl) {
		((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, mCropRectangle, 0);
	}
}
