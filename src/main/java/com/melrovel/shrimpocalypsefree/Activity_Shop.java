/*
 * Shows a two-page shelf of nine upgrades per page, with each slot's price, rank and sold-out
 * state read from Storage_Game's purchases and coin count. onCreate wires the nine icon and price
 * slots, then allocateShop fills both Shop_Page objects and populateShelf paints the current page.
 * Tapping a slot opens Dialog_BuyShopItem for that page's item unless it is sold out, and
 * dismissing the dialog repaints prices and coins. The toggle button slides the shelf out, the
 * page flips when that animation ends and the shelf slides back in, while mPause blocks further
 * toggles until the slide-in has finished.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

/******************************************
 * Shop menu
 */
    
public class Activity_Shop extends Activity
{
    //=======================
    // Constants
	//=======================
	
	private static final int ITEMS_PER_PAGE = 9;
	/**
	 * ChangeShelfAnimation flips the page with Math.abs(mCurrentPage - 1), which only alternates
	 * between 0 and 1, so the code relies on exactly two pages.
	 */
	private static final int NUM_PAGES = 2;
	/**
	 * Indexed directly by getItemRank in updateSoldIcons, so ranks 0 to 9 have an entry.
	 */
	private static final String[] NUMERALS = { " I","II","III","IV","V","VI","VII","VIII","IX","X"};  

	//=======================
    // Members
	//=======================

    // Slide animation
    private Animation mSlideInRight;
    private Animation mSlideOutRight;
	/**
	 * Starts true so toggleShelf does nothing until the first slide-in animation ends and
	 * UnpauseAnimation clears it.
	 */
	private boolean mPause = true;
    
    // UI Elements
	private View mShelfPanel;
	private TextView mCoins;
	/**
	 * One dialog is built in onCreate and reused for every item the player taps.
	 */
	private Dialog_BuyShopItem mShopDialog;

	// Items
	private final ImageButton[] mItemIcons = new ImageButton[ITEMS_PER_PAGE];
	/**
	 * Parallel to mItemIcons: index i is the price label under slot i of whichever page is
	 * current.
	 */
	private final TextView[] mItemText = new TextView[ITEMS_PER_PAGE];

	// Pages
	private final Shop_Page[] mPages = new Shop_Page[NUM_PAGES];
	/**
	 * Only ever 0 or 1; every lookup into mPages goes through it, so it must be changed before
	 * populateShelf runs.
	 */
	private int mCurrentPage = 0;
    
	//=======================
	// Activity
	//=======================
	
    /** Called when the activity is first created. */
	
    @Override
    public void onCreate(Bundle icicle) 
    {
    	// Inherited onCreate
        super.onCreate(icicle);
        
        // Format
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
        // Set the view
        setContentView(R.layout.main_shop);
        
        // Build dialog
		mShopDialog = new Dialog_BuyShopItem(this);
		// A purchase changes ranks, prices and coins, so the shelf labels and coin count are
		// repainted each time the dialog closes.
		mShopDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				 updateSoldIcons();
			}
			
		});

    	// Build animations
		mSlideInRight = AnimationUtils.loadAnimation(this, R.anim.menu_in_from_right);
		// When the slide-in ends, toggling is allowed again.
		mSlideInRight.setAnimationListener(new UnpauseAnimation());
		
		mSlideOutRight = AnimationUtils.loadAnimation(this, R.anim.menu_out_right);
		// When the slide-out ends, the page is switched and the slide-in is started again.
		mSlideOutRight.setAnimationListener(new ChangeShelfAnimation());

		// Grab Ui elements
		mShelfPanel = findViewById(R.id.ShelfView); 
		mCoins = (TextView) findViewById(R.id.Coins);

		// Set responders
		mItemIcons[0] = (ImageButton) findViewById(R.id.Item0);
		mItemText[0] = ((TextView) findViewById(R.id.Price0));

		mItemIcons[1] = (ImageButton) findViewById(R.id.Item1);
		mItemText[1] = ((TextView) findViewById(R.id.Price1));

		mItemIcons[2] = (ImageButton) findViewById(R.id.Item2);
		mItemText[2] = ((TextView) findViewById(R.id.Price2));

		mItemIcons[3] = (ImageButton) findViewById(R.id.Item3);
		mItemText[3] = ((TextView) findViewById(R.id.Price3));

		mItemIcons[4] = (ImageButton) findViewById(R.id.Item4);
		mItemText[4] = ((TextView) findViewById(R.id.Price4));

		mItemIcons[5] = (ImageButton) findViewById(R.id.Item5);
		mItemText[5] = ((TextView) findViewById(R.id.Price5));

		mItemIcons[6] = (ImageButton) findViewById(R.id.Item6);
		mItemText[6] = ((TextView) findViewById(R.id.Price6));

		mItemIcons[7] = (ImageButton) findViewById(R.id.Item7);
		mItemText[7] = ((TextView) findViewById(R.id.Price7));
		
		mItemIcons[8] = (ImageButton) findViewById(R.id.Item8);
		mItemText[8] = ((TextView) findViewById(R.id.Price8));
		
		// Each listener holds only its slot index; the item is looked up against mCurrentPage at
		// click time, so the same listeners serve both pages.
		for (int i = 0; i < ITEMS_PER_PAGE; i++)
		{
			mItemIcons[i].setOnClickListener(new ItemClickListener(i));
		}
		
		findViewById(R.id.ToggleShelf).setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				toggleShelf(v);	
			}
			
		});
	
		
		// Must run after the slot views are found, because allocateShop ends by calling
		// populateShelf, which writes to them.
		allocateShop();
    }	
    
    public void onResume()
    {
    	// Inherited onResume
        super.onResume();
        
        // Start animation
		mShelfPanel.clearAnimation();
        // Runs on every resume, not only the first, so the shelf slides in each time the screen
        // returns; clearing first drops any animation still attached.
        mShelfPanel.startAnimation(mSlideInRight);
        
        // Display player profile
        TextView textView = (TextView) findViewById(R.id.ProfileName);
	    textView.setText(getString(R.string.profileName) + " " + Storage_Manager.sSingleton.mProfile.mPlayerName);
        
        // Refreshed on resume because the coin total can change while other screens are shown.
        mCoins.setText(Integer.toString(Storage_Game.mCoins));
    }
    
    public void onDestroy()
    {
    	// Inherited
        super.onDestroy();

    	// Save game
    	Storage_Manager.sSingleton.saveGame(this);
    }
     
	//=======================
	// Methods
	//=======================
    
	public void allocateShop()
	{
		// PAGE ONE
		
		mPages[0] = new Shop_Page();
		
		// Arguments are display name, description string, base cost, icon drawable and unlock
		// type; page one items start at 10 coins, page two items at 50.
		mPages[0].addItem("Lowered Thermostat", getString(R.string.shopItemFrostUtility), 10, R.drawable.shop_frosttower_upgrade, Shop_Unlocks.FROST_TOWER_UTILITY);
		mPages[0].addItem("Improved Whippy Core", getString(R.string.shopItemFrostDamage), 10, R.drawable.shop_frosttower_power, Shop_Unlocks.FROST_TOWER_DAMAGE);
		mPages[0].addItem("Radial Heatsinks", getString(R.string.shopItemShockUtility), 10, R.drawable.shop_shocktower_upgrade, Shop_Unlocks.SHOCK_TOWER_UTILITY);
		mPages[0].addItem("Voltage Up Converters", getString(R.string.shopItemShockDamage), 10, R.drawable.shop_shocktower_power, Shop_Unlocks.SHOCK_TOWER_DAMAGE);
		
		mPages[0].addItem("Waterproof Fuses", getString(R.string.shopItemMortarUtility), 10, R.drawable.shop_mortarcannon_upgrade, Shop_Unlocks.CANNON_TOWER_UTILITY);
		mPages[0].addItem("High Impact Cannonballs", getString(R.string.shopItemMortarDamage), 10, R.drawable.shop_mortarcannon_power, Shop_Unlocks.CANNON_TOWER_DAMAGE);
		mPages[0].addItem("Ventilated Turbines", getString(R.string.shopItemFireUtility), 10, R.drawable.shop_firetower_upgrade, Shop_Unlocks.RED_TOWER_UTILITY);
		mPages[0].addItem("Enlarged Incinerators", getString(R.string.shopItemFireDamage), 10, R.drawable.shop_firetower_power, Shop_Unlocks.RED_TOWER_DAMAGE);
		
		mPages[0].addItem("Extended No Fly Zone", getString(R.string.shopItemAir), 10, R.drawable.shop_airtower_upgrade, Shop_Unlocks.AIR_TOWER_UPGRADE);
		
		
		// PAGE TWO
		
		mPages[1] = new Shop_Page();
		
		mPages[1].addItem("Shell Piercing Rounds", getString(R.string.shopItemShot), 10, R.drawable.shop_poptower_upgrade, Shop_Unlocks.SHOT_TOWER_UPGRADE);
		mPages[1].addItem("Pinball Wizard", getString(R.string.shopItemScoreBonus), 50, R.drawable.shop_present_points, Shop_Unlocks.SCORE_BONUS);
		mPages[1].addItem("Sealife Pocket Money", getString(R.string.shopItemBountyBonus), 50, R.drawable.shop_piggy_dollar, Shop_Unlocks.MONEY_BONUS);
		
		mPages[1].addItem("Shrewd Investment", getString(R.string.shopItemCoinBonus), 50, R.drawable.shop_piggy_gold, Shop_Unlocks.COINS_BONUS);
		mPages[1].addItem("One Ninth of a Cat", getString(R.string.shopItemLives), 50, R.drawable.shop_present_lives, Shop_Unlocks.EXTRA_LIFE);
		
		mPages[1].addItem("Padded Wallpaper", getString(R.string.shopItemInsane), 50, R.drawable.shop_insane, Shop_Unlocks.UNLOCK_INSANE_MODE);
		
		mPages[1].addItem("Life's a Beach", getString(R.string.shopItemBeachMap), 50, R.drawable.shop_beach_levels, Shop_Unlocks.UNLOCK_BEACH_LEVEL);
		mPages[1].addItem("Winter Wonderland", getString(R.string.shopItemSnowMap), 50, R.drawable.shop_snow_levels, Shop_Unlocks.UNLOCK_SNOW_LEVEL);
		mPages[1].addItem("Crabs in Space!", getString(R.string.shopItemSpaceMap), 50, R.drawable.shop_map_level_unlock, Shop_Unlocks.UNLOCK_SPACE_LEVEL);
		
		// Both pages hold exactly nine items each, so every slot index read by populateShelf and
		// updateSoldIcons has an item.
		populateShelf();
	}
	
    private final void checkAchievements()
    {
    }
    
    private void populateShelf()
    {
    	for (int i = 0; i < ITEMS_PER_PAGE; i++)
    	{
    		// The item picture goes in the background so the foreground image stays free for the
    		// sold-out overlay set in updateSoldIcons.
    		mItemIcons[i].setBackgroundResource(mPages[mCurrentPage].items[i].mItemResID);
    	}
    	
    	// Labels and overlays depend on purchase state, so they are refreshed with every page
    	// change.
    	updateSoldIcons();
    }
    
    /**
     * For each slot of the current page, sets or clears the sold-out overlay and builds the label
     * from the current price and rank, then refreshes the coin count. Called after a page change
     * and after the buy dialog closes.
     */
    public final void updateSoldIcons()
    {
    	int item;
    	String text;
    	for (int i = 0; i < ITEMS_PER_PAGE; i++)
    	{
    		item = mPages[mCurrentPage].items[i].mItemType;
    		// Starts as the price from getCost, which already includes the doubling for each rank
    		// bought.
    		text = Integer.toString(mPages[mCurrentPage].items[i].getCost()); 
    		if (Storage_Game.mPurchases.isItemSoldOut(item))
    		{
    			mItemIcons[i].setImageResource(R.drawable.shop_sold_out);
    		}
    		else
    		{
    			// Resource 0 clears the foreground image, removing a sold-out overlay left from
    			// the other page or an earlier state.
    			mItemIcons[i].setImageResource(0);
    		}
    		
    		if (item < Shop_Unlocks.SCORE_BONUS)
    		{
    			// Example: an item of base cost 10 at rank 2 costs 40 and reads "Rank III: 40".
    			text = "Rank " + NUMERALS[Storage_Game.mPurchases.getItemRank(item)] + ": " + text; 
    		}
    		else
    		{
    			// Item types numerically at or above SCORE_BONUS show this fixed text in place of
    			// rank and price.
    			text = "FULL ONLY!";
    		}

    		mItemText[i].setText(text);
    	}

    	checkAchievements();
    	
    	// Display coin count
        mCoins.setText(Integer.toString(Storage_Game.mCoins));
    }
    
    
    //=======================
  	// Events
  	//=======================

    public void toggleShelf(android.view.View view)
    {
    	// While an animation is in progress, mPause is true and taps on the toggle are ignored.
    	if (!mPause)
    	{
			// Change animation
			mShelfPanel.clearAnimation();
			mShelfPanel.startAnimation(mSlideOutRight);
			// Set at once so a second tap during the slide-out cannot start another page flip.
			mPause = true;
    	}
    }
    
    public void displayBuyDialog(int itemIndex)
    {
    	// Sold-out state is checked at click time, so the dialog only opens for items that can
    	// still be bought.
    	if (!Storage_Game.mPurchases.isItemSoldOut(mPages[mCurrentPage].items[itemIndex].mItemType))
    	{
    		mShopDialog.activateDialog(mPages[mCurrentPage].items[itemIndex]);
    	}
    	else
    	{
        	Toast.makeText(this, R.string.shopItemNotForSale, Toast.LENGTH_SHORT).show();
    	}
    }
    
    //=======================
  	// Shop Objects
  	//=======================   
    
	/*************************************************************************
     * Shop Item
     */
    
    public class Shop_Item 
    {    
    	// Public read only game data
    	public final String mItemName;
    	public final String mDescription;
    	/**
    	 * Private because the real price depends on rank; callers use getCost or getSpentAmount.
    	 */
    	private final int mBaseItemCost;
    	public final int mItemResID;
    	/**
    	 * Unlock type used as the key for all rank and sold-out lookups in
    	 * Storage_Game.mPurchases.
    	 */
    	public final int mItemType;

    	// Constructor
    	Shop_Item(String itemName, String itemDescript, int itemCost, int itemResID, int itemType)
        {
    		mItemName = itemName;
    		mDescription = itemDescript;
    		mBaseItemCost = itemCost;
    		mItemResID = itemResID;
    		mItemType = itemType;
        }
    	
    	/**
    	 * Total coins paid so far for this item: the sum of base times 2^i over each bought rank
    	 * i. Example: base 10 at rank 3 gives 10 + 20 + 40 = 70; rank 0 returns 0.
    	 */
    	public final int getSpentAmount()
    	{
    		// Sum up total cost
    		int itemCost;
    		int itemCostTotal = 0;
    		int levels = Storage_Game.mPurchases.getItemRank(mItemType);
    		if (levels != 0)
    		{
    			for (int i = 0; i < levels; i++)
    			{
    	    		itemCost = (int) Math.floor(mBaseItemCost * Math.pow((double) 2, (double) i));
    	    		itemCostTotal += itemCost;
    			}
    			return itemCostTotal;
    		}
    		else
    		{
    			return 0;
    		}
    	}

    	/**
    	 * Price of the next rank, base times 2^rank. Example: base 50 at rank 1 costs 100.
    	 */
    	public int getCost()
    	{
    		// Calculate item cost (twice for each upgrade level)
    		return (int) Math.floor(mBaseItemCost * Math.pow((double) 2, (double) Storage_Game.mPurchases.getItemRank(mItemType)));
    	}
    }
    
	/*************************************************************************
     * Shop Page
     */
    
    private class Shop_Page
    {
    	/**
    	 * Next free index in items; items beyond it stay null.
    	 */
    	private int numItems = 0;
    	public final Shop_Item[] items = new Shop_Item[ITEMS_PER_PAGE];
    	
    	/**
    	 * Fills slots in call order and returns false once all nine are used, leaving the page
    	 * unchanged.
    	 */
    	public boolean addItem(String itemName, String itemDescript, int itemCost,int itemResID, int itemType)
    	{
    		if (numItems == ITEMS_PER_PAGE)
    		{
    			return false;
    		}
    		else
    		{
    			items[numItems] = new Shop_Item(itemName, itemDescript, itemCost, itemResID, itemType);
    			numItems ++;
    			return true;
    		}
    	}
    }
    
	//=======================
  	// Handlers
  	//=======================   
    
    /* Click listener for shop items */
    private class ItemClickListener implements View.OnClickListener 
    {
    	/**
    	 * Slot position on the shelf, 0 to 8, not an item type.
    	 */
    	private final int mItemIndex;
    	
	    ItemClickListener(int itemIndex)
	    {
	    	mItemIndex = itemIndex;
	    }

	    public void onClick(View view) 
	    {
	    	displayBuyDialog(mItemIndex);
	    }
    }

    /**************************************************************
	* Handle un-pausing on enter animation finish
	*/ 
	 
	protected class UnpauseAnimation implements Animation.AnimationListener 
	{
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			// Ends the block set by toggleShelf or the initial value.
			mPause = false;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationStart(Animation animation) {}
	}
	
    /**************************************************************
	* Handle starting horizontal animation
	*/ 
	 
	protected class ChangeShelfAnimation implements Animation.AnimationListener 
	{
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			// Change page
			mCurrentPage = Math.abs(mCurrentPage-1);
			
			// Load items
			populateShelf(); 
			
			// Sliding back in reuses mSlideInRight, whose listener clears mPause and re-enables
			// the toggle.
			mShelfPanel.startAnimation(mSlideInRight);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationStart(Animation animation) {}
	}

    
}
