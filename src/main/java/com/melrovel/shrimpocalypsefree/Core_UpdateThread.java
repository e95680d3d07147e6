/*
 * Advances the game by one step per call to run(). It measures the seconds since the previous call
 * and caps that at half a second. Unless the registry is paused or locked, it then updates the
 * camera and after it the game mode with that time.
 */
package com.melrovel.shrimpocalypsefree;

import android.os.SystemClock;

public class Core_UpdateThread implements Runnable {
	private final float mMaxFrameTimeout = 0.5f;
	private long mLastTime = 0;
	
	public void run()  {
        long time = SystemClock.uptimeMillis();
        long dtime = time - mLastTime;

        float elapsed = 0;
        // On the first call there is no previous time, so elapsed stays 0 instead of the whole
        // device uptime.
        if (mLastTime > 0) {
        	elapsed = dtime / 1000.0f;
        }

        // A 2000 ms gap gives 2.0 s, which is cut to 0.5, so a long stall cannot move the game
        // forward in one huge step.
        if (elapsed > mMaxFrameTimeout) {
        	elapsed = mMaxFrameTimeout;
        }
        
        // The time is stored even when paused, so the first step after unpausing counts only from
        // the last 100 ms sleep.
        mLastTime = time;

        if (Core_Registry.getInstance().mPause) {
        	try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
        	return;
        }
		
		if (!Core_Registry.getInstance().mLock) {
			// Update camera first, then the game mode
			Core_Registry.getInstance().mCamera.update(elapsed);
			if (Core_Registry.getInstance().mGameMode.mUpdate) {
				Core_Registry.getInstance().mGameMode.update(elapsed);
			}
		}	        
	}
}
