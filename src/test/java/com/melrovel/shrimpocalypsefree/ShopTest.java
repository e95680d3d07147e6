/*
 * Drives the shop screen opened from the modes screen after freshProfile and two preset ranks. It
 * covers the prices and icons of both shelves, the buy dialog's text and Buy state, a purchase
 * that takes coins and raises the rank, and the sold-out toast. It also checks the save written
 * when the shop closes, read back through Storage_Manager.
 */
package com.melrovel.shrimpocalypsefree;

import static com.melrovel.shrimpocalypsefree.AppState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest
{
	/**
	 * PRICES and ITEMS hold the nine slots' view ids in the same order, so index i of each names
	 * one slot.
	 */
	private static final int[] PRICES = { R.id.Price0, R.id.Price1, R.id.Price2, R.id.Price3, R.id.Price4, R.id.Price5, R.id.Price6, R.id.Price7, R.id.Price8 };
	private static final int[] ITEMS = { R.id.Item0, R.id.Item1, R.id.Item2, R.id.Item3, R.id.Item4, R.id.Item5, R.id.Item6, R.id.Item7, R.id.Item8 };

	@Before
	public void setUp()
	{
		freshProfile();
		// These ranks set the first shelf: the rank 2 item shows rank III for 40 in slot 1, the
		// rank 5 item is sold out in slot 2, and the rest sit at rank I.
		Storage_Game.mPurchases.setItemRank(Shop_Unlocks.FROST_TOWER_DAMAGE, (byte) 2);
		Storage_Game.mPurchases.setItemRank(Shop_Unlocks.SHOCK_TOWER_UTILITY, (byte) 5);
	}

	private static void waitFor(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void shelvesShowNineItemsWithRanksPricesAndToggle() throws Exception
	{
		Activity s = fromModes(R.id.buttonShop).get();
		String[] first = { "Rank  I: 10", "Rank III: 40", "Rank VI: 320", "Rank  I: 10", "Rank  I: 10", "Rank  I: 10", "Rank  I: 10", "Rank  I: 10", "Rank  I: 10" };
		for (int i = 0; i < 9; i++) assertEquals(first[i], text(s, PRICES[i]));
		assertEquals(R.drawable.shop_frosttower_upgrade, resId(s.findViewById(R.id.Item0).getBackground()));
		assertEquals(R.drawable.shop_sold_out, resId(((ImageView) s.findViewById(R.id.Item2)).getDrawable()));

		waitFor(3000); // the shelf slides in, then the toggle works
		s.findViewById(R.id.ToggleShelf).performClick();
		waitFor(3000);
		assertEquals("Rank  I: 10", text(s, R.id.Price0));
		// On the second shelf only slot 0 is for sale; the other eight say FULL ONLY!
		for (int i = 1; i < 9; i++) assertEquals("FULL ONLY!", text(s, PRICES[i]));
		assertEquals(R.drawable.shop_poptower_upgrade, resId(s.findViewById(R.id.Item0).getBackground()));
		assertEquals(R.drawable.shop_present_points, resId(s.findViewById(R.id.Item1).getBackground()));

		s.findViewById(R.id.ToggleShelf).performClick();
		waitFor(3000);
		assertEquals("Rank III: 40", text(s, R.id.Price1));
	}

	@Test
	public void buyDialogShowsItemAndBuyingTakesCoinsRaisesRankAndSaves() throws Exception
	{
		// 25 coins cover slot 0's price of 10 but not slot 1's 40, so Buy is disabled for slot 1.
		Storage_Game.mCoins = 25;
		ActivityController<? extends Activity> c = fromModes(R.id.buttonShop);
		Activity s = c.get();
		s.findViewById(R.id.Item1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Improved Whippy Core - Rank 3", ((TextView) d.findViewById(R.id.DialogTitle)).getText().toString());
		assertEquals("40", ((TextView) d.findViewById(R.id.ItemCost)).getText().toString());
		assertEquals("25", ((TextView) d.findViewById(R.id.YourMoney)).getText().toString());
		assertFalse(d.findViewById(R.id.BuyButton).isEnabled());
		d.findViewById(R.id.CancelButton).performClick();
		waitFor(100);
		assertFalse(d.isShowing());

		s.findViewById(R.id.Item0).performClick();
		// The same Dialog object is shown again for the next item, so d needs no new lookup.
		assertTrue(d.isShowing());
		assertEquals("Lowered Thermostat - Rank 1", ((TextView) d.findViewById(R.id.DialogTitle)).getText().toString());
		assertEquals(R.drawable.shop_frosttower_upgrade, resId(((ImageView) d.findViewById(R.id.ItemIcon)).getDrawable()));
		assertEquals(s.getString(R.string.shopItemFrostUtility), ((TextView) d.findViewById(R.id.ItemText)).getText().toString());
		assertEquals("10", ((TextView) d.findViewById(R.id.ItemCost)).getText().toString());
		assertTrue(d.findViewById(R.id.BuyButton).isEnabled());
		d.findViewById(R.id.BuyButton).performClick();
		waitFor(100);
		assertFalse(d.isShowing());
		// 25 − 10 leaves 15, and slot 0 moves to rank II at 20.
		assertEquals(15, Storage_Game.mCoins);
		assertEquals("15", text(s, R.id.Coins));
		assertEquals("Rank II: 20", text(s, R.id.Price0));

		s.findViewById(R.id.Item2).performClick(); // sold out
		assertEquals("This item is sold out", ShadowToast.getTextOfLatestToast());
		// A sold-out slot gives a toast and opens no dialog.
		assertFalse(d.isShowing());

		c.pause().stop().destroy(); // leaving the shop saves
		// With coins and purchases wiped in memory, the values after loadGame come from the file
		// written on destroy.
		Storage_Game.mCoins = 0;
		Storage_Game.mPurchases.clear();
		assertTrue(Storage_Manager.sSingleton.loadGame(s));
		assertEquals(15, Storage_Game.mCoins);
		assertEquals(1, Storage_Game.mPurchases.getItemRank(Shop_Unlocks.FROST_TOWER_UTILITY));
		assertEquals(2, Storage_Game.mPurchases.getItemRank(Shop_Unlocks.FROST_TOWER_DAMAGE));
	}
}
