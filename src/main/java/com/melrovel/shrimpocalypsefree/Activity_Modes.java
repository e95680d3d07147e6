/*
 * Mode hub that shows the profile name and coins on each resume and opens level select in normal
 * or survival mode, the shop, achievements or the tutorial. Both level-select buttons write
 * Player_LocalInfo.sSingleton.mSurvivalMode before starting the same activity, which reads the
 * flag in its onCreate, so the flag must be set first. The friends button only shows a message.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_Modes extends Activity
{
	private View mTicker;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.main_modes);
        
        findViewById(R.id.buttonQuickPlay).setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				onClickQuickPlay(v);
			}
		});
        
        findViewById(R.id.buttonSurvival).setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				onClickSurvival(v);
			}
		});
        
        findViewById(R.id.buttonShop).setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				onClickShop(v);
			}
		});
        
        findViewById(R.id.buttonAchievements).setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				onClickAchievements(v);
			}
		});
        
        findViewById(R.id.buttonManageFriends).setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				onClickFriendsList(v);
			}
		});
        
        findViewById(R.id.buttonTutorial).setOnClickListener(new OnClickListener()
        {
			public void onClick(View v)
			{
				onClickTutorial(v);
			}
		});
        
        // The ticker is looked up optionally so layouts without it still load; when present it is
        // given focus and selected state.
        mTicker = findViewById(R.id.ticker);
        if(mTicker != null)
        {
        	mTicker.setFocusable(true);
        	mTicker.requestFocus();
        	mTicker.setSelected(true);
        }
    }

    @Override
	public final void onResume()
	{
		super.onResume();
		
		// Refreshed in onResume rather than onCreate so coins spent in the shop or a changed
		// profile show on return.
		TextView profileName = ((TextView) findViewById(R.id.ProfileName));
		profileName.setText(getString(R.string.profileName) + " " + 
							Storage_Manager.sSingleton.mProfile.mPlayerName);
		
		TextView coins = (TextView) findViewById(R.id.Coins);
		coins.setText(Integer.toString(Storage_Game.mCoins));
	}
	
	public final void onClickQuickPlay(View v)
	{
		// Set before launching because level select reads this shared flag in onCreate to pick the
		// survival or normal layout and records.
		Player_LocalInfo.sSingleton.mSurvivalMode = false;
		
		Intent trainingIntent = new Intent(v.getContext(), Activity_LevelSelect.class);
		startActivity(trainingIntent);
	}
	
	public final void onClickSurvival(View v)
	{
		// Same target activity as quick play; only this flag differs.
		Player_LocalInfo.sSingleton.mSurvivalMode = true;
		
		Intent trainingIntent = new Intent(v.getContext(), Activity_LevelSelect.class);
		startActivity(trainingIntent);
	}
	
	public final void onClickShop(View v)
	{
		Intent shopIntent = new Intent(v.getContext(), Activity_Shop.class);
		startActivity(shopIntent);
	}
	
	public final void onClickAchievements(View v)
	{
		Intent achivementsIntent = new Intent(v.getContext(), Activity_Achievements.class);
		startActivity(achivementsIntent);
	}
	
	public final void onClickFriendsList(View v)
	{
		// Shows a message only; no screen is opened.
		Toast.makeText(this, R.string.clickFriendsList, Toast.LENGTH_SHORT).show();
	}
	
	public final void onClickTutorial(View v)
	{
		Intent tutorialIntent = new Intent(v.getContext(), Activity_Tutorial.class);
		startActivity(tutorialIntent);
	}
	
}
