/*
 * Builds the results screen after a level. It reads the finished run from the Player_LocalInfo
 * singleton and multiplies the score by difficulty. It then shows the score breakdown, records a
 * new per-level high score, grants achievements and coins, and saves the game. An advert dialog
 * appears when the stored game flag is set, and the flag is then cleared. Both buttons open
 * Activity_HighScores and close this screen; the submit button first posts the level's best score
 * on a background thread through submitScore, using mLevelPlayed, mBestScoreString and mUploaded
 * set in onCreate.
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

public class Activity_Result extends Activity
{
    private String 			mFinalScoreString;
    private String 			mBestScoreString;
    private int 				mFinalScore;
    private int				mLevelPlayed;
    private int 				mDifficultyModifier;
    /**
     * Becomes true only after a successful post, so a later submit on the same instance skips
     * posting.
     */
    private boolean			mUploaded;
    private Dialog_Advert mAdvertDialog;
    
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
 
        setContentView(R.layout.main_quick_results);
        
        findViewById(R.id.ClickSubmit).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
            	clickSubmit(v);
            }
        });
        
        findViewById(R.id.ClickView).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
            	clickView(v);
            }
        });
        
        // Set high score if we got one
    	mUploaded 				= false;
        mLevelPlayed 			= Player_LocalInfo.sSingleton.mPlayedLevel;
        // The stored difficulty is zero-based, so adding one gives the multiplier: difficulty 0
        // gives 1x, difficulty 2 gives 3x.
        mDifficultyModifier		= Player_LocalInfo.mDifficulty + 1;
        // For example, a final score of 4000 at difficulty 1 becomes 8000.
        mFinalScore 				= Player_LocalInfo.sSingleton.getFinalScore() * mDifficultyModifier; // Multiply by difficulty
        mFinalScoreString 		= Integer.toString(mFinalScore);
        
        if(Player_LocalInfo.sSingleton.awardScoreBonusAchieve())
        	Storage_Game.giveAchievement(this, Achievements.ACHIEVEMENT_SCORE_BONUSES);
        
        // Level feature picture
        LinearLayout levelPreview = (LinearLayout)findViewById(R.id.LevelPreview);
        // mLevelPlayed indexes the preview image and name arrays and the high score arrays, so it
        // must lie within all of them.
        levelPreview.setBackgroundResource(Level_Definitions.mPreviewImages[mLevelPlayed]);
        
        // Level name
        TextView levelName = (TextView)findViewById(R.id.LevelName);
        levelName.setText(Level_Definitions.mPreviewLevelNames[mLevelPlayed]);
        
        // Print scores
        TextView baseScore = (TextView)findViewById(R.id.BaseScore);
        baseScore.setText(Integer.toString(Player_LocalInfo.sSingleton.mBaseScore));
        
        TextView clearBonus = (TextView)findViewById(R.id.ClearBonus);
        clearBonus.setText(Integer.toString(Player_LocalInfo.sSingleton.mClearScore));
        
        TextView comboBonus = (TextView)findViewById(R.id.ComboBonus);
        comboBonus.setText(Integer.toString(Player_LocalInfo.sSingleton.mComboScore));
        
        TextView lateBonus = (TextView)findViewById(R.id.LateBonus);
        lateBonus.setText(Integer.toString(Player_LocalInfo.sSingleton.mLateScore));
        
        TextView difficultyMod = (TextView)findViewById(R.id.DifficultyMod);
        difficultyMod.setText(Integer.toString(mDifficultyModifier) + "x");
        
        TextView highScore = (TextView)findViewById(R.id.HighScore);
        highScore.setText(mFinalScoreString);
        
        TextView previousRecord = (TextView)findViewById(R.id.PreviousRecord);
        
        // The comparison is strict, so equalling the stored record does not count as new; a stored
        // zero lets any positive score count.
        boolean brandNewScore = (mFinalScore > Storage_Game.mHighscores[mLevelPlayed]); 

    	if (brandNewScore)
    	{
    		previousRecord.setText(R.string.resultsNewHighScore);
    		
    		// mBestScoreString is the value submitScore posts: the new score here, or the stored
    		// record in the else branch.
    		mBestScoreString = mFinalScoreString; // So we submit the new score
    		
    		Storage_Game.mHighscores[mLevelPlayed] = mFinalScore;
    		
    		// Give high score achievements
    		if (mFinalScore >= 10000) 	Storage_Game.giveAchievement(this, Achievements.ACHIEVEMENT_SCORE_10000);
    		// The thresholds are checked independently, so a score of 50000 grants all three
    		// achievements.
    		if (mFinalScore >= 30000)	Storage_Game.giveAchievement(this, Achievements.ACHIEVEMENT_SCORE_30000);
    		if (mFinalScore >= 50000)	Storage_Game.giveAchievement(this, Achievements.ACHIEVEMENT_SCORE_50000);

    		// Only need to check this now we've made a new high score
    		if(Storage_Game.mAchievements[Achievements.ACHIEVEMENT_PLAY_ALL_LEVELS] == 0)
    			checkAllClear();
    	}
    	else
    	{
    		mBestScoreString = Integer.toString(Storage_Game.mHighscores[mLevelPlayed]);
    		previousRecord.setText(getString(R.string.resultsPreviousHighScore) + " " + mBestScoreString);
    	}
                
        // Give user money
    	int coinsAward = (int)(mFinalScore*(1.0f+Storage_Game.mPurchases.getItemRank(Shop_Unlocks.COINS_BONUS)*0.02f)/100.0f);
    	
    	TextView coinAward = (TextView)findViewById(R.id.CoinAward);
    	
    	if (coinsAward > 0)
    	{
    		Storage_Game.mCoins += coinsAward;
    		
    		// A separate string is used for exactly one coin.
    		if(coinsAward == 1)
        		coinAward.setText(R.string.resultsAwardCoin);
        	else
        		coinAward.setText(getString(R.string.resultsAward) + " " + Integer.toString(coinsAward) + " " + getString(R.string.resultsCoins));
    	}
    	else
    	{
    		coinAward.setText(R.string.resultsNoCoins);
    	}
    	
        // Fill profile info things
        TextView profileName = (TextView)findViewById(R.id.ProfileName);
        profileName.setText(getString(R.string.profileName) + " " + Storage_Manager.sSingleton.mProfile.mPlayerName);
        
        TextView coins = (TextView)findViewById(R.id.Coins);
        coins.setText(Integer.toString(Storage_Game.mCoins));
        
        // Save the game since coins or highscores may have changed
        Storage_Manager.sSingleton.saveGame(this);
        
        // The flag is cleared in memory before the dialog shows, after the save above has already
        // run.
        if (Storage_Manager.sSingleton.mGame.mShowAdvert)
        {
            Storage_Manager.sSingleton.mGame.mShowAdvert = false;
            mAdvertDialog = new Dialog_Advert(this);
            mAdvertDialog.show();
        }
	}
	
	// Give achievement if all levels are cleared
	private final void checkAllClear()
	{
		// Only levels 0 to 8 are checked, and the loop stops at the first level whose record is
		// zero or less.
		for(int i = 0; i < 9; i++)
		{
			if(Storage_Game.mHighscores[i] <= 0)
				return;
		}
		
		Storage_Game.giveAchievement(this, Achievements.ACHIEVEMENT_PLAY_ALL_LEVELS);
	}
	
    public void clickSubmit(final View v)
    {
    	// The post goes out on its own thread, as the main thread may not use the network; the
    	// high scores open once it is done.
    	new Thread(new Runnable()
    	{
    		public void run()
    		{
		    	// A failed post leaves mUploaded false, and the screen still moves on to the high
		    	// scores.
		    	if(!mUploaded)
		    	{
		    		if(submitScore())
		    			mUploaded = true;
		    	}
		    	
		    	// Starting the activity and finishing are posted back to the UI thread, whatever
		    	// the upload result.
		    	runOnUiThread(new Runnable()
		    	{
		    		public void run()
		    		{
				    	// Show high scores
				    	startActivity(new Intent(v.getContext(), Activity_HighScores.class));
				    	
				    	finish();
		    		}
		    	});
    		}
    	}).start();
    }
    
    public void clickView(View v)
    {
    	// Opens the high scores without posting anything.
    	startActivity(new Intent(v.getContext(), Activity_HighScores.class));
    	
    	this.finish();
    }
	
	/**
	 * Returns false only if building the form body or executing the request throws; any response
	 * that arrives, whatever its status, counts as success. The submitted-score record is updated
	 * either way.
	 */
	private boolean submitScore()
	{
		boolean success = true;
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://www.studio.example/scores/put_shrimp_scores.php");
		
		// Turns off the Expect: 100-continue handshake, so the body is sent without waiting for an
		// interim reply from the server.
		httpPost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
		
		// Create list of post values
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		
		paramList.add(new BasicNameValuePair("secret", "YOUR_SECRET_HERE"));
		paramList.add(new BasicNameValuePair("udid", Storage_Manager.sSingleton.mProfile.mUIDString));
		paramList.add(new BasicNameValuePair("name", Storage_Manager.sSingleton.mProfile.mPlayerName ));
		// Sends the zero-based difficulty, not the multiplier used in the score.
		paramList.add(new BasicNameValuePair("diff", Integer.toString(Player_LocalInfo.mDifficulty) ));
		// The level comes from Storage_Game.mSelectedLevel, while the score and the records use
		// mLevelPlayed.
		paramList.add(new BasicNameValuePair("level", Integer.toString(Storage_Game.mSelectedLevel)));
		paramList.add(new BasicNameValuePair("score", mBestScoreString));
				
		// Add the list of values to the post
		try 
		{
			httpPost.setEntity(new UrlEncodedFormEntity(paramList));
		}
		catch (Exception e) { success = false; }
		
		if(success)
		{
			try
			{
				httpClient.execute(httpPost);
			} 
			catch (Exception e) { success = false; }
		}
		// Runs after both outcomes and releases the client's connections.
		httpClient.getConnectionManager().shutdown();
		
		// Set to given highscore regardless of whether it was successful
		Storage_Game.mScoreSubmitted[mLevelPlayed] = Storage_Game.mHighscores[mLevelPlayed];
		
		// Awesome! Your submitting high scores... have an achievement
		if(success)
			Storage_Game.giveAchievement(this, Achievements.ACHIEVEMENT_SUBMIT_ONLINE);
		
		return success;
	}
	
    /**
     * Full-screen, cancelable advert: Buy opens a store page through a view intent on a web
     * address, and Back dismisses the dialog.
     */
    class Dialog_Advert extends Dialog 
    {
        public Dialog_Advert(Context context)
        {
    		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            setCancelable(true);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) 
        {
            super.onCreate(savedInstanceState);
            
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            setContentView(R.layout.advert);
            
            findViewById(R.id.Buy).setOnClickListener(new View.OnClickListener() 
            {
				public void onClick(View v) 
				{
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.example.shrimpocalypse"));
					startActivity(marketIntent);
				}
            });

            findViewById(R.id.Back).setOnClickListener(new View.OnClickListener() 
            {
				public void onClick(View v) 
				{
					dismiss();
				}
            });
        }
    }
}
