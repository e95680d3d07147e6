/*
 * A toggle button that switches game speed between normal and Game_InfoStats.mSpeedupFactor, drawn
 * faded while the game is sped up.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

public class HUD_Panel_Speedup extends HUD_Panel
{
	HUD_Panel_Speedup(HUD_PanelSet_TowerBuild tParentSet, HUD_Panel tParent, int TexID, float x, float y, float sX, float sY, boolean bindVerts)
	{
		super(tParentSet, tParent, TexID, x, y, sX, sY, bindVerts);
		createSelectionArea(Screen_AreaList.BUTTON_PRIORITY_GAMEHUD, true, true, false);
	}

	@Override
	public void onScreenClick()
	{
		// Only 1.0f or the speed-up factor is assigned here, so the exact comparison toggles
		// between the two.
		if(mRegistry.mGameMode.mSpeedUp == 1.0f)
			mRegistry.mGameMode.mSpeedUp = Game_InfoStats.mSpeedupFactor;
		else mRegistry.mGameMode.mSpeedUp = 1.0f;
	}

	@Override
	public boolean draw(GL10 gl)
	{
		mFaded = mRegistry.mGameMode.mSpeedUp > 1.0f;
		return super.draw(gl);
	}
}
