package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.egl.StandInGPU;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

/** Job 13: a level runs on the GL thread; a tower dragged from the build panel kills enemies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameTest
{
	/** Lets the device clock pass in 20 ms steps, each waited for by one frame of the GL thread. */
	static boolean play(int maxMillis, BooleanSupplier until) throws InterruptedException
	{
		for (int step = 0; step < maxMillis / 20 && !until.getAsBoolean(); step++)
		{
			int swaps = StandInGPU.sSwaps;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (int n = 0; n < 500 && StandInGPU.sSwaps == swaps; n++)
				Thread.sleep(1);
		}
		return until.getAsBoolean();
	}

	static void touch(Core_OpenGLSurfaceView view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void levelPlaysUntilTheActivityGoes() throws Exception
	{
		AppState.newProfile("Ann");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.melrovel.shrimpocalypsefree/" + R.raw.crabjammin),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		Storage_Game.mSelectedLevel = 0;
		Player_LocalInfo.sSingleton.initNewGame();	// as Activity_LevelSelect.clickNewGame
		ActivityController<Activity_Game> c = Robolectric.buildActivity(Activity_Game.class).setup();
		Core_OpenGLSurfaceView view = (Core_OpenGLSurfaceView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGB_565, view.getWidth(), view.getHeight());

		Core_Registry registry = Core_Registry.getInstance();
		Game_Mode game = registry.mGameMode;
		assertTrue(play(20000, () -> game.mGameState.mGameState == Game_State.STATE_GAME));
		assertEquals(800, (int) registry.mActualRes.x);

		// Drag tower 0 from its build panel (bottom right) to tile (5, 4), next to the entrance row;
		// the cursor sits 50 virtual px above the finger
		Core_Vector2D tile = registry.convertTileToWorldPos(5, 4, new Core_Vector2D());
		Camera_Game cam = registry.mCamera;
		float x = (cam.mPosition.x + (tile.x + 16) * registry.mVirtualRatio.x) * cam.mZoom;
		float y = 480 - (cam.mPosition.y + (tile.y + 16) * registry.mVirtualRatio.y) * cam.mZoom + 50 * registry.mVirtualRatio.y;
		touch(view, MotionEvent.ACTION_DOWN, 760, 450);
		for (int n = 1; n <= 10; n++)
		{
			touch(view, MotionEvent.ACTION_MOVE, 760 + (x - 760) * n / 10, 450 + (y - 450) * n / 10);
			play(60, () -> false);
		}
		touch(view, MotionEvent.ACTION_UP, x, y);
		assertTrue(play(5000, () -> game.mTowerManager.countUsedTypes() == 1));

		assertTrue(play(60000, () -> Enemy_WaveSpawner.mTotalWavesSpawned > 0 && Player_LocalInfo.sSingleton.mBaseScore > 0));

		// Leaving: the phone pauses and stops the activity, its surface goes, then it is destroyed
		c.get().finish();
		c.pause().stop();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
		c.destroy();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			assertNotEquals("GLThread", thread.getName());
	}
}
