package com.melrovel.shrimpocalypsefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

	/** A profile made the way the new-profile dialog and its handler make it: saved, logged in, tutorial not seen. */
	static void newProfile(String name)
	{
		SM.mProfile.setName(name);
		SM.initNewProfile(RuntimeEnvironment.getApplication());
	}

	/** A new profile with these coins saved, tutorial seen, then left to be loaded from disk. */
	static void savedProfile(String name, int coins)
	{
		newProfile(name);
		Storage_Game.mCoins = coins;
		SM.saveGame(RuntimeEnvironment.getApplication());
		SM.mGame.mFirstRun = false;
		SM.mLoggedIn = false;
	}

	/** A fresh process (default options and difficulty, advert due) with a new profile "Ann", tutorial seen, logged in. */
	static void freshProfile()
	{
		reset();
		Player_LocalInfo.mDifficulty = 0;
		SM.mMusicEnabled = SM.mSoundEnabled = true;
		SM.mGame.mShowAdvert = true;
		newProfile("Ann");
		SM.mGame.mFirstRun = false;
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

	/** The activity the given one started last, created and resumed as the phone would. */
	static ActivityController<? extends Activity> next(Activity from) throws Exception
	{
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(target(i)).asSubclass(Activity.class), i).setup();
	}

	/** Modes > the given button, and the screen it opened. */
	static ActivityController<? extends Activity> fromModes(int button) throws Exception
	{
		Activity modes = Robolectric.buildActivity(Activity_Modes.class).setup().get();
		modes.findViewById(button).performClick();
		return next(modes);
	}

	/** Modes > Quick play or Survival. */
	static ActivityController<? extends Activity> levelSelect(boolean survival) throws Exception
	{
		return fromModes(survival ? R.id.buttonSurvival : R.id.buttonQuickPlay);
	}

	static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int resId(Drawable d)
	{
		return shadowOf(d).getCreatedFromResId();
	}
}
