/*
 * Plays a fade animation over the splash background and then opens Activity_Menu, either when the
 * animation ends or when the player taps the background. Both paths finish this activity and test
 * mDone first, so the menu is started only once, whichever happens first.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/******************************************
 * Company splash screen
 */

public class Activity_Splash extends Activity 
{

	//=======================
    // Members
	//=======================
    
	// Animation
	private View mBackground;
	/**
	 * Loaded once; its listener holds a prebuilt intent for the menu.
	 */
	private Animation mFadeInOutAnimation;
	
	// Safety
	private boolean mDone = false;
	
	//=======================
	// Activity
	//=======================
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Inherited
		super.onCreate(savedInstanceState);

        // Format
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Layout
        setContentView(R.layout.company_splash);
		 	        
        // Build animations
		mFadeInOutAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in_out);
		// The intent is created up front so the listener only has to start it when the fade ends.
		mFadeInOutAnimation.setAnimationListener(new StartActivityAfterAnimation(new Intent(getBaseContext(), Activity_Menu.class)));
		
		// Find background
		mBackground = findViewById(R.id.SplashBackground); 
		
		findViewById(R.id.SplashBackground).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				skipSplash(v);
			}
			
		});
	}
	
    public void onResume()
    {
    	// Inherited onResume
        super.onResume();
        
        // Start animation
		mBackground.setVisibility(View.VISIBLE);
		// Clearing before restarting makes each resume play the full fade from the start.
		mBackground.clearAnimation();
		mBackground.startAnimation(mFadeInOutAnimation);
    }
	
	//=======================
	// Events
	//=======================
	
	public void skipSplash(android.view.View view)
	{
    	// The activity is closed on every tap, even when the menu was already started by the
    	// animation ending.
    	finish();
    	if (!mDone)
    	{
    		startActivity(new Intent(view.getContext(), Activity_Menu.class));
    		mDone = true; 
    	}
	}

    //=======================
  	// Handlers
  	//=======================   
    
    /**************************************************************
	* Handle starting another activities after start splash animation
	*/ 
	
	protected class StartActivityAfterAnimation implements Animation.AnimationListener 
	{
		private final Intent mIntent;
		
		StartActivityAfterAnimation(Intent intent)
		{
			mIntent = intent;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) 
		{
        	// Guards against a tap having already started the menu before the fade finished.
        	if (!mDone)
        	{
        		finish();
        		// Started with request code 1 after finish, so no result comes back to this
        		// activity.
        		startActivityForResult(mIntent, 1);
        		mDone = true;
        	}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationStart(Animation animation) {}
	}
    
}
