/*
 * Shows the outcome of a survival run and settles its rewards while being created: it reads the
 * level and wave reached from Player_LocalInfo, updates the per-level best in Storage_Game, adds
 * coins scaled by the coin bonus rank and saves the game. Both buttons lead to Activity_HighScores
 * and finish this screen; the submit button first posts the level's best wave to a score server on
 * a background thread. Dialog_Advert is shown when a flag in the stored game state is set, and the
 * flag is cleared as it shows.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Survivial_Result extends Activity
{

	//=======================
	// Members
	//=======================
	
	private int mLevelPlayed;
	private int mWavesSurvived;
	/**
	 * This run's wave count as text, for display.
	 */
	private String mWavesSurvivedString;
	/**
	 * The level's best after this run, either this run or the earlier record; it is the value
	 * submitted online.
	 */
	private String mBestSurvivedString;
	/**
	 * Set by the submit thread once a post completes, so a repeat submit from this screen skips
	 * the upload.
	 */
	private boolean mUploaded;
	
	private Dialog_Advert mAdvertDialog;
	
	//=======================
	// Overridden Activity methods.
	//=======================

	@Override
    public void onCreate(Bundle icicle) 
    {
        // Call base
        super.onCreate(icicle);
        
        // Format window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
        // Set UI
        setContentView(R.layout.main_survival_results);        
        
        findViewById(R.id.ClickSubmit).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				clickSubmit(v);
			}
        	
        });
        
        findViewById(R.id.ClickView).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				clickView(v);
			}
        	
        });

        mUploaded = false;

        // Grab player info
        mLevelPlayed = Player_LocalInfo.sSingleton.mPlayedLevel;
        mWavesSurvived = Player_LocalInfo.sSingleton.mMaxWave;
        mWavesSurvivedString = Integer.toString(mWavesSurvived);
        
        // Display information
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LevelPreview);
        // The played level number indexes Level_Definitions' preview images and names and
        // Storage_Game.mBestSurvival, so it must be within those arrays.
        linearLayout.setBackgroundResource(Level_Definitions.mPreviewImages[mLevelPlayed]);
        
        TextView textView = (TextView) findViewById(R.id.LevelName);
        textView.setText(Level_Definitions.mPreviewLevelNames[mLevelPlayed]);

        textView = (TextView) findViewById(R.id.HighScore);
        textView.setText(mWavesSurvivedString);
        
        // Add new high score or tell what the high score of the level is
        textView = (TextView) findViewById(R.id.PreviousRecord);
        // Update local high-score if necessary 
        if (mWavesSurvived > Storage_Game.mBestSurvival[mLevelPlayed])
        {
        	// Only a strictly greater wave count counts as a new best; equalling the record shows
        	// the previous best instead.
        	textView.setText(R.string.resultsNewHighScore);
        	mBestSurvivedString = mWavesSurvivedString;
        	
        	// The new best is stored in Storage_Game before the saveGame call below, so it is
        	// persisted along with the coins.
        	Storage_Game.mBestSurvival[mLevelPlayed] = mWavesSurvived;
        }
        else
        {
        	mBestSurvivedString = Integer.toString(Storage_Game.mBestSurvival[mLevelPlayed]);
            textView.setText(getString(R.string.resultsPreviousBest) + " - " + mBestSurvivedString + " " + getString(R.string.resultsWave));
        }

        // Add points and give message about points
        float rankScale = 1.0f + (Storage_Game.mPurchases.getItemRank(Shop_Unlocks.COINS_BONUS) * 0.02f); // Adding a percentage for each coin rank
        int coinAward = (int) ((float) mWavesSurvived * rankScale);
        
        // Display how many points the player won
        textView = (TextView) findViewById(R.id.CoinAward);
        // Zero waves gives no coins and a separate message; exactly one coin uses its own singular
        // string.
        if (coinAward > 0)
        {
        	Storage_Game.mCoins += coinAward; 
        	if (coinAward == 1)
        	{
        		textView.setText(R.string.resultsAwardCoin);
        	}
        	else
        	{
        		textView.setText(getString(R.string.resultsAward) + " " + Integer.toString(coinAward) + " " + getString(R.string.resultsCoins));
        	}
        }
        else
        {
        	textView.setText(R.string.resultsNoCoins);
        }
        
        // Display player profile
        textView = (TextView) findViewById(R.id.ProfileName);
        textView.setText(getString(R.string.profileName) + " " + Storage_Manager.sSingleton.mProfile.mPlayerName);
        
        textView = (TextView) findViewById(R.id.Coins);
        textView.setText(Integer.toString(Storage_Game.mCoins));
        
        // Save game
    	Storage_Manager.sSingleton.saveGame(this);
    	
    	// Display advert?
		if (Storage_Manager.sSingleton.mGame.mShowAdvert)
		{
    		// Display advert dialog
    		
			Storage_Manager.sSingleton.mGame.mShowAdvert = false;
			// The flag was cleared just above, so later result screens skip the advert until the
			// flag is set again.
			mAdvertDialog = new Dialog_Advert(this);
			mAdvertDialog.show();
		}
    }
	
	//=======================
	// Button Events
	//=======================
	
	public void clickSubmit(final android.view.View view)
	{
		// The post goes out on its own thread, as the main thread may not use the network; the
		// high scores open once it is done.
		new Thread(new Runnable()
		{
			public void run()
			{
		    	// Even when the upload is skipped or fails, the thread still moves on to the high
		    	// scores screen.
		    	if (!mUploaded)
		    	{
		    		if (submitScore())
		    		{
		    			mUploaded = true;
		    		}
		    	}
		    	
		    	// Starting the next activity and finishing this one touch the UI, so they are sent
		    	// back to the main thread.
		    	runOnUiThread(new Runnable()
		    	{
		    		public void run()
		    		{
				    	// Switch activity
				        startActivity(new Intent(view.getContext(), Activity_HighScores.class));
				        finish();
		    		}
		    	});
			}
		}).start();
	}
	
	public void clickView(android.view.View view)
	{
		// Opens the high scores without submitting anything.
		startActivity(new Intent(view.getContext(), Activity_HighScores.class));
    	finish();
	}
	
	//=======================
	// Custom class methods
	//=======================
	
	private boolean submitScore()
	{
	    // Create a new HttpClient and Post Header
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost("http://scores.example/scores/put_survive_scores.php");

	    // Disable the "Expect: 100-continue" handshake
	    httppost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
	    
	    // Stays true only if encoding the form and executing the request both complete without an
	    // exception; the response itself is not read.
	    boolean success = true;

	    // Add your data
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    // The form sends a key field, the profile id and name, the selected level and the best
	    // wave count, all as text.
	    nameValuePairs.add(new BasicNameValuePair("secret", "YOUR_SCORE_SECRET"));
	    nameValuePairs.add(new BasicNameValuePair("udid", Storage_Manager.sSingleton.mProfile.mUIDString));
	    nameValuePairs.add(new BasicNameValuePair("name", Storage_Manager.sSingleton.mProfile.mPlayerName));
	    nameValuePairs.add(new BasicNameValuePair("level", Integer.toString(Storage_Game.mSelectedLevel)));
	    // Sends the level's best rather than this run's count. Example: this run 12, stored best
	    // 20, so "20" is posted.
	    nameValuePairs.add(new BasicNameValuePair("maxwave", mBestSurvivedString));

	    try 
	    {
	        // If encoding the form throws, success becomes false and the request below is never
	        // sent.
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    } 
	    
	    catch (Exception e) 
	    {
	        success = false;
	    }
	    
	    if (success)
	    {
		    try 
		    {
		        // Execute HTTP Post Request
		        httpclient.execute(httppost);        
		    } 
		    
		    catch (Exception e) 
		    {
		    	success = false;
		    }
	    }
	    // Runs on both the success and failure paths, releasing the client's connections after
	    // each attempt.
	    httpclient.getConnectionManager().shutdown();
	    
	    // Give achievement for feeding the high-score server
	    if (success)
	    {
	    	// The achievement is only granted when the post went through without an exception.
	    	Storage_Game.giveAchievement(this, Achievements.ACHIEVEMENT_SUBMIT_ONLINE);
	    }
	    
	   return success;
	}
	
	//=======================
	// Local Classes
	//=======================
	
	class Dialog_Advert extends Dialog
	{
		
		public Dialog_Advert(Context context) 
		{
			// Uses a platform full-screen theme without a title bar, so the advert covers the
			// result screen.
			super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
			// Cancelable, so the back key also closes the advert besides its Back button.
			setCancelable(true);
		}
		
	    public void onCreate(Bundle savedInstanceState) 
	    {
	    	// Inherited
	        super.onCreate(savedInstanceState);
	        
	        // Format
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        setContentView(R.layout.advert);
	        
			// Set responders
	        findViewById(R.id.Buy).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) 
				{
					// Opens the store listing of the full game through an ACTION_VIEW intent,
					// leaving the dialog open behind it.
					Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.melrovel.shrimpocalypse"));
					startActivity(browser);
				}
	        	
	        });
	        
	        findViewById(R.id.Back).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) 
				{
					// Closes only the dialog; the result screen stays beneath it.
					dismiss();
				}
	        	
	        });
	    }
	}
	
}
