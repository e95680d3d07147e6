/*
 * Follows the path from the level select through a finished game to the quick play and survival
 * result screens, score submission and the high score tables. playedGame never runs a game: it
 * captures the Activity_Game intent, writes end-of-game scores into Player_LocalInfo and hands the
 * level select a result, after which the result screen opens. freshProfile and ScoreServer.start
 * run before each test. The get and post helpers make plain HTTP requests, so a test can read the
 * very page the high score WebView is pointed at.
 */
package com.melrovel.shrimpocalypsefree;

import static com.melrovel.shrimpocalypsefree.AppState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import com.melrovel.shrimpocalypsefree.stubs.ScoreServer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest
{
	@Before
	public void setUp()
	{
		freshProfile();
		ScoreServer.start();
	}

	/**
	 * Level select (on the given level and difficulty) > Play; the game ends leaving the given
	 * scores and the level select opens the result screen, as it does when the game returns.
	 */
	static Activity playedGame(boolean survival, int nexts, int difficulty, int base, int clear, int combo, int late, int waves) throws Exception
	{
		Activity select = levelSelect(survival).get();
		// Each Next click moves the level select one level on, and the difficulty is set only for
		// quick play while survival leaves it untouched.
		for (int n = 0; n < nexts; n++) select.findViewById(R.id.NextButton).performClick();
		if (!survival) ((Spinner) select.findViewById(R.id.Difficulty)).setSelection(difficulty);
		// Idling lets the spinner's selection be handled before Play reads it.
		idle();
		select.findViewById(R.id.PlayButton).performClick();
		Intent game = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Activity_Game.class.getName(), game.getComponent().getClassName());
		Player_LocalInfo p = Player_LocalInfo.sSingleton;
		p.mBaseScore = base;
		p.mClearScore = clear;
		p.mComboScore = combo;
		p.mLateScore = late;
		p.mMaxWave = waves;
		p.mGameEnd = true;
		// The result is delivered to the level select's onActivityResult. With mGameEnd set, it
		// moves on to the result screen, which next(select) then builds.
		shadowOf(select).receiveResult(game, Activity.RESULT_CANCELED, null);
		return next(select).get();
	}

	static String get(String url) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// The whole response body is read and decoded as UTF-8.
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static int adverts()
	{
		int n = 0;
		// Dialog_Advert is matched by its simple class name. Every advert shown so far in the test
		// counts, including one shown on an earlier result screen.
		for (Dialog d : ShadowDialog.getShownDialogs()) n += d.getClass().getSimpleName().equals("Dialog_Advert") ? 1 : 0;
		return n;
	}

	@Test
	public void quickPlayResultScoresAwardsCoinsSavesAndShowsAdvertOnce() throws Exception
	{
		// Medium doubles the sum: (1000 + 600 + 300 + 150) × 2 = 4100. The 4100 points earn 41
		// coins, one coin per 100 points.
		Activity r = playedGame(false, 1, 1, 1000, 600, 300, 150, 0); // Lunar Plain, Medium
		assertEquals(Activity_Result.class, r.getClass());
		assertEquals("Lunar Plain", text(r, R.id.LevelName));
		assertEquals(Level_Definitions.mPreviewImages[6], resId(r.findViewById(R.id.LevelPreview).getBackground()));
		assertEquals("1000", text(r, R.id.BaseScore));
		assertEquals("600", text(r, R.id.ClearBonus));
		assertEquals("300", text(r, R.id.ComboBonus));
		assertEquals("150", text(r, R.id.LateBonus));
		assertEquals("2x", text(r, R.id.DifficultyMod));
		assertEquals("4100", text(r, R.id.HighScore));
		assertEquals("New high score!", text(r, R.id.PreviousRecord));
		assertEquals("You earned 41 coins", text(r, R.id.CoinAward));
		assertEquals("41", text(r, R.id.Coins));
		// Score bonuses unlock this achievement, and its name string is found at achievement1name
		// offset by the achievement's index.
		assertTrue(ShadowToast.showedToast("Achievement unlocked - " + r.getString(R.string.achievement1name + Achievements.ACHIEVEMENT_SCORE_BONUSES)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, adverts());
		// The result was saved: a fresh load reads it back.
		Storage_Game.mCoins = 0;
		Storage_Game.mHighscores[6] = 0;
		Storage_Game.mAchievements[Achievements.ACHIEVEMENT_SCORE_BONUSES] = 0;
		assertTrue(Storage_Manager.sSingleton.loadGame(r));
		assertEquals(41, Storage_Game.mCoins);
		assertEquals(4100, Storage_Game.mHighscores[6]);
		assertEquals(1, Storage_Game.mAchievements[Achievements.ACHIEVEMENT_SCORE_BONUSES]);

		// 300 × 1 on Easy is below 4100, so the record stays and only 3 coins are added, 41 + 3 =
		// 44. The advert count is still 1, so no second advert was shown.
		r = playedGame(false, 0, 0, 300, 0, 0, 0, 0); // the level select reopens on Lunar Plain
		assertEquals("300", text(r, R.id.HighScore));
		assertEquals("1x", text(r, R.id.DifficultyMod));
		assertEquals("Previous high score: 4100", text(r, R.id.PreviousRecord));
		assertEquals("You earned 3 coins", text(r, R.id.CoinAward));
		assertEquals("44", text(r, R.id.Coins));
		assertEquals(4100, Storage_Game.mHighscores[6]);
		assertEquals(1, adverts());
	}

	@Test
	public void survivalResultShowsWavesBestAndCoinsAndSaves() throws Exception
	{
		// Survival counts waves, not points: 12 waves give 12 coins and a best of 12 in Sunny
		// Sands' slot 0.
		Activity r = playedGame(true, 0, 0, 0, 0, 0, 0, 12);
		assertEquals(Activity_Survivial_Result.class, r.getClass());
		assertEquals("Sunny Sands", text(r, R.id.LevelName));
		assertEquals("12", text(r, R.id.HighScore));
		assertEquals("New high score!", text(r, R.id.PreviousRecord));
		assertEquals("You earned 12 coins", text(r, R.id.CoinAward));
		assertEquals("12", text(r, R.id.Coins));
		Storage_Game.mCoins = 0;
		Storage_Game.mBestSurvival[0] = 0;
		assertTrue(Storage_Manager.sSingleton.loadGame(r));
		assertEquals(12, Storage_Game.mCoins);
		assertEquals(12, Storage_Game.mBestSurvival[0]);

		// A weaker run of 5 waves keeps the best at 12 but still adds its 5 coins, 12 + 5 = 17.
		r = playedGame(true, 0, 0, 0, 0, 0, 0, 5);
		assertEquals("5", text(r, R.id.HighScore));
		assertEquals("Previous best - 12 waves", text(r, R.id.PreviousRecord));
		assertEquals("17", text(r, R.id.Coins));
		assertEquals(12, Storage_Game.mBestSurvival[0]);
	}

	/** Result > Submit: the main thread is handed back at once; the high scores open once the post is done. */
	static Activity submit(Activity r) throws Exception
	{
		r.findViewById(R.id.ClickSubmit).performClick();
		assertFalse("the post waits on the main thread", r.isFinishing());
		// Polls for up to 500 × 10 ms, about five seconds. The main looper is idled on each pass
		// so the post's completion can run there and finish the result screen.
		for (int i = 0; i < 500 && !r.isFinishing(); i++)
		{
			Thread.sleep(10);
			idle();
		}
		assertTrue(r.isFinishing());
		return next(r).get();
	}

	@Test
	public void submitPostsScoreGivesAchievementAndOpensHighScores() throws Exception
	{
		// (1000 + 200 + 100 + 50) × 2 = 2700, the score the test then looks for in the player's
		// own table.
		Activity r = playedGame(false, 1, 1, 1000, 200, 100, 50, 0);
		Activity h = submit(r);
		assertEquals(1, Storage_Game.mAchievements[Achievements.ACHIEVEMENT_SUBMIT_ONLINE]);
		assertEquals("Achievement unlocked - Show Off", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity_HighScores.class, h.getClass());
		// The player's own table for the level (this profile's fresh udid) holds the submitted score.
		((Spinner) h.findViewById(R.id.HighScoreTypes)).setSelection(1);
		idle();
		String url = shadowOf((WebView) h.findViewById(R.id.HighScore)).getLastLoadedUrl();
		// Lunar Plain is sent as level 6, the same index its high score uses in storage.
		assertTrue(url, url.contains("_myscores.php") && url.contains("level=6"));
		assertTrue(get(url).contains("<td>Ann</td><td>2700</td>"));

		// A survival result posts its waves the same way.
		h = submit(playedGame(true, 0, 0, 0, 0, 0, 0, 9));
		((Spinner) h.findViewById(R.id.HighScoreTypes)).setSelection(1);
		idle();
		url = shadowOf((WebView) h.findViewById(R.id.HighScore)).getLastLoadedUrl();
		assertTrue(url, url.contains("get_survive_scores_myscores.php") && get(url).contains("<td>Ann</td><td>9</td>"));
	}

	static void post(String udid, String name, int level, int score) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL("http://www.studio.example/scores/put_shrimp_scores.php").openConnection();
		con.setDoOutput(true);
		// Writes a form body with difficulty 0, so the tables hold known rows before the screen
		// loads.
		con.getOutputStream().write(("udid=" + udid + "&name=" + name + "&diff=0&level=" + level + "&score=" + score).getBytes(StandardCharsets.UTF_8));
		con.getInputStream().readAllBytes();
	}

	@Test
	public void highScoresLoadTablesLockWhileLoadingAndToastOnFailure() throws Exception
	{
		Storage_Profile profile = Storage_Manager.sSingleton.mProfile;
		// XOR with a non-zero constant gives a UID that differs from the player's, and that UID is
		// stored as the friend in slot 3.
		long friend = profile.mUID ^ 0x5A5A5A5AL;
		profile.mFriends[3] = friend;
		post(profile.mUIDString, "Ann", 1, 555);
		post(Storage_Profile.UIDtoString(friend), "Bob", 1, 777);

		Activity select = levelSelect(false).get();
		select.findViewById(R.id.NextButton).performClick();
		select.findViewById(R.id.NextButton).performClick(); // Sandbar Bay, level 1
		// Tapping the level image opens the high scores for the selected level.
		select.findViewById(R.id.ImageLevelSelect).performClick();
		Activity h = next(select).get();
		assertEquals("Sandbar Bay", text(h, R.id.LevelName));
		WebView web = h.findViewById(R.id.HighScore);
		WebViewClient client = shadowOf(web).getWebViewClient();
		Spinner types = h.findViewById(R.id.HighScoreTypes);
		// Per type: the page asked for, a row it must hold, a row it must not.
		String[] want = { "_top.php", "Bob</td><td>777", null,
				"_myscores.php", "Ann</td><td>555", "Bob</td>",
				"_friends.php", "Bob</td><td>777", null };
		// Type 0 loads with the screen, and types 1 and 2 are chosen on the spinner. For each type
		// the URL must carry the player's udid and level 1, and both controls stay disabled until
		// onPageFinished. The page must hold the expected row: Bob in the top and friends tables,
		// and only Ann in the player's own table.
		for (int t = 0; t < 3; t++)
		{
			if (t > 0)
			{
				types.setSelection(t);
				idle();
			}
			String url = shadowOf(web).getLastLoadedUrl();
			assertTrue(url, url.contains(want[3 * t]) && url.contains("udid=" + profile.mUIDString) && url.contains("&type=level&level=1"));
			assertFalse(types.isEnabled());
			assertFalse(h.findViewById(R.id.ShowAllLevels).isEnabled());
			String page = get(url);
			assertTrue(page.contains(want[3 * t + 1]));
			if (want[3 * t + 2] != null) assertFalse(page.contains(want[3 * t + 2]));
			client.onPageFinished(web, url);
			assertTrue(types.isEnabled());
			assertTrue(h.findViewById(R.id.ShowAllLevels).isEnabled());
		}
		// The friends request names the slot 3 friend by its slot number.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&friend3=" + Storage_Profile.UIDtoString(friend)));

		h.findViewById(R.id.ShowAllLevels).performClick(); // all levels
		assertEquals("All Levels", text(h, R.id.LevelName));
		// With all levels shown, the request carries no level parameter.
		assertFalse(shadowOf(web).getLastLoadedUrl().contains("level="));
		// A connection error reported to the WebViewClient ends in a failure toast.
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "down", shadowOf(web).getLastLoadedUrl());
		assertEquals("Could not load the high scores", ShadowToast.getTextOfLatestToast());
	}
}
