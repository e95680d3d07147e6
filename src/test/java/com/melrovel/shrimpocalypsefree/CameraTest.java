/*
 * Starts a game on a 30 by 20 tile map (a corridor through walls) with the screen set to 1024 by
 * 640. It drives the camera with key presses, pinch amounts and touch drags. Input only requests a
 * zoom and updateZoom applies it, so each zoom check calls updateZoom first. Pan checks compare
 * the camera position, scaled by zoom, with the screen edges.
 */
package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Camera_Game zoom limits (keys and pinch) and pan limits on a map larger than the screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest
{
	private Camera_Game mCamera;
	private final Core_Registry mRegistry = Core_Registry.getInstance();

	@Before
	public void setUp()
	{
		String[] rows = new String[20];
		Arrays.fill(rows, "##############################");
		rows[9] = rows[11] = "..............................";
		rows[10] = "E............................X";
		RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, rows);	// 960 x 640 world units
		mRegistry.setActualRes(1024, 640);
		mCamera = mRegistry.mCamera;
	}

	@After
	public void tearDown() throws InterruptedException
	{
		RuleGame.stop();
	}

	private float zoomAfterKeys(int keyCode, int presses)
	{
		for(int i = 0; i < presses; i++)
			RuleGame.sActivity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		mCamera.updateZoom();
		return mCamera.mZoom;
	}

	@Test
	public void zoomStepsStayBetweenTwoThirdsAndOnePointFour()
	{
		assertEquals(1.1f, mCamera.mZoom, 1e-6);
		// Each up press adds 0.1 and stops at 1.4, so five more presses from 1.2 land on 1.4;
		// twenty down presses reach the floor of 2/3.
		assertEquals(1.2f, zoomAfterKeys(KeyEvent.KEYCODE_DPAD_UP, 1), 1e-6);
		assertEquals(1.4f, zoomAfterKeys(KeyEvent.KEYCODE_DPAD_UP, 5), 1e-6);
		assertEquals(1.3f, zoomAfterKeys(KeyEvent.KEYCODE_DPAD_DOWN, 1), 1e-6);
		assertEquals(2f / 3f, zoomAfterKeys(KeyEvent.KEYCODE_DPAD_DOWN, 20), 1e-6);

		mCamera.analogueZoom(50);	// pinch: 0.002 a pixel of spread
		mCamera.updateZoom();
		assertEquals(2f / 3f + 0.1f, mCamera.mZoom, 1e-6);
		// A huge spread is clamped to the same 1.4 ceiling the keys reach.
		mCamera.analogueZoom(1e6f);
		mCamera.updateZoom();
		assertEquals(1.4f, mCamera.mZoom, 1e-6);

		// From 1.4, the camera key steps to 0.9, then 2/3, then 1.4, then back to the starting
		// 1.1.
		float[] cycle = { 0.9f, 2f / 3f, 1.4f, 1.1f };
		for(float zoom : cycle)
			assertEquals(zoom, zoomAfterKeys(KeyEvent.KEYCODE_CAMERA, 1), 1e-6);
	}

	private void drag(float dx, float dy)
	{
		float x = 500, y = 400;	// open map, away from the HUD
		RuleGame.touch(MotionEvent.ACTION_DOWN, x, y);
		// The camera is updated after every touch event, so each tenth of the drag is applied as
		// it happens.
		mCamera.update(0.016f);
		for(int i = 1; i <= 10; i++)
		{
			RuleGame.touch(MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
			mCamera.update(0.016f);
		}
		RuleGame.touch(MotionEvent.ACTION_UP, x + dx, y + dy);
		mCamera.update(0.016f);
	}

	@Test
	public void panStopsWhereAMapEdgeMeetsTheScreenEdge()
	{
		// First pass runs at the default zoom of 1.1; the second, after three down presses, at
		// 0.8.
		for(int zoomKeys = 0; zoomKeys < 2; zoomKeys++)
		{
			float zoom = zoomAfterKeys(KeyEvent.KEYCODE_DPAD_DOWN, zoomKeys * 3);
			drag(5000, 5000);
			assertEquals("left edge", 0, mCamera.mPosition.x, 1e-3);
			assertEquals("bottom edge", 0, mCamera.mPosition.y, 1e-3);

			drag(-5000, -5000);
			// (position + 960 * 2) * zoom must equal the screen width. At zoom 1.1 this means
			// position.x = 1024 / 1.1 - 1920, about -989.09; for the top edge, y = 640 / 1.1 -
			// 1280, about -698.18.
			assertEquals("right edge", 1024, (mCamera.mPosition.x + 960 * 2) * zoom, 1e-2);
			assertEquals("top edge", 640, (mCamera.mPosition.y + 640 * 2) * zoom, 1e-2);
		}
	}
}
