package com.melrovel.shrimpocalypsefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;

/** Saved state and navigation for the screen tests. Statics outlive a test; files do not. */
final class AppState
{
	static final Storage_Manager SM = Storage_Manager.sSingleton;

	static void reset()
	{
		SM.mLoggedIn = false;
		SM.mProfile.mUID = 0;
		SM.mProfile.mPlayerName = "";
		SM.mProfile.mNameSet = false;
		SM.mProfile.mLoaded = false;
		Arrays.fill(SM.mProfile.mFriends, 0);
		SM.mGame.initNewGameSave(0);
		SM.mGame.mFirstRun = false;
		Player_LocalInfo.sSingleton = new Player_LocalInfo();
	}

	/** A profile saved the way the new-profile dialog's handler saves it, then left to be loaded from disk. */
	static void savedProfile(String name, int coins)
	{
		SM.mProfile.setName(name);
		SM.initNewProfile(RuntimeEnvironment.getApplication());
		Storage_Game.mCoins = coins;
		SM.saveGame(RuntimeEnvironment.getApplication());
		SM.mGame.mFirstRun = false;
		SM.mLoggedIn = false;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view of the screen and returns the intent it started (null if none). */
	static Intent tap(Activity screen, int id)
	{
		screen.findViewById(id).performClick();
		idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Whether a TextView under root shows exactly this text. */
	static boolean shows(View root, String text)
	{
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return true;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (shows(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	static String target(Intent intent)
	{
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
