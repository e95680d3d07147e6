/*
 * Lazily creates a singleton of math helpers: a clock-seeded Random, easing curves that map
 * progress from 0 to 1, and cheap approximations of atan2, square root, power, sine and cosine.
 * The sine table is filled once in the constructor, and cosine reads it 90 degrees ahead.
 */
package com.melrovel.shrimpocalypsefree;

import java.util.Random;

public class Helper
{
	public final Random randomizer;
	
	private float mValue;
	
	private float[] sinLookup;
	
	private static Helper sSingleton;
	
	//Constructor
	private Helper()
	{
		// Seeded from the clock, so sequences differ between runs.
		randomizer = new Random( System.currentTimeMillis() );		
		
		sinLookup = new float[ 360 ];
		
		//Sine table in whole degrees
		for( int degrees = 0; degrees < 360; degrees++ ) 
		{
			// The factor is pi/180, converting whole degrees to radians.
			sinLookup[ degrees ] = (float)Math.sin( degrees * 0.017453292519943295 );
		}
	}
	
	public static synchronized Helper getInstance()
	{
		if( sSingleton == null ) sSingleton = new Helper();
		
		return sSingleton;
	}
	
	public float BlendLinear( final float currentTime ) { return currentTime; }//No effect
	/**
	 * Smoothstep: 0 maps to 0, 0.5 to 0.5 (0.75-0.25) and 1 to 1, with zero slope at both ends.
	 */
	public float BlendEaseInOutShake( final float currentTime ){ return 3.0f * currentTime * currentTime - 2.0f * currentTime * currentTime * currentTime; }
	/**
	 * Sine squared of t*pi/2: 0.5 gives sin(pi/4) squared, which is 0.5.
	 */
	public float BlendEaseInOutSmooth( final float currentTime ){ mValue = (float)Math.sin( currentTime * Math.PI * 0.5f ); return mValue * mValue; }
	/**
	 * At 0.25 this gives 0.25 minus 1/(2*pi), about 0.091.
	 */
	public float BlendEaseInOutSmoothest( final float currentTime ){ return (float)( currentTime - Math.sin( currentTime * Math.PI * 2 ) / ( Math.PI * 2 ) ); }
	
	public float fast_aTan2( final float y, final float x )
	{
	     // Quarter pi; coeff_2 is three quarters pi.
	     final float coeff_1 = 0.7853982f;
	     final float coeff_2 = (float)( 3.0 * coeff_1 );
	     final float abs_y   = Math.abs( y );
	     final float r;
	     float angle;
	             
	     if ( x >= 0 )
	     {
	          // At x=1, y=1, r is 0 and the angle is exactly pi/4. At x=0, y=0, this divides 0 by
	          // 0 and returns NaN.
	          r = ( x - abs_y ) / ( x + abs_y );
	          angle = coeff_1 - coeff_1 * r;
	     }
	     else
	     {
	          r = ( x + abs_y ) / ( abs_y - x );
	          angle = coeff_2 - coeff_1 * r;
	     }
	     
	     if ( y < 0.0f ) return( -angle );     //negate if in quad III or IV
	     else return( angle );
	}
	
	//Bit-level approximation on the high word of the double
	public double fast_sqrt( final double a )
	{
		// Works on the high 32 bits and roughly halves the exponent; 4.0 comes out near 1.97.
		final long x = Double.doubleToLongBits( a ) >> 32;
		final double y = Double.longBitsToDouble( ( 1072632448L + x ) << 31 );
		return y;
	}

	//Bit-level approximation on the high word of the double
	public double pow( final double a, final double b )
	{
		// Scales the high word's offset from 1.0 by b; pow(2, 2) comes out near 4.23.
		final int y = (int)( ( (int)( Double.doubleToLongBits( a ) >> 32 ) - 1072632447 ) * b + 1072632447 );
		return Double.longBitsToDouble( (long)y << 32 );
	}
	
	/**
	 * Degrees must be non-negative, because Java's % keeps the sign and -30 would index -30.
	 */
	public float fast_sin( final int degrees ){ return sinLookup[ degrees % 360 ];}
	/**
	 * Uses cos(d) = sin(d+90) on the same table.
	 */
	public float fast_cos( final int degrees ){ return sinLookup[ ( degrees + 90 ) % 360 ]; }
}
