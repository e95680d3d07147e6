/*
 * Opens level select from the modes screen on a fresh profile "Ann" and checks quick play and
 * survival. Quick play browses levels in a fixed order, showing each one's name, preview and high
 * score, and lets only the first two be played. Survival shows its header and best waves instead
 * of the score, with no difficulty choice.
 */
package com.melrovel.shrimpocalypsefree;

import static com.melrovel.shrimpocalypsefree.AppState.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest
{
	@Before
	public void setUp()
	{
		freshProfile();
	}

	@Test
	public void quickPlayBrowsesNineLevelsInOrderWithLocksAndStoresDifficulty() throws Exception
	{
		// Level 6 is second in the browse order, so its score shows the order is followed.
		Storage_Game.mHighscores[6] = 1234;
		ActivityController<? extends Activity> c = levelSelect(false);
		Activity a = c.get();
		assertEquals(View.GONE, a.findViewById(R.id.SurvivalMode).getVisibility());
		// Browse order: level 6 comes right after level 0.
		int[] order = { 0, 6, 1, 2, 3, 4, 5, 7, 8 };
		for (int n = 0; n < 9; n++)
		{
			if (n > 0) a.findViewById(R.id.NextButton).performClick();
			int level = order[n];
			assertEquals(Level_Definitions.mPreviewLevelNames[level], text(a, R.id.LevelName));
			assertEquals(Level_Definitions.mPreviewImages[level], resId(a.findViewById(R.id.ImageLevelSelect).getBackground()));
			assertEquals(level == 6 ? "1234" : "0", text(a, R.id.OldRecord));
			assertEquals(n != 0, a.findViewById(R.id.PrevButton).isEnabled());
			assertEquals(n != 8, a.findViewById(R.id.NextButton).isEnabled());
			// Only the first two entries in browse order are playable; from the third on, Play is
			// disabled and the lock shows.
			assertEquals(n < 2, a.findViewById(R.id.PlayButton).isEnabled());
			assertEquals(n < 2 ? View.INVISIBLE : View.VISIBLE, a.findViewById(R.id.LockIcon).getVisibility());
		}
		// Next is disabled on the last entry, so the click leaves the screen on level 8.
		a.findViewById(R.id.NextButton).performClick(); // stays on the last
		assertEquals(Level_Definitions.mPreviewLevelNames[8], text(a, R.id.LevelName));

		Spinner difficulty = a.findViewById(R.id.Difficulty);
		assertEquals(2, difficulty.getCount());
		assertEquals("Easy", difficulty.getItemAtPosition(0));
		assertEquals("Medium", difficulty.getItemAtPosition(1));
		difficulty.setSelection(1);
		idle();
		assertEquals(1, Storage_Game.mSelectedDifficulty);
		// Leaving the screen saves the choice; a fresh load reads it back.
		c.pause().stop().destroy();
		// Cleared so that the load has to supply the 1.
		Storage_Game.mSelectedDifficulty = 0;
		assertTrue(Storage_Manager.sSingleton.loadGame(a));
		assertEquals(1, Storage_Game.mSelectedDifficulty);
		// The last level browsed, 8, was saved as the selected level.
		assertEquals(8, Storage_Game.mSelectedLevel);
	}

	@Test
	public void survivalShowsHeaderAndBestWavesWithoutDifficulty() throws Exception
	{
		Storage_Game.mBestSurvival[0] = 42;
		// The high score of 999 must not appear: in survival, OldRecord shows best waves instead.
		Storage_Game.mHighscores[0] = 999;
		Activity a = levelSelect(true).get();
		assertEquals(R.drawable.survival_header, resId(((ImageView) a.findViewById(R.id.LevelSelectTitle)).getDrawable()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.SurvivalMode).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.Difficulty).getVisibility());
		assertEquals(Level_Definitions.mPreviewLevelNames[0], text(a, R.id.LevelName));
		assertEquals("42", text(a, R.id.OldRecord));
	}
}
