/*
 * Shows online high scores in a WebView for the selected level, or for all levels, as top scores,
 * the player's own scores or friends' scores. A spinner picks the kind of table and a checkbox
 * switches between level and global. A change to either control builds a URL from the game mode,
 * profile id, level and, for friends, the friend ids. While a page loads the controls stay
 * disabled, and the WebView client reports when loading finishes or fails.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_HighScores extends Activity {
	
	private static final int HIGH_SCORE_TYPE_TOP25 = 0;
	private static final int HIGH_SCORE_TYPE_MYSCORES = 1;
	private static final int HIGH_SCORE_TYPE_FRIENDS = 2;
	
	/**
	 * The order must match the HIGH_SCORE_TYPE constants, because the spinner position is compared
	 * with mCurrentType.
	 */
	public static final int[] mHighScoreIDs = {R.string.highscoreTop25, R.string.highscoreMyScores, R.string.highscoresFriends};
	
	/**
	 * Static and shared by every instance; onCreate refills it from resources each time before the
	 * spinner adapter reads it.
	 */
	public static final String[] mHighScoreTypes = new String[3];

	private TextView mLevelName;
	private WebView mHighScore;
	private View mProgressView;
	private CheckBox mShowGlobal;
	private Spinner mTypeSpinner;
	private boolean mGlobal = false;
	private int mCurrentType = HIGH_SCORE_TYPE_TOP25;
	
	class HighScoreWebview extends WebViewClient {
		
		Activity_HighScores mParent;
		
		public HighScoreWebview(Activity_HighScores parent){
			mParent = parent;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mParent.pageFinished();
		}
		
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	        mParent.pageError();
	    }
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.game_highscores);
		
		
		for (int i = 0; i < 3; i++) {
			mHighScoreTypes[i] = new String(getString(mHighScoreIDs[i]));
		}
		
		mHighScore = (WebView) findViewById(R.id.HighScore);
		mHighScore.setWebViewClient(new HighScoreWebview(this));
		// Colour 0 is fully transparent, so the layout shows through behind the page.
		mHighScore.setBackgroundColor(0);
		
		mProgressView = findViewById(R.id.HighScoreLoading);
		
		mLevelName = (TextView) findViewById(R.id.LevelName);
		mLevelName.setText(Level_Definitions.mPreviewLevelNames[Storage_Game.mSelectedLevel]);
		
		TextView t = (TextView) findViewById(R.id.ProfileName);
		t.setText(getString(R.string.profileName) + " " + Storage_Manager.sSingleton.mProfile.mPlayerName);
		t = (TextView) findViewById(R.id.Coins);
		t.setText(Integer.toString(Storage_Game.mCoins));
		
		mTypeSpinner = (Spinner) findViewById(R.id.HighScoreTypes);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mHighScoreTypes);
		adapter.setDropDownViewResource(R.layout.level_select_spinner);
		mTypeSpinner.setAdapter(adapter);
		mTypeSpinner.setOnItemSelectedListener(new TypeSpinner(this));
		// Selecting the current type here does not reload, because triggerTypeChange acts only
		// when the position differs and showTop already loads the first table.
		mTypeSpinner.setSelection(mCurrentType);
		
        
		mShowGlobal = (CheckBox) findViewById(R.id.ShowAllLevels);
		mShowGlobal.setOnClickListener(new GlobalClickListener());
		
		showTop();
	}
	
	/**
	 * Disables both controls so no second table can be requested while one is loading;
	 * pageFinished enables them again.
	 */
	private void startLoading() {
		mHighScore.setVisibility(View.INVISIBLE);
		mProgressView.setVisibility(View.VISIBLE);	
        mShowGlobal.setEnabled(false);
        mTypeSpinner.setEnabled(false);
	}
	
	private void pageFinished() {
		mProgressView.setVisibility(View.INVISIBLE);
		mHighScore.setVisibility(View.VISIBLE);	
        mShowGlobal.setEnabled(true);
        mTypeSpinner.setEnabled(true);
	}
	
	/**
	 * Hides only the progress view and shows a toast; the WebView visibility and the control
	 * states are left as they are.
	 */
	public void pageError() {
		mProgressView.setVisibility(View.INVISIBLE);
		Toast.makeText(this, R.string.highscoreFailed, Toast.LENGTH_LONG).show();
	}

	class GlobalClickListener implements OnClickListener {
		public void onClick(View v) {
			triggerGlobalChange();
		}
		
	}
	
	class TypeSpinner implements OnItemSelectedListener {
		private final Activity_HighScores mContext;
		
		TypeSpinner(Activity_HighScores context) {
			mContext = context;
		}

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mContext.triggerTypeChange();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
	private final void triggerGlobalChange() {
		// Acts only on an actual change: with mGlobal false and the box ticked, it sets global,
		// relabels the level and reloads.
		if (mGlobal != mShowGlobal.isChecked()) {
			mGlobal = mShowGlobal.isChecked();
			if (mGlobal) {
				// Global mode shows a fixed English label in place of the level name.
				mLevelName.setText("All Levels");
			} else {
				mLevelName.setText(Level_Definitions.mPreviewLevelNames[Storage_Game.mSelectedLevel]);
			}
			loadCorrectTable();
		}
	}
	
	private final void triggerTypeChange() {
		if (mCurrentType != mTypeSpinner.getSelectedItemPosition()) {
			mCurrentType = mTypeSpinner.getSelectedItemPosition();
			loadCorrectTable();
		}
	}
	
	private final void loadCorrectTable() {
		// Any value other than top or friends, including MYSCORES, loads the player's own scores.
		switch (mCurrentType) {
		case HIGH_SCORE_TYPE_TOP25:
			showTop();
			break;
		case HIGH_SCORE_TYPE_FRIENDS:
			showFriends();
			break;
		case HIGH_SCORE_TYPE_MYSCORES:
		default:
			showMyScores();
			break;
		}
	}

	/**
	 * The script depends on survival mode and always receives the profile id. Level mode adds a
	 * filter: with level 3 the URL ends in "&type=level&level=3".
	 */
	private void showMyScores() {
		String URL;
		if (Player_LocalInfo.sSingleton.mSurvivalMode) {
			URL = "http://www.scores-host.example/scores/get_survive_scores_myscores.php?udid=" + Storage_Manager.sSingleton.mProfile.mUIDString;
		} else {
			URL = "http://www.scores-host.example/scores/get_shrimp_scores_myscores.php?udid=" + Storage_Manager.sSingleton.mProfile.mUIDString;
		}
		
		if (!mGlobal) {
			URL += "&type=level&level=" + Integer.toString(Storage_Game.mSelectedLevel);
		}
		// loadUrl returns before the page arrives, so calling startLoading afterward still shows
		// the spinner during the load.
		mHighScore.loadUrl(URL);
		
		startLoading();
	}

	public void showTop() {
		String URL;
		if (Player_LocalInfo.sSingleton.mSurvivalMode) {
			URL = "http://www.scores-host.example/scores/get_survive_scores_top.php?udid=" + Storage_Manager.sSingleton.mProfile.mUIDString;
		} else {
			URL = "http://www.scores-host.example/scores/get_shrimp_scores_top.php?udid=" + Storage_Manager.sSingleton.mProfile.mUIDString;
		}
		
		if (!mGlobal) {
			URL += "&type=level&level=" + Integer.toString(Storage_Game.mSelectedLevel);
		}
		mHighScore.loadUrl(URL);
		startLoading();
	}

	/**
	 * Builds the same base URL and level filter as the other tables, then appends only the filled
	 * friend slots.
	 */
	public void showFriends() {
		String URL;
		if (Player_LocalInfo.sSingleton.mSurvivalMode) {
			URL = "http://www.scores-host.example/scores/get_survive_scores_friends.php?udid=" + Storage_Manager.sSingleton.mProfile.mUIDString;
		} else {
			URL = "http://www.scores-host.example/scores/get_shrimp_scores_friends.php?udid=" + Storage_Manager.sSingleton.mProfile.mUIDString;
		}
		if (!mGlobal) {
			URL += "&type=level&level=" + Integer.toString(Storage_Game.mSelectedLevel);
		}
		// Reads all MAX_FRIENDS friend slots. A UID of 0 marks an empty slot and is skipped, which
		// can leave gaps: filled slots 0 and 3 give friend0 and friend3 only.
		for (int i = 0; i < Storage_Profile.MAX_FRIENDS; i++) {
			long friendUID = Storage_Manager.sSingleton.mProfile.mFriends[i];
			if (friendUID != 0) {
				URL += "&friend" + Integer.toString(i) + "=" + Storage_Profile.UIDtoString(friendUID);
			}
		}
		
		// Appends nothing when no friend slot is filled, so the request carries just the profile
		// and level parameters.
		mHighScore.loadUrl(URL);
		startLoading();
	}	
}
