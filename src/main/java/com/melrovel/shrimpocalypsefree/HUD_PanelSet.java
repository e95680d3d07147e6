/*
 * Groups HUD panels that move together. update and allocate pass through to every panel. draw
 * converts the set's virtual position to screen units in mScaledPosition before drawing the
 * panels, which add it to their own positions.
 */
package com.melrovel.shrimpocalypsefree;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class HUD_PanelSet extends Object_Base
{
	/**
	 * This is only the list's starting capacity; nothing stops more panels being added.
	 */
	private final int				mMaxPanelsPerSet	= 8;

	protected final ArrayList<HUD_Panel> mPanels;

	public final Core_Vector2D		mPosition,
									mScaledPosition;

	HUD_PanelSet()
	{
		mPanels = new ArrayList<HUD_Panel>(mMaxPanelsPerSet);
		mPosition = new Core_Vector2D(0.0f, 0.0f);
		mScaledPosition = new Core_Vector2D(0.0f, 0.0f);
	}

	@Override
	public void allocate()
	{
		int i, NumPanels = mPanels.size();

		for(i = 0; i < NumPanels; ++i)
			mPanels.get(i).allocate();
	}

	@Override
	public void update(float TimeDelta)
	{
		int i, NumPanels;

		super.update(TimeDelta);
		NumPanels = mPanels.size();

		for(i = 0; i < NumPanels; ++i)
			mPanels.get(i).update(TimeDelta);
	}

	@Override
	public boolean draw(GL10 gl)
	{
		super.draw(gl);

		int		i,
				NumPanels = mPanels.size();

		mScaledPosition.mul(mPosition, mRegistry.mVirtualRatio);

		for(i = 0; i < NumPanels; ++i)
			mPanels.get(i).draw(gl);

		return true;
	}
}
