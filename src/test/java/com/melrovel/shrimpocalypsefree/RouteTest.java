/*
 * Tests tower placement and enemy routing on RuleGame's corridor map on Easy. Building is refused
 * where it would cut every route, on scenery or under an enemy. Selling restores the route costs,
 * and enemies walk tiles whose cost falls by one at each step. A cost counts steps to the exit at
 * (7,1), so (6,1) is 1 and the gap at (2,1) is 5. tearDown stops the route worker between tests.
 */
package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route_Finder and Route_Worker as the build cursor and the enemies use them. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest
{
	private Game_Mode mGame;

	@Before
	public void setUp()
	{
		mGame = RuleGame.start(Game_InfoStats.DIFFICULTY_EASY, false, RuleGame.CORRIDOR);
	}

	@After
	public void tearDown() throws InterruptedException
	{
		RuleGame.stop();
	}

	@Test
	public void buildIsRefusedWhereItCutsEveryRouteOrAnEnemyStands() throws Exception
	{
		// Column 2 is wall except at (2,1), so a tower there would leave no route, and the refusal
		// takes no cash.
		assertFalse("the only gap in the wall", RuleGame.build(2, 1, 0));
		assertEquals(100, Player_LocalInfo.sSingleton.mCash);

		// (3,0) lies off the straight line, so the route survives and the tower's price of 3 is
		// paid.
		assertTrue("open ground", RuleGame.build(3, 0, 0));
		assertEquals(100 - 3, Player_LocalInfo.sSingleton.mCash);

		// walkTo(2) leaves an enemy standing on a tile of cost 2.
		Enemy e = RuleGame.walkTo(2);
		assertFalse("tile with an enemy on it", RuleGame.build(e.mCurrentTile.x, e.mCurrentTile.y, 0));
		assertFalse("scenery", RuleGame.build(2, 0, 0));
	}

	@Test
	public void sellAlwaysPassesAndReopensTheTile() throws Exception
	{
		assertTrue(RuleGame.build(4, 1, 0));
		// With (4,1) blocked, the route from the gap goes round through row 0 or row 2, so (2,1)
		// takes 7 steps instead of 5.
		assertEquals("the route bends round the tower", 7, mGame.mRoute.mRouteCostArray[1][2].cost);

		// Tapping the tower opens its upgrade panel, whose sell panel is then clicked, and
		// finishSell waits until the route finder frees the tile.
		RuleGame.tap(RuleGame.tileCentre(4, 1));
		mGame.mUpgradePanel.mSellPanel.onScreenClick();
		RuleGame.finishSell(4, 1);

		assertEquals(3, mGame.mRoute.mRouteCostArray[1][4].cost);
		assertEquals("straight again", 5, mGame.mRoute.mRouteCostArray[1][2].cost);
	}

	@Test
	public void openGroundRoutesWhereAFrontierOutgrowsTheMapSide() throws Exception
	{
		// The exit in the middle: the flood's third ring holds 8 tiles on a 5 by 5 map.
		Level_Array open = new RuleGame.Level("E....", ".....", "..X..", ".....", ".....");
		Core_Registry.getInstance().mLevel = open;
		Route_Finder[] route = new Route_Finder[1];
		// The finder runs on its own daemon thread, so a worker that never finishes fails the
		// assert after 5 seconds instead of hanging the test run.
		Thread t = new Thread(() -> { route[0] = new Route_Finder(open); route[0].waitForFixupFinished(); });
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertFalse("the route finder never finished", t.isAlive());
		// Costs equal the steps from the exit at (2,2): (1,0) is 1 + 2 = 3 and (4,4) is 2 + 2 = 4.
		assertEquals(3, route[0].mRouteCostArray[0][1].cost);
		assertEquals(4, route[0].mRouteCostArray[4][4].cost);
	}

	@Test
	public void enemiesWalkFallingCostsRoundTowersToTheExit() throws Exception
	{
		// With the tower at (5,1) the costs run (1,1) 8, (2,1) 7, (3,1) 6, (4,1) 5, then (4,0) 4
		// over the tower, (5,0) 3, (6,0) 2 and (6,1) 1.
		assertTrue(RuleGame.build(5, 1, 0));
		mGame.mEnemyManager.spawnNewEnemy(Game_InfoStats.ENEMY_TYPE_NORMAL);
		Enemy e = RuleGame.anyEnemy();
		List<Route_TileRef> path = new ArrayList<Route_TileRef>();
		path.add(e.mCurrentTile);
		// Runs up to 2000 updates of 0.01 s, and a tile is recorded only when the enemy's current
		// tile object changes.
		for(int i = 0; i < 2000 && !e.mDead; i++)
		{
			mGame.mEnemyManager.update(0.01f);
			if(!e.mDead && e.mCurrentTile != path.get(path.size() - 1))
				path.add(e.mCurrentTile);
		}

		assertTrue(e.mDead);
		// Reaching the exit kills the enemy and costs one life, leaving 9.
		assertEquals(9, Player_LocalInfo.sSingleton.mCurrLives);
		assertEquals(Route_TileTypes.TILE_INDEX_START, path.get(0).cost);
		// The entrance holds the special start index, so the check begins at the second step: from
		// there each tile is one cost lower than the last and one orthogonal step away.
		for(int i = 2; i < path.size(); i++)
		{
			Route_TileRef a = path.get(i - 1), b = path.get(i);
			assertEquals(a.cost - 1, b.cost);
			assertEquals(1, Math.abs(a.x - b.x) + Math.abs(a.y - b.y));
		}
		assertEquals(1, path.get(path.size() - 1).cost);
		assertEquals("up and over the tower", 4, path.get(5).cost);
		assertEquals(0, path.get(5).y);
	}
}
