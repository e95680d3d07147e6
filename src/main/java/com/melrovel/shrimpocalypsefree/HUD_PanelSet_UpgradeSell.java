/*
 * Upgrade and sell buttons for the selected tower. They slide in from the right after
 * activateAtTower and back out after deactivate. update eases mLerp between 1, hidden 80 units to
 * the right, and 0, shown, and enables the buttons' click areas only when they are fully in place.
 * If the target tower is null or dead while active, update ends the selection through the registry
 * instead.
 */
package com.melrovel.shrimpocalypsefree;

public class HUD_PanelSet_UpgradeSell extends HUD_PanelSet
{
	private static final float		mHideOffset				= 80.0f,
									mHideTime				= 0.75f,
									mUpgradePanelSize		= 60.0f;

	private Tower					mTargetTower;
	private float					mLerp					= 1.0f;
	private boolean					mEnabled				= false,
									mButtonsActive			= false;

	public final HUD_Panel_Upgrade	mUpgradePanel;
	public final HUD_Panel_Sell		mSellPanel;

	HUD_PanelSet_UpgradeSell()
	{
		super();

		mPosition.set(mHideOffset, 0.0f);
		int TextureID = Core_TextureManager.getInstance().register(new Core_TextureTile(R.drawable.spritesheet_global, 6, 4, 8));

		mUpgradePanel = new HUD_Panel_Upgrade(this, null, TextureID, mRegistry.mVirtualRes.x - mUpgradePanelSize, 175.0f, mUpgradePanelSize, mUpgradePanelSize, true);
		mPanels.add(mUpgradePanel);

		TextureID = Core_TextureManager.getInstance().register(new Core_TextureTile(R.drawable.spritesheet_global, 7, 4, 8));

		// The sell button sits 70 units below upgrade and reuses the vertex pointer of that
		// same-size panel.
		mSellPanel = new HUD_Panel_Sell(this, null, TextureID, mRegistry.mVirtualRes.x - mUpgradePanelSize, 105.0f, mUpgradePanelSize, mUpgradePanelSize, false);
		mPanels.add(mSellPanel);
	}

	@Override
	public final void update(float TimeDelta)
	{
		super.update(TimeDelta);

		if(mEnabled && (mTargetTower == null || !mTargetTower.mAlive))
		{
			mRegistry.mSelectedTile.endSelectTower();
			// Returning here skips both the slide and the button-area update for this frame.
			return;
		}

		//	Moving the panel to appropriate position
		if(mEnabled && mLerp > 0.0f)
		{
			mLerp = Math.max(0.0f, mLerp - (TimeDelta / mHideTime));
			mPosition.set(Helper.getInstance().BlendEaseInOutShake(mLerp) * mHideOffset, 0.0f);
		}
		else if(!mEnabled && mLerp < 1.0f)
		{
			mLerp = Math.min(1.0f, mLerp + (TimeDelta / mHideTime));
			mPosition.set(Helper.getInstance().BlendEaseInOutShake(mLerp) * mHideOffset, 0.0f);
		}

		// Clicks count only when the set is enabled and fully shown; Math.max clamps mLerp to
		// exactly 0, so the equality can hold.
		mUpgradePanel.mScreenArea.mEnabled = mEnabled && mLerp == 0.0f;
		mSellPanel.mScreenArea.mEnabled = mEnabled && mLerp == 0.0f;
	}

	public final void activateAtTower(Tower clickTower)
	{
		mEnabled = true;
		mTargetTower = clickTower;
		mButtonsActive = true;
		mUpgradePanel.setSelectedTower(mTargetTower);
		mRegistry.mGameMode.mTextHUD.updateDynamics(mTargetTower);
	}

	public final void deactivate()
	{
		mEnabled = false;
		mButtonsActive = false;
	}

	/**
	 * Ignored unless activateAtTower has run since the last deactivate.
	 */
	public final void sellClicked()
	{
		if(mButtonsActive)
			mRegistry.mSelectedTile.sellSelected();
	}
}
