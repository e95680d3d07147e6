/*
 * A sell button whose click is forwarded to its upgrade-sell set, which decides whether to sell.
 */
package com.melrovel.shrimpocalypsefree;

public class HUD_Panel_Sell extends HUD_Panel
{
	private final HUD_PanelSet_UpgradeSell mCastParent;

	HUD_Panel_Sell(HUD_PanelSet tParentSet, HUD_Panel tParent, int TexID, float x, float y, float sX, float sY, boolean bindVerts)
	{
		super(tParentSet, tParent, TexID, x, y, sX, sY, bindVerts);

		createSelectionArea(Screen_AreaList.BUTTON_PRIORITY_GAMEHUD, false, true, false);
		// Throws ClassCastException if the panel is built with any other kind of panel set.
		mCastParent = (HUD_PanelSet_UpgradeSell)mParentSet;
		mFaded = false;
	}

	@Override
	public final void onScreenClick()
	{
		super.onScreenClick();
		mCastParent.sellClicked();
	}
}
