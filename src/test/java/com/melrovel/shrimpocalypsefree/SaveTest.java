/*
 * Checks the game and profile files across simulated restarts: values set in one run reach the
 * main menu of the next, the save does not hold the profile id as plain bytes, a crash flag makes
 * the level select reload the save and drop unsaved coins, and a save that belongs to another id
 * or holds garbage is replaced by a fresh one when the menu loads. restartedMenu clears the
 * statics the save covers before each menu build, so what the menu then shows was read from the
 * files.
 */
package com.melrovel.shrimpocalypsefree;

import static com.melrovel.shrimpocalypsefree.AppState.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.widget.Spinner;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveTest
{
	/** The app starts again in a new process: nothing in memory, the main menu loads the files. */
	private static Activity restartedMenu()
	{
		// Zeroing these first is what lets the asserts after setup tell a value read from the
		// files from one left in memory.
		Storage_Game.mUID = 0;
		Storage_Game.mCoins = Storage_Game.mSelectedLevel = Storage_Game.mSelectedDifficulty = 0;
		Storage_Manager.sSingleton.mProfile.mUID = 0;
		Storage_Manager.sSingleton.mProfile.mPlayerName = "";
		Storage_Manager.sSingleton.mLoggedIn = false;
		return Robolectric.buildActivity(Activity_Menu.class).setup().get();
	}

	@Test
	public void savesAreReadBackForeignOrGarbageSavesReplacedAndCrashesRecovered() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		freshProfile();
		long uid = Storage_Manager.sSingleton.mProfile.mUID;
		File save = new File(app.getFilesDir(), "dinoShrimp.crb");

		// Coins from a result; the level select's choices are saved when it closes.
		Storage_Game.mCoins = 40;
		ActivityController<? extends Activity> c = levelSelect(false);
		c.get().findViewById(R.id.NextButton).performClick();
		((Spinner) c.get().findViewById(R.id.Difficulty)).setSelection(1);
		idle();
		c.pause().stop().destroy();
		assertEquals(124, new File(app.getFilesDir(), "dinoProfile.crb").length());
		String raw = new String(Files.readAllBytes(save.toPath()), "ISO-8859-1");
		// ISO-8859-1 maps each byte to one char, so this substring search looks for the id's eight
		// big-endian bytes in the raw save.
		assertFalse("save is encrypted", raw.contains(new String(ByteBuffer.allocate(8).putLong(uid).array(), "ISO-8859-1")));

		Activity menu = restartedMenu();
		assertEquals("Profile: Ann", text(menu, R.id.ProfileName));
		assertEquals("40", text(menu, R.id.Coins));
		assertEquals(uid, Storage_Game.mUID);
		assertEquals(6, Storage_Game.mSelectedLevel);
		assertEquals(1, Storage_Game.mSelectedDifficulty);

		// A game that crashed left unsaved coins; the level select reloads the save.
		Storage_Game.mCoins = 500;
		Player_LocalInfo.sSingleton.mGameCrashed = true;
		Activity select = levelSelect(false).get();
		assertEquals("40", text(select, R.id.Coins));
		assertEquals("Recovered from something bad, loading save.", ShadowToast.getTextOfLatestToast());
		assertFalse(Player_LocalInfo.sSingleton.mGameCrashed);

		// Another profile's save, then garbage, in the save slot: each is replaced by a fresh save.
		Storage_Game.mUID = uid + 1;
		Storage_Game.mCoins = 99;
		Storage_Manager.sSingleton.mGame.saveGameSave(app);
		for (int round = 0; round < 2; round++)
		{
			menu = restartedMenu();
			assertEquals("Profile: Ann", text(menu, R.id.ProfileName));
			assertEquals("0", text(menu, R.id.Coins));
			// The id is cleared first, so getting uid back proves the fresh save on disk carries
			// this profile's id.
			Storage_Game.mUID = 0;
			assertTrue(Storage_Manager.sSingleton.mGame.loadGameSave(app));
			assertEquals(uid, Storage_Game.mUID);
			// The garbage written at the end of round 0 is what round 1 loads.
			Files.write(save.toPath(), "garbage, not a save".getBytes("ISO-8859-1"));
		}
	}
}
