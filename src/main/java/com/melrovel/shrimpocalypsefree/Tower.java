package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

public class Tower extends Object_Renderable
{
	/**
	 * Allowed aim error in degrees for a 0.016 s frame; it scales with frame time, so a 0.032 s
	 * frame allows 6 degrees.
	 */
	private final static float TOWER_AIM_TOLERANCE = 3.0f;
	private float mDamage;

	public boolean mAlive = false;
	public float mRotation = 0;
	public int mTileXPos = 0, mTileYPos = 0;
	public int mTowerType = 0;
	public int mUpgradeLevel = 0;
	
	private float mShootTimer = 0;
	private float mBoostFactor = 1.0f;
	private Enemy mTarget = null;
	private float mRange = 0;
	private float mTurnSpeed = 0;
	
	/**
	 * Pooled towers start hidden; spawn() makes them live and clickable.
	 */
	Tower()
	{
		mRender = false;
		createSelectionArea(Screen_AreaList.BUTTON_PRIORITY_GAMETILES, false, true, false);
	}
	
	/**
	 * Resets every field, since the manager reuses dead Tower objects.
	 */
	public synchronized void spawn(int type, int xPos, int yPos)
	{
		//Set our X and Y to the correct values in world space, based on our mapped xPos and yPos to the tile position in the grid
		mRegistry.convertTileToWorldPos(xPos, yPos, mPosition);
		
		mRotation = 0;
		mUpgradeLevel = 0;
		mTowerType = type;
		mAlive = true;
		mRender = true;
		mTarget = null;
		
		mTileXPos = xPos;
		mTileYPos = yPos;

		// Each adjacent boost tower adds 50%: two neighbours give 2.0, which doubles the damage
		// below.
		mBoostFactor = 1.0f + (0.5f * mRegistry.mLevel.findAdjacentBoostTowers(mTileXPos, mTileYPos));
		// A fresh tower waits one full reload before its first shot.
		mShootTimer = mRegistry.mGameStats.getTowerRof(mTowerType, mUpgradeLevel);
		mRange = mRegistry.mGameStats.getTowerRange(mTowerType, mUpgradeLevel);
		mTurnSpeed = mRegistry.mGameStats.getTowerTurnSpeed(mTowerType);
		mDamage = mRegistry.mGameStats.getTowerDamage(mTowerType, mUpgradeLevel) * mBoostFactor;
		mScreenArea.mEnabled = true;		
	}
	
	@Override
	public void update(float secondsPassed)
	{
		super.update(secondsPassed);
		
		// The timer keeps running without a target and may go negative, so a reloaded tower fires
		// as soon as it is aimed.
		mShootTimer -= secondsPassed;

		// Comparing squared distances avoids a square root.
		if(mTarget != null && ((mRange * mRange) < mPosition.distanceSquared(mTarget.mPosition) || mTarget.mDead))
		{
			//Target we were attacking isn't in range, or is dead.
			//Make it null so we can find the best target from our current position next bit
			mTarget = null;
		}
		
		if(mTarget != null)
		{
			//We have an enemy we are attacking
			float gradient = mPosition.x - mTarget.mPosition.x;
			// Angle in degrees, the unit glRotatef takes in drawTop().
			float targetAngle = (float) ((180 / Math.PI) * Math.atan2(gradient, (mTarget.mPosition.y - mPosition.y)));
			
			float difference = angleBetweenAngles(mRotation, targetAngle);
			
			// Gap left after this frame's turn, 0 once the turn step covers it. Example: gap 30,
			// turn speed 90/s and a 0.1 s frame leave 21.
			float rotateAmount = (Math.abs(difference) - Math.min(mTurnSpeed * secondsPassed, Math.abs(difference)));
			
			//Rotate toward the destination rotation, by the amount we calculated above
			if(difference > 0)
				mRotation = targetAngle - rotateAmount;
			else
				mRotation = targetAngle + rotateAmount;
			
			if(mShootTimer <= 0)
			{
				// The shock tower fires a shockwave over its whole range and skips the aim check.
				if(mTowerType == Game_InfoStats.TOWER_TYPE_NEAR_AOE)
				{
					mRegistry.mGameMode.mProjManager.spawnShockwave(mPosition, mRange, mDamage);
					mShootTimer = mRegistry.mGameStats.getTowerRof(mTowerType, mUpgradeLevel);
				}
				else
				{
					//If we didn't rotate more than the allowed margin, and our shoot timer has expired, shoot!
					if(Math.abs(difference) < (TOWER_AIM_TOLERANCE * (secondsPassed / 0.016f)))
					{
						mRegistry.mGameMode.mProjManager.spawnProjectile(mPosition, mTarget, mTowerType, mDamage, targetAngle);			
						mShootTimer = mRegistry.mGameStats.getTowerRof(mTowerType, mUpgradeLevel);
					}					
				}
			}
		}
		else
		{
			//Find a new target and set us to attack it
			mTarget = mRegistry.mGameMode.mEnemyManager.findBestLiveTarget(mPosition, mRange, Game_InfoStats.mTowerCanHitLand[mTowerType], Game_InfoStats.mTowerCanHitAir[mTowerType]);
		}
	}
	
	/**
	 * Signed shortest turn from angle1 to angle2, kept in [-180, 180]; e.g. 10 to 350 gives -20.
	 */
	private final float angleBetweenAngles(float angle1, float angle2)
	{
		float angleDiff = angle2 - angle1;
		while(angleDiff > 180) angleDiff -= 360;
		while(angleDiff < -180) angleDiff += 360;
		
		return(angleDiff);
	}
	
	@Override
	public final void onScreenClick()
	{
		mRegistry.mSelectedTile.clickSelectTower(this, mTowerType);
	}
	
	public final int getSellPrice()
	{
		int sellPrice = 0;
		// Refunds the cost of every level bought, from 0 through the current one.
		for(int i = 0; i <= mUpgradeLevel; i++)
		{
			sellPrice += mRegistry.mGameStats.getTowerCost(mTowerType, i);		
		}
		return sellPrice;
	}
	
	public final int getUpgradePrice()
	{
		int cost = 0;
		// Levels run 0 to 2; at level 2 this returns 0.
		if(mUpgradeLevel + 1 < Game_InfoStats.NOOF_UPGRADE_LEVELS)		//Check to see if theres an upgrade
			cost = mRegistry.mGameStats.getTowerCost(mTowerType, mUpgradeLevel + 1);
		return(cost);
	}
	
	public synchronized void upgrade()
	{
		//Double check to see if there's an upgrade
		if(mUpgradeLevel + 1 < Game_InfoStats.NOOF_UPGRADE_LEVELS)
		{
			// Must run before the increment, because the price is read from the next level.
			Player_LocalInfo.sSingleton.mCash -= getUpgradePrice();
			mUpgradeLevel++;
			mRange = mRegistry.mGameStats.getTowerRange(mTowerType, mUpgradeLevel);
			mTurnSpeed = mRegistry.mGameStats.getTowerTurnSpeed(mTowerType);
			mDamage = mRegistry.mGameStats.getTowerDamage(mTowerType, mUpgradeLevel) * mBoostFactor;
			mShootTimer = mRegistry.mGameStats.getTowerRof(mTowerType, mUpgradeLevel);
			mRegistry.mGameMode.mTextHUD.updateDynamics(this);
		}
	}
	
	public void sell()
	{
		Player_LocalInfo.sSingleton.mCash += getSellPrice();
		mScreenArea.mEnabled = false;
    	mAlive = false;		
	}
	
	public final void drawBase(GL10 gl)
	{
		gl.glLoadIdentity();
		gl.glTranslatef((0.5f * mScreenSize.x) + mScreenPosition.x, (0.5f * mScreenSize.y) + mScreenPosition.y, 0);
		
		gl.glScalef(mGameCam.mZoom, mGameCam.mZoom, 1.0f);
		
		//Render base
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	public final void drawTop(GL10 gl)
	{
		// Gun grows with level: 0.7, 0.85, 1.0.
		float upgradeScale = 0.7f + (0.15f * mUpgradeLevel);

		gl.glLoadIdentity();
		gl.glTranslatef((0.5f * mScreenSize.x) + mScreenPosition.x, (0.5f * mScreenSize.y) + mScreenPosition.y, 0);
		
		if(mRotation != 0)
			gl.glRotatef(mRotation, 0.0f, 0.0f, 1.0f);
		
		gl.glScalef(mGameCam.mZoom * upgradeScale, mGameCam.mZoom * upgradeScale, 1.0f);

		//Render gun
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
