/*
 * Exercises the options screen as it is opened from a menu with a saved profile holding 40 coins.
 * It covers the preference check boxes, renaming, and the two delete actions that sit behind
 * confirm dialogs. setUp keeps the menu controller so that a test can pause and resume it and see
 * how it reacts to the changes. The answer helper taps a button that opens an AlertDialog, clicks
 * the given dialog button, then idles so the choice is handled.
 */
package com.melrovel.shrimpocalypsefree;

import static com.melrovel.shrimpocalypsefree.AppState.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest
{
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<Activity_Menu> menu;
	private Activity_Preferences options;

	// Menu > Options with a saved profile.
	@Before
	public void setUp()
	{
		reset();
		savedProfile("Ann", 40);
		menu = Robolectric.buildActivity(Activity_Menu.class).setup();
		options = Robolectric.buildActivity(Activity_Preferences.class, tap(menu.get(), R.id.OptionsButton)).setup().get();
	}

	private void answer(int button, int which)
	{
		tap(options, button);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	@Test
	public void checkBoxesAreStoredAndReadByMenuOnResume()
	{
		ListView list = options.getListView();
		// Clicking every list item that is a Preference with a key toggles each check box once,
		// while items without a key are skipped.
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++)
			if (list.getAdapter().getItem(pos) instanceof Preference && ((Preference) list.getAdapter().getItem(pos)).getKey() != null)
				list.performItemClick(null, pos, list.getAdapter().getItemId(pos));

		SharedPreferences prefs = app.getSharedPreferences("ShrimpocalypsePrefs", Context.MODE_PRIVATE);
		// Each default passed to getBoolean is the opposite of the expected value, so a key that
		// was never written fails its assert.
		assertFalse(prefs.getBoolean("music_enabled", true));
		assertTrue(prefs.getBoolean("sfx_enabled", false));
		assertFalse(prefs.getBoolean("scenics_enabled", true));
		assertFalse(prefs.getBoolean("tex_filter_enabled", true));

		// The menu picks the stored flags up into SM when it resumes.
		menu.pause().resume();
		assertFalse(SM.mMusicEnabled);
		assertTrue(SM.mSoundEnabled);
		assertFalse(SM.mScenicsEnabled);
		assertFalse(SM.mTexFilterEnabled);
	}

	@Test
	public void renameSavesTheNewName()
	{
		tap(options, R.id.RenameProfile);
		Dialog_NewProfile dialog = (Dialog_NewProfile) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.NewName)).setText("Bob");
		dialog.findViewById(R.id.NameAccept).performClick();
		idle();
		Storage_Profile saved = new Storage_Profile();
		assertTrue(saved.loadProfile(app));
		assertEquals("Bob", saved.mPlayerName);
	}

	@Test
	public void deleteGameDataResetsAndSavesOnOkOnly()
	{
		Storage_Game.mHighscores[2] = 500;
		Storage_Game.mPurchases.setItemRank(Shop_Unlocks.EXTRA_LIFE, (byte) 2);
		Storage_Game.mAchievements[3] = 1;
		// A non-zero high score, purchase rank and achievement are saved first, so the delete has
		// something to clear.
		SM.saveGame(app);

		answer(R.id.DeleteGameSave, DialogInterface.BUTTON_NEGATIVE);
		// Coins are set to -1 before each reload so the asserts see only what the load wrote, and
		// Cancel must leave the 40 coins and the 500 score in place.
		Storage_Game.mCoins = -1;
		assertTrue(new Storage_Game().loadGameSave(app));
		assertEquals(40, Storage_Game.mCoins);
		assertEquals(500, Storage_Game.mHighscores[2]);

		// OK zeroes coins, scores, purchases and achievements in the save, but the save's UID
		// stays equal to the profile's.
		answer(R.id.DeleteGameSave, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Game data deleted", ShadowToast.getTextOfLatestToast());
		Storage_Game.mCoins = -1;
		Storage_Game.mHighscores[2] = -1;
		assertTrue(new Storage_Game().loadGameSave(app));
		assertEquals(0, Storage_Game.mCoins);
		assertEquals(0, Storage_Game.mHighscores[2]);
		assertEquals(0, Storage_Game.mPurchases.getItemRank(Shop_Unlocks.EXTRA_LIFE));
		assertEquals(0, Storage_Game.mAchievements[3]);
		assertEquals(SM.mProfile.mUID, Storage_Game.mUID);
	}

	@Test
	public void deleteProfileEmptiesItClosesAndMenuAsksForANewOne()
	{
		// Deleting the profile closes the options and leaves no loadable profile. On resume the
		// menu falls back to "No profile" and shows the naming dialog again.
		answer(R.id.DeleteProfile, DialogInterface.BUTTON_POSITIVE);
		assertTrue(options.isFinishing());
		assertFalse(new Storage_Profile().loadProfile(app));

		menu.pause().resume();
		assertEquals("No profile", text(menu.get(), R.id.ProfileName));
		assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_NewProfile);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
