/*
 * A purchase dialog for one shop item. onCreate inflates the layout and wires the Buy and Cancel
 * buttons to the same listener class. activateDialog shows the dialog and fills it from an
 * Activity_Shop.Shop_Item. Buying takes the item's cost out of Storage_Game.mCoins and records the
 * item through Storage_Game.mPurchases; Cancel only closes.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Dialog_BuyShopItem extends Dialog {

	private ImageView mItemIcon;
	private TextView mItemText;
	private TextView mDialogTitle;
	private TextView mItemCost;
	private TextView mYourFunds;
	private Button mBuyButton;
	private Button mCancelButton;

	// Shop items represent the data for the upgrades
	protected Activity_Shop.Shop_Item mShopItem;

	public Dialog_BuyShopItem(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_buy_item);

		mItemIcon = (ImageView) findViewById(R.id.ItemIcon);
		mItemText = (TextView) findViewById(R.id.ItemText);

		mDialogTitle = (TextView) findViewById(R.id.DialogTitle);
		mItemCost = (TextView) findViewById(R.id.ItemCost);
		mYourFunds = (TextView) findViewById(R.id.YourMoney);

		mBuyButton = (Button) findViewById(R.id.BuyButton);
		mBuyButton.setOnClickListener(new ShopBuyListener(true));

		mCancelButton = (Button) findViewById(R.id.CancelButton);
		mCancelButton.setOnClickListener(new ShopBuyListener(false));
	}

	// Display dialog box and setup ShopItem info
	public void activateDialog(Activity_Shop.Shop_Item shopItem) {
		// show() comes first because the first show runs onCreate, which assigns the view fields
		// used below.
		show();
		mShopItem = shopItem;

		// Display the stats of the thing we're buying
		String itemName = mShopItem.mItemName;
		// Item types at or below Shop_Unlocks.EXTRA_LIFE get a rank suffix equal to the stored
		// rank plus one, so rank 0 is shown as "Rank 1".
		if (mShopItem.mItemType <= Shop_Unlocks.EXTRA_LIFE) {
			itemName += " - Rank " + Integer.toString(Storage_Game.mPurchases.getItemRank(mShopItem.mItemType) + 1);
		}
		mDialogTitle.setText(itemName);
		mItemIcon.setImageResource(mShopItem.mItemResID);
		mItemText.setText(mShopItem.mDescription);
		mItemCost.setText(Integer.toString(mShopItem.getCost()));

		// Display how much money user has
		mYourFunds.setText(Integer.toString(Storage_Game.mCoins));

		// Setup the BUY button
		if (Storage_Game.mCoins >= mShopItem.getCost()) {
			// Buy is enabled only when the coins cover the cost; for example 90 coins against a
			// cost of 100 disables it, while exactly 100 enables it.
			mBuyButton.setEnabled(true);
		} else {
			mBuyButton.setEnabled(false);
		}
	}

	/**
	 * One listener class serves both buttons, and mBuy chooses between buying and cancelling.
	 */
	protected class ShopBuyListener implements View.OnClickListener {
		private final boolean mBuy;

		ShopBuyListener(boolean buy) {
			mBuy = buy;
		}

		public void onClick(View v) {
			if (mBuy) {
				// Funds are checked again at click time; if they are short, the click does nothing
				// and the dialog stays open.
				if (Storage_Game.mCoins >= mShopItem.getCost()) {
					Storage_Game.mCoins -= mShopItem.getCost();
					Storage_Game.mPurchases.purchaseItem(mShopItem.mItemType);
					dismiss();
				}
			} else {
				dismiss();
			}
		}
	}
}
