/*
 * Checks the modes hub that the menu's Play button opens: its profile line, its ticker, the screen
 * each button starts and the survival flag those buttons set. It also follows the first-run path
 * from quick play into the seven-page tutorial. Each screen is built from the intent the previous
 * tap started, so screens are chained as the app chains them.
 */
package com.melrovel.shrimpocalypsefree;

import static com.melrovel.shrimpocalypsefree.AppState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModesTest
{
	@Before
	public void setUp()
	{
		reset();
	}

	@Test
	public void modesHubShowsProfileAndOpensEachMode()
	{
		savedProfile("Ann", 25);
		Activity_Menu menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		Activity modes = Robolectric.buildActivity(Activity_Modes.class, tap(menu, R.id.PlayButton)).setup().get();
		assertEquals("Profile: Ann", text(modes, R.id.ProfileName));
		assertEquals("25", text(modes, R.id.Coins));
		assertTrue(modes.findViewById(R.id.ticker).isSelected()); // a marquee scrolls only while selected

		assertEquals(Activity_LevelSelect.class.getName(), target(tap(modes, R.id.buttonSurvival)));
		// Survival and quick play both open the level select, and only the shared Player_LocalInfo
		// flag tells them apart, so each tap is checked against that flag.
		assertTrue(Player_LocalInfo.sSingleton.mSurvivalMode);
		assertEquals(Activity_LevelSelect.class.getName(), target(tap(modes, R.id.buttonQuickPlay)));
		assertFalse(Player_LocalInfo.sSingleton.mSurvivalMode);
		assertEquals(Activity_Shop.class.getName(), target(tap(modes, R.id.buttonShop)));
		assertEquals(Activity_Achievements.class.getName(), target(tap(modes, R.id.buttonAchievements)));
		assertEquals(Activity_Tutorial.class.getName(), target(tap(modes, R.id.buttonTutorial)));
		// Manage friends starts no screen and only shows a toast.
		assertNull(tap(modes, R.id.buttonManageFriends));
		assertEquals(modes.getString(R.string.clickFriendsList), ShadowToast.getTextOfLatestToast());
	}

	// A new profile's first quick play opens the tutorial.
	@Test
	public void tutorialFromFirstLevelSelectPagesThroughSevenAndClearsFirstRun()
	{
		newProfile("Ann");
		Activity modes = Robolectric.buildActivity(Activity_Modes.class).setup().get();
		Activity select = Robolectric.buildActivity(Activity_LevelSelect.class, tap(modes, R.id.buttonQuickPlay)).setup().get();
		// The level select starts the tutorial by itself here, without any tap.
		Intent opened = shadowOf(select).getNextStartedActivity();
		assertEquals(Activity_Tutorial.class.getName(), target(opened));
		Activity tut = Robolectric.buildActivity(Activity_Tutorial.class, opened).setup().get();
		// The first-run flag is already false once the tutorial has been set up.
		assertFalse(SM.mGame.mFirstRun);

		TextView text = (TextView) tut.findViewById(R.id.tut_panelmain_text);
		assertEquals(tut.getString(R.string.tutorial_01), text.getText().toString());
		// Page one hides the back arrow, and one step right followed by one step left returns to
		// the first text.
		assertEquals(View.INVISIBLE, tut.findViewById(R.id.tut_leftnavbutton).getVisibility());
		tap(tut, R.id.tut_rightnavbutton);
		assertEquals(tut.getString(R.string.tutorial_02), text.getText().toString());
		tap(tut, R.id.tut_leftnavbutton);
		assertEquals(tut.getString(R.string.tutorial_01), text.getText().toString());

		// Six right taps from page one reach page seven, the last page. It shows turret text in
		// place of the main text and is still open. One more right tap then finishes the tutorial.
		for (int page = 2; page <= 7; page++)
			tap(tut, R.id.tut_rightnavbutton);
		assertFalse(tut.isFinishing());
		assertEquals(tut.getString(R.string.tutorial_07a), text(tut, R.id.tut_turret_text_01));
		tap(tut, R.id.tut_rightnavbutton);
		assertTrue(tut.isFinishing());
	}
}
