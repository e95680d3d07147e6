/*
 * Checks tower money on an easy corridor game started in setUp and stopped in tearDown. A drag
 * from the build panel starts only with the base cost in cash, and each upgrade click charges the
 * next level's price until the top. Selling refunds the build cost and each upgrade paid.
 */
package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tower prices: build cost, upgrade through the upgrade panel, refund through the sell panel. */
@RunWith(RobolectricTestRunner.class)
public class TowerTest
{
	private Game_Mode mGame;
	private final Player_LocalInfo mPlayer = Player_LocalInfo.sSingleton;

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
	public void dragFromTheBuildPanelNeedsTheBaseCost()
	{
		HUD_Panel cannon = mGame.mBuildPanel.mPanels.get(Game_InfoStats.TOWER_TYPE_RANGE_AOE);
		// 29 is one below this tower's base cost of 30.
		mPlayer.mCash = 29;
		cannon.onScreenDrag();
		assertFalse(Core_Registry.getInstance().mSelectedTile.mDragging);
		mPlayer.mCash = 30;
		cannon.onScreenDrag();
		assertTrue(Core_Registry.getInstance().mSelectedTile.mDragging);
		assertEquals(Game_InfoStats.TOWER_TYPE_RANGE_AOE, Core_Registry.getInstance().mSelectedTile.mTowerID);
	}

	@Test
	public void upgradesChargeEachNextLevelToTheTopAndSellRefundsEveryLevel() throws Exception
	{
		assertTrue(RuleGame.build(4, 0, Game_InfoStats.TOWER_TYPE_NEAR_AOE));
		assertEquals(100 - 40, mPlayer.mCash);
		RuleGame.tap(RuleGame.tileCentre(4, 0));
		HUD_Panel_Upgrade upgrade = mGame.mUpgradePanel.mUpgradePanel;

		// The first upgrade costs 60 and the second 120; 59 cash buys nothing, while 60 is spent
		// in full.
		mPlayer.mCash = 59;
		upgrade.onScreenClick();
		assertEquals("one short of 60", 59, mPlayer.mCash);
		mPlayer.mCash = 60;
		upgrade.onScreenClick();
		assertEquals(0, mPlayer.mCash);
		mPlayer.mCash = 500;
		upgrade.onScreenClick();
		assertEquals(500 - 120, mPlayer.mCash);
		upgrade.onScreenClick();
		assertEquals("already at the top", 380, mPlayer.mCash);
		assertFalse(upgrade.isUpgradeValid());

		mGame.mUpgradePanel.mSellPanel.onScreenClick();
		RuleGame.finishSell(4, 0);
		// The refund is 40 + 60 + 120 = 220 on top of 380, giving 600.
		assertEquals(380 + 40 + 60 + 120, mPlayer.mCash);
	}
}
