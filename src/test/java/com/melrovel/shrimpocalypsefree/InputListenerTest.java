/*
 * Starts an easy game on the corridor map and checks Input_Listener through RuleGame's touch
 * helpers and the shared selected-tile cursor. The first test measures the drag threshold from a
 * touch on the fast tower's build panel. The second builds a tower, taps to select and deselect
 * it, and then shows touches are refused once touch input is disabled.
 */
package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Input_Listener: when a touch becomes a drag, and where taps, drags and drops are routed. */
@RunWith(RobolectricTestRunner.class)
public class InputListenerTest
{
	private Game_Mode mGame;
	private Map_SelectedTile mCursor;

	@Before
	public void setUp()
	{
		mGame = RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, RuleGame.CORRIDOR);
		mCursor = Core_Registry.getInstance().mSelectedTile;
	}

	@After
	public void tearDown() throws InterruptedException
	{
		RuleGame.stop();
	}

	@Test
	public void fifteenPixelsTurnATouchIntoADragOfTheAreaFirstTouched()
	{
		// A frame is drawn before the panel's mScreenPosition is read.
		RuleGame.draw();
		HUD_Panel panel = mGame.mBuildPanel.mPanels.get(Game_InfoStats.TOWER_TYPE_FAST);
		float x = panel.mScreenPosition.x + 5, y = panel.mScreenPosition.y + 30;

		RuleGame.touch(MotionEvent.ACTION_DOWN, x, y);
		// A move of (-14, 14) is about 19.8 pixels away yet stays a touch, while (-15, 14) starts
		// a drag, so the 15-pixel threshold is checked per axis, not by distance.
		RuleGame.touch(MotionEvent.ACTION_MOVE, x - 14, y + 14);
		assertFalse(mCursor.mDragging);
		RuleGame.touch(MotionEvent.ACTION_MOVE, x - 15, y + 14);	// now over the next panel
		assertTrue(mCursor.mDragging);
		// The drag carries the tower of the panel first touched, even though the finger is now
		// over the next panel.
		assertEquals(Game_InfoStats.TOWER_TYPE_FAST, mCursor.mTowerID);

		RuleGame.touch(MotionEvent.ACTION_UP, x - 15, y + 14);
		assertFalse("dropped", mCursor.mDragging);
	}

	@Test
	public void tapSelectsTheTowerUnderItAndATapOnNothingClosesTheSelection() throws Exception
	{
		assertTrue(RuleGame.build(5, 0, Game_InfoStats.TOWER_TYPE_SHOT));
		HUD_Panel_Upgrade upgrade = mGame.mUpgradePanel.mUpgradePanel;

		RuleGame.tap(RuleGame.tileCentre(5, 2));
		assertFalse("no tower there", upgrade.isUpgradeValid());
		RuleGame.tap(RuleGame.tileCentre(5, 0));
		assertTrue("the tower is selected", upgrade.isUpgradeValid());
		RuleGame.tap(RuleGame.tileCentre(5, 2));
		// endSelectTower returning false shows nothing was left selected.
		assertFalse("closed", mCursor.endSelectTower());

		Core_Registry.getInstance().mDisableTouchInput = true;	// set when the game ends
		// touch reports false when touch input is disabled.
		assertFalse(RuleGame.touch(MotionEvent.ACTION_DOWN, 10, 10));
	}
}
