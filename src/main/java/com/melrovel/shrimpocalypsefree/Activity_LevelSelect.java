/*
 * Lets the player step through levels in a fixed display order, pick a difficulty in normal mode,
 * and launch a game, then shows a results screen or a timing dialog when the game returns.
 * onCreate wires the buttons and, outside survival mode, finds where the stored level sits in
 * LEVEL_ORDER. onResume reloads the save after a crash or a failed UID check, then calls
 * switchLevel, which writes the chosen level back to Storage_Game.mSelectedLevel and refreshes the
 * preview, record, arrows and lock. State is shared through static Storage_Game fields and the
 * Player_LocalInfo and Storage_Manager singletons, with the survival flag set by Activity_Modes
 * before this screen starts.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_LevelSelect extends Activity
{
	private LinearLayout mSelectedLevelPreview;
	private TextView mLevelName;
	private TextView mOldRecord;
	private TextView mSurvivalText;
	
	private View mNextButton;
	private View mPrevButton;
	private View mPlayButton;
	private ImageView mLockIcon;
	
	/**
	 * Chooses what onActivityResult does after a game ends; nothing here reassigns it, so a
	 * results screen follows each game unless this initial value is POST_GAME_BENCHMARK.
	 */
	private int POST_MATCH_OPTION = POST_GAME_RESULTS; // 0 = benchmarking, 1 = others
	
	/**
	 * These double as the dialog id for showDialog and the request code for
	 * startActivityForResult, but onActivityResult switches on POST_MATCH_OPTION, not on the
	 * request code.
	 */
	private static final int POST_GAME_BENCHMARK = 0;
	private static final int POST_GAME_RESULTS   = 1;
	
	/**
	 * String resources for difficulty names, indexed by the position kept in
	 * Storage_Game.mSelectedDifficulty; createDifficultyList offers only the first two.
	 */
	private final int[] difficultyIDs =
	{
		R.string.difficultyEasy,
		R.string.difficultyMedium,
		R.string.difficultyTaxing,
		R.string.difficultyHard,
		R.string.difficultyInsane,
	};
	
	private String[] difficultyStrings;
	private Spinner mDifficulty;
	
	/**
	 * Maps a browse position to the level id that indexes Level_Definitions and the record arrays,
	 * e.g. position 1 shows level 6 and position 2 shows level 1. The nine entries match the
	 * bounds 8 and 9 written into onCreate, clickNext and switchLevel, so adding a level means
	 * changing those too.
	 */
	private static final int[] LEVEL_ORDER =
	{
		0, 6,
		1, 2, 3, 4, 5,
		7,
		8,
	};
	
	/**
	 * Browse position in LEVEL_ORDER, kept in 0..8 by clickNext and clickPrev; switchLevel derives
	 * Storage_Game.mSelectedLevel from it, not the other way round.
	 */
	private int mSelectionIndex;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		
		mSelectionIndex = 0;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                					  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_levelselect);
		
		mLockIcon = ((ImageView) findViewById(R.id.LockIcon));
		mSelectedLevelPreview = ((LinearLayout) findViewById(R.id.ImageLevelSelect));
		mLevelName = ((TextView) findViewById(R.id.LevelName));
		mOldRecord = ((TextView) findViewById(R.id.OldRecord));
		mDifficulty = ((Spinner) findViewById(R.id.Difficulty));
		
		mSurvivalText = ((TextView) findViewById(R.id.SurvivalMode));
		
		mNextButton = findViewById(R.id.NextButton);
		mNextButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				clickNext(v);
			}
		});
		
		mPrevButton = findViewById(R.id.PrevButton);
		mPrevButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				clickPrev(v);
			}
		});
		
		mPlayButton = findViewById(R.id.PlayButton);
		mPlayButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				clickNewGame(v);
			}
		});
		
		View backButton = findViewById(R.id.BackButton);
		backButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				clickBack(v);
			}
		});
		
		View previewPane = findViewById(R.id.ImageLevelSelect);
		previewPane.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				clickLevelPreview(v);
			}
		});

		// In survival mode the difficulty list is hidden and the browse position stays at 0
		// instead of being restored from the stored level.
		if(!Player_LocalInfo.sSingleton.mSurvivalMode)
		{
			mSurvivalText.setVisibility(View.GONE);
			createDifficultyList();
			
			mSelectionIndex = 0;
			
			// Restores the position of the previously chosen level, e.g. a stored level 2 is found
			// at index 3; an id not in LEVEL_ORDER leaves the position at 0.
			for(int n = 0; n < 9; ++n)
			{
				if(Storage_Game.mSelectedLevel == LEVEL_ORDER[n])
				{
					mSelectionIndex = n;
					break;
				}
			}
		}
		else
		{
			ImageView image = ((ImageView) findViewById(R.id.LevelSelectTitle));
			image.setImageResource(R.drawable.survival_header);
			mDifficulty.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// crash recovery
		if(Player_LocalInfo.sSingleton.mGameCrashed || Storage_Manager.sSingleton.UIDCheck() == false)
		{
			// Clearing the flag before reloading keeps the crash flag alone from triggering
			// another reload on the next resume.
			Player_LocalInfo.sSingleton.mGameCrashed = false;
			
			Storage_Manager.sSingleton.loadGame(this);
			
			Toast.makeText(this, "Recovered from something bad, loading save.", Toast.LENGTH_LONG).show();
		}
		
		TextView profileName = ((TextView) findViewById(R.id.ProfileName));
		profileName.setText(getString(R.string.profileName) + " " + 
							Storage_Manager.sSingleton.mProfile.mPlayerName);
		
		TextView coins = (TextView) findViewById(R.id.Coins);
		coins.setText(Integer.toString(Storage_Game.mCoins));
		
		// switchLevel re-derives the stored level from mSelectionIndex, so whatever another screen
		// left in Storage_Game.mSelectedLevel is overwritten here.
		switchLevel();
		
		// The tutorial opens on every resume while mFirstRun stays set; this activity never clears
		// it.
		if(Storage_Manager.sSingleton.mGame.mFirstRun)
		{
			Intent tutorialIntent = new Intent(this, Activity_Tutorial.class);
			startActivity(tutorialIntent);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Persists the profile whenever this screen is torn down, including after clickBack
		// finishes it.
		Storage_Manager.sSingleton.saveGame(this);
	}
	
	public void createDifficultyList()
	{
		// Only the first two difficulty names are offered, so valid spinner positions are 0 and 1.
		difficultyStrings = new String[] { 
				getString(difficultyIDs[0]),
				getString(difficultyIDs[1]),
		};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, difficultyStrings);
		// Clamps the stored difficulty into the offered range before it becomes the spinner
		// selection, e.g. a stored 3 becomes 1 and -1 becomes 0.
		Storage_Game.mSelectedDifficulty = Math.max(0, Math.min(Storage_Game.mSelectedDifficulty, difficultyStrings.length - 1));
		
		adapter.setDropDownViewResource(R.layout.level_select_spinner);
		mDifficulty.setAdapter(adapter);
		mDifficulty.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Writes the choice straight to the shared static, so the rest of the game reads
				// difficulty from Storage_Game rather than from this spinner.
				Storage_Game.mSelectedDifficulty = mDifficulty.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
		mDifficulty.setSelection(Storage_Game.mSelectedDifficulty);
	}
	
	public void clickNewGame(View btn)
	{
		// Resets per-game player state before the game starts; the request code brings control
		// back to onActivityResult when the game activity finishes.
		Player_LocalInfo.sSingleton.initNewGame();
		startActivityForResult(new Intent(btn.getContext(), Activity_Game.class), POST_GAME_RESULTS);
	}
	
	public void clickBack(View btn)
	{
		finish();
	}
	
	public void clickNext(View btn)
	{
		// Stops at the last position, 8, so repeated taps at the edge never index past
		// LEVEL_ORDER.
		mSelectionIndex = Math.min(mSelectionIndex + 1, 8);
		switchLevel();
	}
	
	public void clickPrev(View btn)
	{
		// Stops at position 0 for the same reason at the other edge.
		mSelectionIndex = Math.max(mSelectionIndex - 1, 0);
		switchLevel();
	}
	
	public void clickLevelPreview(View btn)
    {
		// Syncs the stored level with the browse position so the high-score screen shows the level
		// currently previewed.
		Storage_Game.mSelectedLevel = LEVEL_ORDER[mSelectionIndex];
		Intent highscoreIntent = new Intent(btn.getContext(), Activity_HighScores.class);
		startActivity(highscoreIntent);
    }
	
	public void switchLevel()
	{
		/* Setup level information from index */
		Storage_Game.mSelectedLevel = LEVEL_ORDER[mSelectionIndex];
		// The level id, not the browse position, indexes the preview image and name tables.
		mSelectedLevelPreview.setBackgroundResource(
				Level_Definitions.mPreviewImages[Storage_Game.mSelectedLevel]);
		mLevelName.setText(Level_Definitions.mPreviewLevelNames[Storage_Game.mSelectedLevel]);
		
		if(Player_LocalInfo.sSingleton.mSurvivalMode)
		{
			// Survival and normal modes keep separate per-level records, picked by the same mode
			// flag that shaped onCreate.
			mOldRecord.setText(Integer.toString(Storage_Game.mBestSurvival[Storage_Game.mSelectedLevel]));
		}
		else
		{
			mOldRecord.setText(Integer.toString(Storage_Game.mHighscores[Storage_Game.mSelectedLevel]));
		}
		
		/* Re-enable buttons */
		mNextButton.setEnabled(true);
		// Both arrows are re-enabled first so leaving an edge restores the one disabled before;
		// with nine entries index 0 is never also the last, so at most one arrow ends up disabled.
		mPrevButton.setEnabled(true);
		
		/* Prevents choosing out of range levels */
		if(mSelectionIndex == 0)
		{
			mPrevButton.setEnabled(false);
		}
		else if(mSelectionIndex+1 == 9)
		{
			mNextButton.setEnabled(false);
		}
		
		/* Lock all but a few levels */
		boolean isLocked = mSelectionIndex > 1;
		// Only positions 0 and 1 (levels 0 and 6) are playable; from position 2 on the lock shows
		// and Play is disabled, while the preview and its high scores stay reachable.
		mLockIcon.setVisibility(isLocked ? View.VISIBLE : View.INVISIBLE);
		mPlayButton.setEnabled(!isLocked);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only POST_GAME_BENCHMARK builds a dialog and other ids return null; its text is replaced
		// in onPrepareDialog before each showing.
		Dialog dialog = null;
		
		if(id == POST_GAME_BENCHMARK)
		{
			StringBuffer tempString = new StringBuffer("No results yet.");
		    CharSequence contents = tempString.subSequence(0, tempString.length() - 1);
		    dialog = new AlertDialog.Builder(Activity_LevelSelect.this)
		    .setPositiveButton(R.string.dialogOK, null)
		    .setMessage(contents)
		    .create();
		}
		
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		if(id == POST_GAME_BENCHMARK)
		{	
			Core_ProfileRecorder pr = Core_ProfileRecorder.sSingleton;
			
			long fps,
			     draw, drawMap, drawEnemies, drawTowers, drawEnemyHealth, drawSelected,
			     drawProjectiles, drawStars, drawArrows, drawHUD, drawText, spare,
			     pageFlip, sim, mapCalc;
			
			// Each recorder slot is read once into the variable printed under the matching label
			// below; the read order differs from the print order, so change both together.
			fps = pr.getAverageTime(15);
			draw = pr.getAverageTime(0);
			drawMap = pr.getAverageTime(1);
			mapCalc = pr.getAverageTime(11);
			drawEnemies = pr.getAverageTime(3);
			drawTowers = pr.getAverageTime(4);
			drawEnemyHealth = pr.getAverageTime(5);
			drawSelected = pr.getAverageTime(6);
			drawProjectiles = pr.getAverageTime(7);
			drawStars = pr.getAverageTime(8);
			drawArrows = pr.getAverageTime(2);
			drawHUD = pr.getAverageTime(9);
			drawText = pr.getAverageTime(10);
			spare = pr.getAverageTime(12);
			pageFlip = pr.getAverageTime(13);
			sim = pr.getAverageTime(14);
			
			// Converts the average frame time in milliseconds to frames per second, e.g. 20 ms
			// gives 1000 / 20 = 50 fps; with no samples the average is 0 and the rate stays 0
			// rather than dividing by zero.
			float finalFPS = 0;
			if(fps > 0)
			{
				finalFPS = 1000.0f / fps;
			}
			
			String toPrint = new 
					StringBuilder("Frame: ").append(fps).append("ms (").append(finalFPS).append(" fps)\n").
					append("Draw: ").append(draw).append("ms\n").
					append("\t\tMap: ").append(drawMap).append("ms\n").
					append("\t\t\tMap Tile Calc: ").append(mapCalc).append("ms\n").
					append("\t\tArrows: ").append(drawArrows).append("ms\n").
					append("\t\tEnemies: ").append(drawEnemies).append("ms\n").
					append("\t\tTowers: ").append(drawTowers).append("ms\n").
					append("\t\tEnemy Health: ").append(drawEnemyHealth).append("ms\n").
					append("\t\tSelect Tile: ").append(drawSelected).append("ms\n").
					append("\t\tProjectiles: ").append(drawProjectiles).append("ms\n").
					append("\t\tStars: ").append(drawStars).append("ms\n").
					append("\t\tHUD: ").append(drawHUD).append("ms\n").
					append("\t\tText: ").append(drawText).append("ms\n").
					append("\t\tSpare: ").append(spare).append("ms\n").
					append("Page Flip: ").append(pageFlip).append("ms\n")
					.append("Sim: ").append(sim).append("ms\n").
					toString();
			
			// Drops the final newline so the dialog text doesn't end on an empty line.
			CharSequence contents = toPrint.subSequence(0, toPrint.length() - 1);
			AlertDialog alertDialog = ((AlertDialog) dialog);
			alertDialog.setMessage(contents);
			
			// Clears the samples so the next report covers only the next game.
			pr.resetAll();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Request and result codes are not examined, so every return from an activity started for
		// a result lands here; survival and normal modes open different results screens.
		if(POST_MATCH_OPTION == POST_GAME_BENCHMARK)
			showDialog(POST_GAME_BENCHMARK);
		else if(POST_MATCH_OPTION == POST_GAME_RESULTS)
		{
			if(Player_LocalInfo.sSingleton.mSurvivalMode)
			{
				Intent postGameIntent = new Intent(getBaseContext(), Activity_Survivial_Result.class);
				startActivity(postGameIntent);
			}
			else
			{
				Intent postGameIntent = new Intent(getBaseContext(), Activity_Result.class);
				startActivity(postGameIntent);
			}
		}
	}
	
	/***********
	 * HELPERS *
	 ***********/
	protected class StartActivityAfterAnimation implements AnimationListener
	{
		private Intent mIntent;
		
		StartActivityAfterAnimation(Intent intent)
		{
			mIntent = intent;
		}

		/**
		 * Does the same setup and launch as clickNewGame once an animation finishes, so the game's
		 * return also reaches onActivityResult.
		 */
		public void onAnimationEnd(Animation animation)
		{
			Player_LocalInfo.sSingleton.initNewGame();
			startActivityForResult(mIntent, POST_GAME_RESULTS);
		}

		public void onAnimationRepeat(Animation animation)
		{ /* Do nothing */ }

		public void onAnimationStart(Animation animation)
		{ /* Do nothing */ }
	};

}
