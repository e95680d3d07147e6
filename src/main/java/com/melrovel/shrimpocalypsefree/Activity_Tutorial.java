/*
 * Runs a fullscreen tutorial of seven pages with previous and next buttons, and marks the game's
 * first run as done as soon as it opens. onCreate looks up every view, wires the two buttons to
 * step the page index, then calls changeToPage with the index at -1 so that setup starts from a
 * known state. changeToPage works in two passes: the first switch undoes what the old page turned
 * on, and the second fills in and reveals the new page. Pressing next on the last page closes the
 * activity.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//=========================================================================================
//-----------------------------------------------------------------------------------------
public class Activity_Tutorial extends Activity
{
	private LinearLayout mNextButton;
	private LinearLayout mPrevButton;
	private LinearLayout mMainPanels;
	
	private ImageView mMainPicture;
	private TextView mMainText;
	
	private ImageView mHandIcon;
	
	private Animation mHandDragAnim;
	
	private LinearLayout mTurretPanels;
	
	private TextView mTurretDescript1;
	private TextView mTurretDescript2;
	private TextView mTurretDescript3;
	
	private ImageView mTurretIcon1;
	private ImageView mTurretIcon2;
	private ImageView mTurretIcon3;
	
	private static final int PAGE_INTRO = 0;
	private static final int PAGE_CRABS = 1;
	private static final int PAGE_BUILDING = 2;
	private static final int PAGE_TURRETS_1 = 3;
	private static final int PAGE_TURRETS_2 = 4;
	private static final int PAGE_UPGRADE = 5;
	private static final int PAGE_ADVANCED = 6;
	/**
	 * The next button compares against this, so a page added after PAGE_ADVANCED must also become
	 * the new final page here.
	 */
	private static final int PAGE_FINAL = PAGE_ADVANCED;
	
	/**
	 * Index of the page on screen. It is -1 only before the first changeToPage call.
	 */
	private int mCurrentPage;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// Window features must be requested before setContentView, so this order matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_tutorial);
		
		// Cleared when the tutorial opens, not when it ends, so leaving early with back still
		// counts as having seen it.
		Storage_Manager.sSingleton.mGame.mFirstRun = false;
		
		// Loaded once and restarted each time the building page is shown.
		mHandDragAnim = AnimationUtils.loadAnimation(Activity_Tutorial.this, R.anim.dragging_example);
		
		mPrevButton = (LinearLayout)findViewById(R.id.tut_leftnavbutton);
		mPrevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stops at the first page; the button is also hidden there.
				if(mCurrentPage > PAGE_INTRO)
				{
					changeToPage(mCurrentPage-1);
				}
			}
		});
		mNextButton = (LinearLayout)findViewById(R.id.tut_rightnavbutton);
		mNextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On the last page the button, which then shows the play image, closes the
				// tutorial instead of advancing.
				if(mCurrentPage < PAGE_FINAL)
				{
					changeToPage(mCurrentPage+1);
				}
				else
				{
					finish();
				}
			}
		});
		
		mMainPanels = (LinearLayout)findViewById(R.id.tut_panelmain);
		mMainPicture = (ImageView)findViewById(R.id.tut_panelmain_pic);
		mMainText = (TextView)findViewById(R.id.tut_panelmain_text);
		mHandIcon = (ImageView)findViewById(R.id.tut_dragging_example);
		
		mTurretPanels = (LinearLayout)findViewById(R.id.tut_panelturrets);
		mTurretDescript1 = (TextView)findViewById(R.id.tut_turret_text_01);
		mTurretDescript2 = (TextView)findViewById(R.id.tut_turret_text_02);
		mTurretDescript3 = (TextView)findViewById(R.id.tut_turret_text_03);
		mTurretIcon1 = (ImageView)findViewById(R.id.tut_turret_image_01);
		mTurretIcon2 = (ImageView)findViewById(R.id.tut_turret_image_02);
		mTurretIcon3 = (ImageView)findViewById(R.id.tut_turret_image_03);
		
		// -1 matches no page constant, so the first switch in changeToPage takes its default
		// branch and hides both panel groups before the intro is shown.
		mCurrentPage = -1;
		changeToPage(PAGE_INTRO);
	}

	//-------------------------------------------------------------------------------------
	private void changeToPage(int page)
	{
		switch(mCurrentPage)
		{
		// Leaving the intro brings back the prev button hidden there, then falls through to hide
		// the main panel the same way the crabs page does.
		case PAGE_INTRO:
			mPrevButton.setVisibility(View.VISIBLE);
			//no break
		case PAGE_CRABS:
			mMainPanels.setVisibility(View.INVISIBLE);
			break;
			
		case PAGE_BUILDING:
			// Stops the hand animation before hiding the icon, so it does not carry on into the
			// next page.
			mHandIcon.clearAnimation();
			mHandIcon.setVisibility(View.INVISIBLE);
			mMainPanels.setVisibility(View.INVISIBLE);
			break;

		case PAGE_TURRETS_1:
		case PAGE_TURRETS_2:
			mTurretPanels.setVisibility(View.INVISIBLE);
			break;
		
		case PAGE_UPGRADE:
			mMainPanels.setVisibility(View.INVISIBLE);
			// Removes the tap overlay set on the upgrade page; the background picture stays until
			// the next page that uses the main panel replaces it.
			mMainPicture.setImageResource(0);
			break;
			
		case PAGE_ADVANCED:
			// Restores the next-arrow background that the last page swapped for the play image.
			mNextButton.setBackgroundResource(R.drawable.tutorial_button_next);
			mTurretPanels.setVisibility(View.INVISIBLE);
			break;
			
		default:
			mTurretPanels.setVisibility(View.INVISIBLE);
			mMainPanels.setVisibility(View.INVISIBLE);
			break;
		}
		
		// Assigned between the two switches so the first one tears down the old page and the
		// second one builds the new page.
		mCurrentPage = page;

		switch(mCurrentPage)
		{
		
		case PAGE_INTRO:
			mMainPicture.setBackgroundResource(R.drawable.tutorial_panel_intro);
			mMainText.setText(R.string.tutorial_01);
			mMainPanels.setVisibility(View.VISIBLE);
			// There is no earlier page, so prev is hidden; the teardown for PAGE_INTRO shows it
			// again.
			mPrevButton.setVisibility(View.INVISIBLE);
			break;
			
		case PAGE_CRABS:
			mMainPicture.setBackgroundResource(R.drawable.tutorial_panel_crabs);
			mMainText.setText(R.string.tutorial_02);
			mMainPanels.setVisibility(View.VISIBLE);
			break;
			
		case PAGE_BUILDING:
			mMainPicture.setBackgroundResource(R.drawable.tutorial_panel_build);
			mMainText.setText(R.string.tutorial_03);
			mMainPanels.setVisibility(View.VISIBLE);
			mHandIcon.setVisibility(View.VISIBLE);
			// Clears any earlier run so the animation starts from its beginning each time.
			mHandIcon.clearAnimation();
			mHandIcon.startAnimation(mHandDragAnim);
			break;
			
		// Both turret pages and the advanced page reuse the same three text and icon slots, so
		// each one must set all six.
		case PAGE_TURRETS_1:
			mTurretDescript1.setText(R.string.tutorial_04a);
			mTurretDescript2.setText(R.string.tutorial_04b);
			mTurretDescript3.setText(R.string.tutorial_04c);
			mTurretIcon1.setImageResource(R.drawable.tutorial_pudge);
			mTurretIcon2.setImageResource(R.drawable.tutorial_fire_fish);
			mTurretIcon3.setImageResource(R.drawable.tutorial_frost_fish);
			mTurretPanels.setVisibility(View.VISIBLE);
			break;

		case PAGE_TURRETS_2:
			mTurretDescript1.setText(R.string.tutorial_05a);
			mTurretDescript2.setText(R.string.tutorial_05b);
			mTurretDescript3.setText(R.string.tutorial_05c);
			mTurretIcon1.setImageResource(R.drawable.tutorial_fishile_launcher);
			mTurretIcon2.setImageResource(R.drawable.tutorial_starfish);
			mTurretIcon3.setImageResource(R.drawable.tutorial_cannon);
			mTurretPanels.setVisibility(View.VISIBLE);
			break;
		
		case PAGE_UPGRADE:
			mMainPicture.setBackgroundResource(R.drawable.tutorial_panel_build);
			mMainText.setText(R.string.tutorial_06);
			mMainPanels.setVisibility(View.VISIBLE);
			// Foreground image drawn over the build background; the teardown for this page clears
			// it.
			mMainPicture.setImageResource(R.drawable.tutorial_panel_build_tap);
			break;
			
		case PAGE_ADVANCED:
			mTurretDescript1.setText(R.string.tutorial_07a);
			mTurretDescript2.setText(R.string.tutorial_07b);
			mTurretDescript3.setText(R.string.tutorial_07c);
			mTurretIcon1.setImageResource(R.drawable.tutorial_pop_icon);
			mTurretIcon2.setImageResource(R.drawable.tutorial_upgrade_tile);
			mTurretIcon3.setImageResource(R.drawable.tutorial_camera_icon);
			mTurretPanels.setVisibility(View.VISIBLE);
			// Swapping to the play image shows that the next press ends the tutorial.
			mNextButton.setBackgroundResource(R.drawable.tutorial_button_play);
			
			break;
		
		}
		
	} //------------------------------------------------------------------------------------

}
//-----------------------------------------------------------------------------------------
