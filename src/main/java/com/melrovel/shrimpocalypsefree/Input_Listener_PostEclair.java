/*
 * Overrides event reading so that up to two pointers are recorded in mGetPos and mNumInputs is
 * set, which lets the base listener's pinch-zoom branch see two fingers.
 */
package com.melrovel.shrimpocalypsefree;

import android.view.MotionEvent;

public class Input_Listener_PostEclair extends Input_Listener
{
	//Multi-touch aware event reading
	@Override
	protected int readEvent( final MotionEvent event )
	{
        //Read the first TWO touches
        mNumInputs = Math.min( event.getPointerCount(), 2 );
        
        mGetPos[ 0 ].set( event.getX(0), event.getY(0) );
        // With one pointer, the second slot keeps its previous position.
        if ( mNumInputs >= 2 ) mGetPos[ 1 ].set( event.getX(1), event.getY(1) );
        
        return event.getAction();
	}
}
