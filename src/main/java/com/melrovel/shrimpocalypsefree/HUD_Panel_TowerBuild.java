/*
 * Shows a tower-build button that lets the player drag a new tower of one type onto the map. A
 * drag starts on the shared selected tile only when local cash covers the cached level-0 cost, and
 * a drop is passed to that tile. The button fades each frame while cash falls short, and clicks do
 * nothing.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

public class HUD_Panel_TowerBuild extends HUD_Panel
{
	private int mTowerID;
	private int mCost;

	HUD_Panel_TowerBuild( final int towerID, final HUD_PanelSet_TowerBuild parentSet, final HUD_Panel parent, final int textureID, final float positionX, final float positionY, final float sizeX, final float sizeY, final boolean bindVerts )
	{
		super( parentSet, parent, textureID, positionX, positionY, sizeX, sizeY, bindVerts );

		mTowerID = towerID;
		// Read once here, so the drag check and the fading both compare against this cached value.
		mCost	 = mRegistry.mGameStats.getTowerCost( mTowerID, 0 );
		createSelectionArea( Screen_AreaList.BUTTON_PRIORITY_GAMEHUD, true, true, true );
	}
	
	@Override
	public void onScreenClick(){}
	
	@Override
	public void onScreenDrop()
	{
		mRegistry.mSelectedTile.drop();
	}
	
	@Override
	public void onScreenDrag()
	{
		if ( Player_LocalInfo.sSingleton.mCash >= mCost )
		{
			mRegistry.mSelectedTile.drag( mTowerID );
		}
	}
	
	@Override
	public boolean draw( final GL10 gl )
	{
		mFaded = Player_LocalInfo.sSingleton.mCash < mCost;
		
		return super.draw( gl );
	}
}
