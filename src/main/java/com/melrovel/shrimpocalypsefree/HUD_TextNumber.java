/*
 * Draws a non-negative integer as a row of digit sprites using GL11Ext draw-texture calls.
 * setNumber splits the value into a preallocated buffer, least significant digit first, and draw
 * walks that buffer from the most significant end, binding the shared texture for each digit. The
 * digit textures come from HUD_TextPool, so its generatePool must have run before construction.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class HUD_TextNumber extends Object_Renderable
{
	//Temporary mem buffers to avoid GC...
	private final int mDigitBuffer[], mNumTexBuffer[];
	private int			mMaxDigits;
	
	private final Core_TextureManager mTextureManager = Core_TextureManager.getInstance();
	private final boolean             mHideTrailingZeros;
	
	//-----------------------------------------------------//
	
	public HUD_TextNumber( final int numDigits, final int startingValue, final boolean hideTrailingZeros )
	{
		mMaxDigits	= numDigits;
		mDigitBuffer = new int[ mMaxDigits ];
		mLocalSpace	 = true;
		mHideTrailingZeros = hideTrailingZeros;
		
		//Cache the pre-registered texture ids
		mNumTexBuffer = HUD_TextPool.getInstance().getNumberArray();
		
		setNumber( startingValue );
	}
	
	public synchronized void setNumber( int fullNumber )
	{
		// Digits beyond mMaxDigits are dropped: 1234 with three digits stores 4, 3, 2 and shows
		// 234.
		for( int i = 0; i < mMaxDigits; ++i ) 
		{
			mDigitBuffer[ i ] = ( fullNumber % 10 );
			fullNumber = ( fullNumber - mDigitBuffer[ i ] ) / 10;
		}
	}
	
	@Override
	public synchronized boolean draw( final GL10 gl )
	{
		super.draw( gl );
		
		boolean zeros			  = mHideTrailingZeros;
		// Starts far enough left that, with every digit drawn, the last digit lands at
		// mScreenPosition.x; for example, three digits of width 12 start at x-24.
		float   currentXPosition  = mScreenPosition.x - ( mMaxDigits -1 ) * mScreenSize.x;

		for( int i = mMaxDigits -1; i >= 0; --i )
		{
			// Only zeros before the first nonzero digit are skipped, each moving the row right by
			// half a digit. With hiding on, a value of 0 draws nothing, and 5 in three digits is
			// drawn at x-12.
			if ( zeros && mDigitBuffer[i] == 0 ) currentXPosition += ( mScreenSize.x / 2 );
			else
			{
				zeros = false;
				
				mTextureManager.bind( mNumTexBuffer[ mDigitBuffer[ i ] ], gl, true );

				( (GL11Ext) gl ).glDrawTexfOES( currentXPosition, mScreenPosition.y, 0, mScreenSize.x, mScreenSize.y );

				currentXPosition += mScreenSize.x;
			}
		}
		
		return true;//Does _not_ draw its children!
	}
}
