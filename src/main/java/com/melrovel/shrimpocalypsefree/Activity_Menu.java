/*
 * Main menu that loads the saved profile, shows its name and coins, and opens the modes, options
 * or credits screens. Taps are gated by mPaused: onResume sets it and replays the Play button's
 * slide-in, UnpauseAfterAnimation clears it when that animation ends, and each accepted tap sets
 * it again so a second tap can't launch a duplicate screen. When no save loads, the new-profile
 * dialog appears and NameSetHandler re-shows it on dismissal until a name is set, then creates the
 * profile. onResume also copies the sound and display preferences into Storage_Manager.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class Activity_Menu extends Activity
{
	private Animation mSlideInBottomAnimation;
	private TextView mProfileName;
	private TextView mCoins;
	private View mPlayButton;
	
	private Dialog_NewProfile mNewProfileDialog;
	
	/**
	 * Blocks menu taps until the slide-in started in onResume has finished.
	 */
	private Boolean mPaused = false; 
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        							  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_menu);
       
        mSlideInBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.menu_in_from_bottom);
        // This listener is what clears mPaused, so the menu takes taps only after the animation
        // ends.
        mSlideInBottomAnimation.setAnimationListener(new UnpauseAfterAnimation());
        
        mPlayButton = findViewById(R.id.PlayButton);
        
        View button = findViewById(R.id.PlayButton);
        button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				clickPlay(v);
			}
		});
        
        button = findViewById(R.id.CreditsButton);
        button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				clickCredits(v);
			}
		});
        
        button = findViewById(R.id.OptionsButton);
		button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				clickOptions(v);
			}
		});
        
        // Built once and reused, so the dismiss handler can show the same dialog again.
        mNewProfileDialog = new Dialog_NewProfile(this, Dialog_NewProfile.DIALOGTYPE_NEWPROFILE);
		mNewProfileDialog.setOnDismissListener(new NameSetHandler(this));
		
		mProfileName = (TextView) findViewById(R.id.ProfileName);
		mCoins = (TextView) findViewById(R.id.Coins);
		
		/* Quick load by default */
		validateProfile();
    }
    
    @Override
	public void onResume()
	{
		super.onResume();
		
		updatePreferences();
		
		// Taps are ignored from here until the animation below ends.
		mPaused = true;
		mPlayButton.setVisibility(View.VISIBLE);
		// Clearing first makes the slide-in restart from the beginning on every resume.
		mPlayButton.clearAnimation();
		mPlayButton.startAnimation(mSlideInBottomAnimation);
		
		// Player isn't logged in, take additional steps to load
		if(Storage_Manager.sSingleton.mLoggedIn == false)
		{
			// On a failed load this shows the new-profile dialog again.
			validateProfile();
		}
		
		// Player is logged in
		else
		{
			mProfileName.setText(getString(R.string.profileName) + " " + 
								 Storage_Manager.sSingleton.mProfile.mPlayerName);
			mCoins.setText(Integer.toString(Storage_Game.mCoins));
		}
	}
    
    private void validateProfile()
    {
    	// The load result decides between the logged-out display plus the profile dialog, and the
    	// loaded name and coins.
    	boolean loadSuccessful = Storage_Manager.sSingleton.loadGame(this);
		if(loadSuccessful == false)
		{
			mProfileName.setText(R.string.profileLoggedOut);
			mCoins.setText("0");
			
			mNewProfileDialog.show();
		}
		else
		{
			mProfileName.setText(getString(R.string.profileName) + " " + 
					 Storage_Manager.sSingleton.mProfile.mPlayerName);
			mCoins.setText(Integer.toString(Storage_Game.mCoins));
		}
    }

	/**
	 * Starts the modes activity
	 * @param btn Contains a context
	 */
	public void clickPlay(View btn)
	{
		if(mPaused == false)
		{	
			// Set before starting the screen so further taps are ignored until the next onResume
			// replays the animation; the same pattern guards options and credits.
			mPaused = true;
			Intent playIntent = new Intent(btn.getContext(), Activity_Modes.class);
			startActivity(playIntent);
		}
	}
	
	public void clickOptions(View btn)
	{
		if(mPaused == false)
		{
			mPaused = true;
			Intent optionsIntent = new Intent(btn.getContext(), Activity_Preferences.class);
			startActivity(optionsIntent);
		}
	}
	
	public void clickCredits(View btn)
	{
		if(mPaused == false)
		{
			mPaused = true;
			Intent creditsIntent = new Intent(btn.getContext(), Activity_Credits.class);
			startActivity(creditsIntent);
		}
	}
	
	private void updatePreferences()
	{
		// Missing keys fall back to defaults: music, scenics and texture filtering on, sound off.
		SharedPreferences settings = getSharedPreferences(Activity_Preferences.PREFERENCE_NAME, MODE_PRIVATE);
		
		Storage_Manager.sSingleton.mMusicEnabled = settings.getBoolean(Activity_Preferences.PREFERENCE_MUSIC_ENABLED, true);
		Storage_Manager.sSingleton.mSoundEnabled = settings.getBoolean(Activity_Preferences.PREFERENCE_SOUND_ENABLED, false);
		Storage_Manager.sSingleton.mScenicsEnabled = settings.getBoolean(Activity_Preferences.PREFERENCE_SCENICS_ENABLED, true);
		Storage_Manager.sSingleton.mTexFilterEnabled = settings.getBoolean(Activity_Preferences.PREFERENCE_TEXFILTER_ENABLED, true);
	}
	
	/***********
	 * HELPERS *
	 ***********/
	private class UnpauseAfterAnimation implements AnimationListener
	{

		public void onAnimationEnd(Animation animation)
		{
			// Unpause the input events
			mPaused = false;
		}

		public void onAnimationRepeat(Animation animation)
		{
			// Do nothing
		}

		public void onAnimationStart(Animation animation)
		{
			// Do nothing
		}
	};
	
	private class NameSetHandler implements DialogInterface.OnDismissListener
	{
		Context mContext;
		
		public NameSetHandler(Context context)
		{
			mContext = context;
		}
		
		public void onDismiss(DialogInterface d)
		{
			// If the dialog closed without a name being set it is shown again, so the player can't
			// leave it without a profile.
			if(Storage_Manager.sSingleton.mProfile.mNameSet)
			{
				// Creates the profile only after a name is set, then shows its name and current
				// coin count.
				Storage_Manager.sSingleton.initNewProfile(mContext);
			
				mProfileName.setText(getString(R.string.profileName) + " " +
									 Storage_Manager.sSingleton.mProfile.mPlayerName);
				mCoins.setText(Integer.toString(Storage_Game.mCoins));
			}
			else
			{
				mNewProfileDialog.show();
			}
		}
			

	};
}
