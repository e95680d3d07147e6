/*
 * Drives the splash screen, the main menu, the first-run naming dialog and the credits through
 * Robolectric activity controllers, checking which screen each step starts, what it shows and what
 * it saves. reset() runs before each test, and the tests that need an existing player call
 * savedProfile first. Screen changes are read from the next started intent, and a second read that
 * comes back null shows a screen was started only once.
 */
package com.melrovel.shrimpocalypsefree;

import static com.melrovel.shrimpocalypsefree.AppState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuFlowTest
{
	@Before
	public void setUp()
	{
		reset();
	}

	// setup() makes the splash visible, which runs its fade-in/out to the end.
	@Test
	public void splashFadeOpensMenuOnce()
	{
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		// Reading the next started intent consumes it, so the null on the following line means the
		// fade started the menu exactly once.
		assertEquals(Activity_Menu.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashTapSkipsToMenuOnce()
	{
		ActivityController<Activity_Splash> c = Robolectric.buildActivity(Activity_Splash.class).create().start().resume();
		// A tap on the background starts the menu before the fade has run at all.
		assertEquals(Activity_Menu.class.getName(), target(tap(c.get(), R.id.SplashBackground)));
		c.visible(); // the fade still ends afterwards
		idle();
		// The fade then runs to its end, and no second menu start follows the one the tap already
		// made.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void firstRunDialogStaysUntilNamedThenProfileIsSaved()
	{
		Activity_Menu menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		assertEquals("No profile", text(menu, R.id.ProfileName));
		assertEquals("0", text(menu, R.id.Coins));
		// With no saved profile the menu opens the naming dialog at once, and pressing back must
		// leave it showing.
		Dialog_NewProfile dialog = (Dialog_NewProfile) ShadowDialog.getLatestDialog();
		dialog.onBackPressed();
		idle();
		assertTrue(dialog.isShowing());

		((TextView) dialog.findViewById(R.id.NewName)).setText("Ann");
		dialog.findViewById(R.id.NameAccept).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("Profile: Ann", text(menu, R.id.ProfileName));
		assertEquals("0", text(menu, R.id.Coins));

		Context app = RuntimeEnvironment.getApplication();
		Storage_Profile saved = new Storage_Profile();
		// Loading into fresh objects shows that accepting the name wrote both a profile and a game
		// save, and that the two share one UID.
		assertTrue(saved.loadProfile(app));
		assertEquals("Ann", saved.mPlayerName);
		assertTrue(new Storage_Game().loadGameSave(app));
		assertEquals(saved.mUID, Storage_Game.mUID);
	}

	@Test
	public void menuButtonsOpenTheirScreensAfterSlideInOncePerTap()
	{
		savedProfile("Ann", 25);
		ActivityController<Activity_Menu> c = Robolectric.buildActivity(Activity_Menu.class).create().start().resume();
		Activity_Menu menu = c.get();
		assertEquals("Profile: Ann", text(menu, R.id.ProfileName));
		assertEquals("25", text(menu, R.id.Coins));
		assertNull(tap(menu, R.id.PlayButton)); // still sliding in

		c.visible(); // runs the slide-in to its end
		assertEquals(Activity_Modes.class.getName(), target(tap(menu, R.id.PlayButton)));
		assertNull(tap(menu, R.id.PlayButton)); // second tap of a double tap

		// Options and Credits are each tapped after pause, resume and visible, the same cycle that
		// let Play respond.
		c.pause().resume().visible();
		assertEquals(Activity_Preferences.class.getName(), target(tap(menu, R.id.OptionsButton)));
		c.pause().resume().visible();
		assertEquals(Activity_Credits.class.getName(), target(tap(menu, R.id.CreditsButton)));
	}

	@Test
	public void creditsShowProfileAndCloseOnTouch()
	{
		savedProfile("Ann", 25);
		Activity_Menu menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		// The credits are built from the intent the Credits button started, the same way the menu
		// opens them.
		Activity credits = Robolectric.buildActivity(Activity_Credits.class, tap(menu, R.id.CreditsButton)).setup().get();
		assertEquals("Profile: Ann", text(credits, R.id.ProfileName));
		assertEquals("25", text(credits, R.id.Coins));
		assertTrue(shows(credits.getWindow().getDecorView(), credits.getString(R.string.creditsProgramming)));

		long t = SystemClock.uptimeMillis();
		// The credits close when the finger lifts: ACTION_DOWN alone leaves them open, and the
		// matching ACTION_UP 50 ms later finishes them.
		credits.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertFalse(credits.isFinishing());
		credits.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(credits.isFinishing());
	}
}
