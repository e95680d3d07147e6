/*
 * Checks the sell-out rule of Shop_Unlocks for each item index, using the shared Storage_Game
 * purchases cleared before each test. Items up to SHOT_TOWER_UPGRADE are for sale at ranks 0 to 4
 * and sold out after five purchases, and each later item reports sold out from rank 0.
 */
package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shop_Unlocks caps by item range (the shelf prices are checked through the shop screen in ShopTest). */
@RunWith(RobolectricTestRunner.class)
public class ShopUnlocksTest
{
	private final Shop_Unlocks mPurchases = Storage_Game.mPurchases;

	@Before
	public void setUp()
	{
		mPurchases.clear();
	}

	@Test
	public void towerItemsSellOutAtRankFiveAndFullOnlyItemsAreNeverForSale()
	{
		for(int item = 0; item < Shop_Unlocks.NOOF_ITEMS; item++)
		{
			boolean towerItem = item <= Shop_Unlocks.SHOT_TOWER_UPGRADE;
			for(int rank = 0; rank < 5; rank++)
			{
				assertEquals("item " + item + " rank " + rank, !towerItem, mPurchases.isItemSoldOut(item));
				mPurchases.purchaseItem(item);
			}
			assertTrue(mPurchases.isItemSoldOut(item));
		}
	}
}
