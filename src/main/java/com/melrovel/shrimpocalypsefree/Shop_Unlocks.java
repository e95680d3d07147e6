/*
 * Keeps one purchase count per shop item, indexed 0 to 17 by the public constants, and decides
 * when an item is sold out. Counts are raised by purchaseItem and zeroed by clear. The save code
 * copies them in and out one byte per item through getItemRank and setItemRank.
 */
package com.melrovel.shrimpocalypsefree;

public class Shop_Unlocks
{		
	private final static int TOWER_UPGRADE_MAX=5;
	private final static int UTILITY_UPGRADE_MAX=0;
	private final static int UNLOCK_UPGRADE_MAX=0;
	
	public final static int NOOF_ITEMS=18;
	
	/**
	 * These are indexes into mPurchases, so each must stay below NOOF_ITEMS. isItemSoldOut relies
	 * on their order to tell tower upgrades, bonuses and unlocks apart.
	 */
	public static int FROST_TOWER_UTILITY=0;
	public static int FROST_TOWER_DAMAGE=1;
	public static int SHOCK_TOWER_UTILITY=2;
	public static int SHOCK_TOWER_DAMAGE=3;
	public static int CANNON_TOWER_UTILITY=4;
	public static int CANNON_TOWER_DAMAGE=5;
	public static int RED_TOWER_UTILITY=6;
	public static int RED_TOWER_DAMAGE=7;
	public static int AIR_TOWER_UPGRADE=8;
	public static int SHOT_TOWER_UPGRADE=9;
	public static int SCORE_BONUS=10;
	public static int MONEY_BONUS=11;
	public static int COINS_BONUS=12;
	public static int EXTRA_LIFE=13;
	
	public static int UNLOCK_INSANE_MODE=14;
	public static int UNLOCK_BEACH_LEVEL=15;
	public static int UNLOCK_SNOW_LEVEL=16;
	public static int UNLOCK_SPACE_LEVEL=17;
	
	private final byte[] mPurchases=new byte[NOOF_ITEMS];
	
	public Shop_Unlocks()
	{
		clear();
	}

	public final void purchaseItem(int type)
	{
		mPurchases[type]++;
		
	}
	
	public final byte getItemRank(int type)
	{
		return mPurchases[type];
	}
	
	//only really use when loading game data
	public final void setItemRank(int type, byte value)
	{
		mPurchases[type]=value;
	}
	
	/**
	 * The cap is chosen by index range. Types 0 to 9 use TOWER_UPGRADE_MAX, so rank 4 is still for
	 * sale and rank 5 is sold out. Types 10 to 13 and 14 to 17 compare against a cap of 0, so they
	 * report sold out at any rank of 0 or more.
	 */
	public final boolean isItemSoldOut(int type)
	{
		boolean isItSoldOut=true;

		if(type<=SHOT_TOWER_UPGRADE)
		{
			if(mPurchases[type]<TOWER_UPGRADE_MAX)
				isItSoldOut=false;
		}
		else if(type<=EXTRA_LIFE)
		{
			if(mPurchases[type]<UTILITY_UPGRADE_MAX)
				isItSoldOut=false;
		}
		else
		{
			if(mPurchases[type]<UNLOCK_UPGRADE_MAX)
				isItSoldOut=false;
		}

		return isItSoldOut;
	}
	
	public void clear()
	{
		for(int i=0;i<NOOF_ITEMS;i++)
		{
			mPurchases[i]=0;
		}
	}
}
