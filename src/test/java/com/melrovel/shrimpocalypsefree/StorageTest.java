/*
 * Saves the profile and game through Storage_Manager and loads them back, checking that each field
 * set here returns. It also checks that saving while the game id differs from the profile's
 * reloads the save instead. setUp names the profile Ann and creates a new one before each test,
 * which gives the uid the tests compare with.
 */
package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Storage_Manager with Storage_Profile and Storage_Game on the app's files. Encryption, foreign and
 * garbage saves and crash reloads are checked through the screens in SaveTest.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest
{
	private final Context mContext = RuntimeEnvironment.getApplication();
	private final Storage_Manager mStorage = Storage_Manager.sSingleton;

	@Before
	public void setUp()
	{
		Player_LocalInfo.sSingleton.mGameCrashed = false;
		mStorage.mProfile.setName("Ann");
		assertTrue(mStorage.initNewProfile(mContext));
	}

	@Test
	public void everyGameAndProfileFieldComesBack()
	{
		long uid = mStorage.mProfile.mUID;
		Storage_Game.mCoins = 123;
		Storage_Game.mSelectedLevel = 4;
		Storage_Game.mHighscores[8] = 4567;
		Storage_Game.mScoreSubmitted[8] = 4000;
		Storage_Game.mPurchases.purchaseItem(Shop_Unlocks.SHOT_TOWER_UPGRADE);
		Storage_Game.mKillCount = 1001;
		Storage_Game.mBestSurvival[2] = 31;
		Storage_Game.mAchievements[24] = 1;
		mStorage.mProfile.mFriends[9] = 42;
		assertTrue(mStorage.saveProfile(mContext));
		assertTrue(mStorage.saveGame(mContext));

		// Memory is wiped and the name and friend changed, so what loadGame brings back, profile
		// fields included, must come from the files.
		mStorage.mGame.initNewGameSave(0);
		mStorage.mProfile.setName("Someone");
		mStorage.mProfile.mFriends[9] = 0;
		assertTrue(mStorage.loadGame(mContext));

		assertEquals("Ann", mStorage.mProfile.mPlayerName);
		assertEquals(uid, mStorage.mProfile.mUID);
		assertEquals(42, mStorage.mProfile.mFriends[9]);
		assertEquals(uid, Storage_Game.mUID);
		assertEquals(123, Storage_Game.mCoins);
		assertEquals(4, Storage_Game.mSelectedLevel);
		assertEquals(4567, Storage_Game.mHighscores[8]);
		assertEquals(4000, Storage_Game.mScoreSubmitted[8]);
		assertEquals(1, Storage_Game.mPurchases.getItemRank(Shop_Unlocks.SHOT_TOWER_UPGRADE));
		assertEquals(1001, Storage_Game.mKillCount);
		assertEquals(31, Storage_Game.mBestSurvival[2]);
		assertEquals(1, Storage_Game.mAchievements[24]);
	}

	@Test
	public void saveWithAForeignOrUnsetUidReloadsInsteadOfWriting()
	{
		Storage_Game.mCoins = 10;
		assertTrue(mStorage.saveGame(mContext));

		Storage_Game.mCoins = 99;
		// A game id of uid + 1 fails UIDCheck, so saveGame reads the file back instead of writing:
		// coins return to 10 and the ids match again.
		Storage_Game.mUID = mStorage.mProfile.mUID + 1;
		assertFalse(mStorage.UIDCheck());
		mStorage.saveGame(mContext);
		assertEquals(10, Storage_Game.mCoins);
		assertTrue(mStorage.UIDCheck());

		// Even with both ids equal, the check fails when they are 0.
		Storage_Game.mUID = mStorage.mProfile.mUID = 0;
		assertFalse("0 is unset", mStorage.UIDCheck());
	}
}
