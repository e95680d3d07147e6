/*
 * A build bar with one button per tower type, laid out leftward from the right screen edge, plus a
 * speed-up button at the left edge; the whole bar slides away while a tile is being dragged.
 */
package com.melrovel.shrimpocalypsefree;

public class HUD_PanelSet_TowerBuild extends HUD_PanelSet
{
	private final float			mTowerPanelSize		= 70.0f,
								mPanelDrawScale		= 0.95f;

	private float				mLerp				= 0.0f,
								mDesiredLerp		= 0.0f;

	HUD_PanelSet_TowerBuild()
	{
		float x					= mRegistry.mVirtualRes.x,
			  y					= 0.0f;
		boolean bindThisOne		= true;

		HUD_Panel ThisPanel;
		int i, TextureID = -1;

		//	6 tower types from index 0 - 5
		for(i = 0; i < Game_InfoStats.TOWER_TYPE_NOOF; ++i)
		{
			// Panels step left by 70 from the right edge, so tower 0 sits at virtual width minus
			// 70 and tower 1 at virtual width minus 140.
			x -= mTowerPanelSize;
			TextureID = Core_TextureManager.getInstance().register(new Core_TextureTile(R.drawable.spritesheet_global, i, 4, 8));
			ThisPanel = new HUD_Panel_TowerBuild(i, this, null, TextureID, x, y, mTowerPanelSize, mTowerPanelSize * mPanelDrawScale, bindThisOne);
			ThisPanel.mDrawScaleX = mPanelDrawScale;
			mPanels.add(ThisPanel);

			// Only the first panel binds vertices; the rest, speed-up included, share its 70 by
			// 66.5 quad.
			bindThisOne = false;
		}

		//	Speed-up button at the left edge
		TextureID = Core_TextureManager.getInstance().register(new Core_TextureTile(R.drawable.spritesheet_global, 11, 4, 8));
		ThisPanel = new HUD_Panel_Speedup(this, null, TextureID, 0, y, mTowerPanelSize, mTowerPanelSize * mPanelDrawScale, bindThisOne);
		ThisPanel.mDrawScaleX = mPanelDrawScale;
		mPanels.add(ThisPanel);
	}

	@Override
	public final void update(float TimeDelta)
	{
		super.update(TimeDelta);

		//	Moving the panel to appropriate position
		if(mRegistry.mSelectedTile.mDragging)
			mDesiredLerp = 1.0f;
		else
			mDesiredLerp = 0.0f;

		// The lerp moves 2 units per second, so sliding fully out or back takes half a second; at
		// 1 the bar is offset by -84 in y.
		if(mDesiredLerp != mLerp)
		{
			if(mDesiredLerp > mLerp)
				mLerp = Math.min(mLerp + TimeDelta * 2.0f, mDesiredLerp);
			else
				mLerp = Math.max(mLerp - TimeDelta * 2.0f, mDesiredLerp);

			mPosition.y = mLerp * -mTowerPanelSize * 1.2f;
		}
	}
}
