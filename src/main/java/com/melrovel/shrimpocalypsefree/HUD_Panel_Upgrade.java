/*
 * Shows an upgrade button for whichever tower was last passed to setSelectedTower. isUpgradeValid
 * is the single gate: update fades the button whenever it fails, and a click re-runs it before
 * upgrading and refreshing the selected tile's range display.
 */
package com.melrovel.shrimpocalypsefree;

public class HUD_Panel_Upgrade extends HUD_Panel
{
	private Tower mSelectedTower;

	HUD_Panel_Upgrade( final HUD_PanelSet parentSet, final HUD_Panel parent, final int textureID, final float positionX, final float positionY, final float sizeX, final float sizeY, final boolean bindVerts )
	{
		super( parentSet, parent, textureID, positionX, positionY, sizeX, sizeY, bindVerts );
		
		mSelectedTower = null;
		
		createSelectionArea( Screen_AreaList.BUTTON_PRIORITY_GAMEHUD, false, true, false );
		
		mFaded = false;
	}

	public final void setSelectedTower( final Tower targetTower ){ mSelectedTower = targetTower; }
		
	public final synchronized boolean isUpgradeValid()
	{
		// The tower must exist and be alive, its next level must be below NOOF_UPGRADE_LEVELS, and
		// that level's cost must fit current cash; for example, with three levels a tower at level
		// 2 fails because 3 is not below 3.
		return mSelectedTower != null && mSelectedTower.mAlive && ( mSelectedTower.mUpgradeLevel + 1 ) < Game_InfoStats.NOOF_UPGRADE_LEVELS && mRegistry.mGameStats.getTowerCost( mSelectedTower.mTowerType, mSelectedTower.mUpgradeLevel + 1 ) <= Player_LocalInfo.sSingleton.mCash;		
	}

	@Override
	public void update( final float timeDeltaSeconds )
	{
		super.update( timeDeltaSeconds );
		
		mFaded = !isUpgradeValid();
	}
	
	@Override
	public final synchronized void onScreenClick()
	{
		super.onScreenClick();
		
		// Checked again at click time because cash or the tower may have changed since the last
		// update set mFaded.
		if ( isUpgradeValid() )
		{
			mSelectedTower.upgrade();
			
			mRegistry.mSelectedTile.updateSelectedTowerRange();
		}
	}
}
