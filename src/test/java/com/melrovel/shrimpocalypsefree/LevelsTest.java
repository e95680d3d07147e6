package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest
{
	// Each level loads as Core_Registry.init picks it and keeps the engine's map rules. A flood wider
	// than Route_Worker's frontier arrays kills the worker and waitForFixupFinished never returns,
	// hence the timeout.
	@Test(timeout = 60000)
	public void everyLevelLoadsAndRoutesEveryEntrance() throws Exception
	{
		Core_Registry reg = Core_Registry.getInstance();
		for (int id = 0; id < Game_InfoStats.NOOF_LEVELS; id++)
		{
			Core_TextureManager.getInstance().shutdown();
			Storage_Game.mSelectedLevel = id;
			reg.init(null);
			Level_Array level = reg.mLevel;
			assertTrue(level.mNumXTiles * 32 > 512 && level.mNumYTiles * 32 > 320);
			assertEquals(level.mNumXTiles - 1, level.mExit.x);
			assertTrue(level.mNumEntrances >= 1 && level.mNumEntrances <= Level_Array.MAX_ENTRANCES);
			// Tower pool and HUD register their touch areas; Screen_AreaList asserts past 256.
			new Tower_Manager();
			new HUD_PanelSet_TowerBuild();
			new HUD_PanelSet_UpgradeSell();

			Route_Finder route = new Route_Finder(level);
			route.waitForFixupFinished();
			for (int e = 0; e < level.mNumEntrances; e++)
			{
				Route_TileRef in = level.mEntrances[e];
				assertTrue(in.x == 0 || in.y == 0);
				// Enemies leave an entrance for a neighbour the flood from the exit gave a depth.
				boolean reached = false;
				for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } })
				{
					int x = in.x + d[0], y = in.y + d[1];
					reached |= x >= 0 && y >= 0 && x < level.mNumXTiles && y < level.mNumYTiles && route.mRouteCostArray[y][x].cost > 0;
				}
				assertTrue("level " + id + " entrance " + e, reached);
			}
			reg.shutdown();
			Thread.sleep(100); // lets the worker see mShutdown before the next init clears it
		}
	}
}
