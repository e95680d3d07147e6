/*
 * Moves one pooled shot from a gun position toward an enemy and applies its damage on arrival.
 * fire sets the type, damage, target and flight time (distance over projectile speed) and marks
 * the shot alive. update advances the clock each frame and interpolates the position. On arrival
 * it either hits the tracked enemy or asks the enemy manager for area damage. drawProj draws the
 * shot's quad and relies on the caller having already set the vertex and texture-coordinate
 * pointers.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

public class Projectile extends Object_Renderable {
	
	public boolean mAlive = false;
	
	public int 	mType;
	public float mRotation = 0.0f;		// in degrees
	
	private float mSecondsToTarget;
	
	private float				mDamage;

	private float				mTotalDistance;
	private float				mFlightTime;
	
	private boolean				mTrackTarget;		// can only hit current target (true) or not (false)
	/**
	 * ID captured at fire time and compared with the enemy's current mAssignedID to tell whether
	 * the same enemy is still being followed.
	 */
	private int					mTrackTargetID;

	private Enemy				mTrackedEnemy;
	private Core_Vector2D		mGunVector;				
	private Core_Vector2D		mTargetVector = new Core_Vector2D();
	private float				mHeight = 0.0f;
		
	Projectile() { 
		super();
		
		mSize = new Core_Vector2D();
		mSize.copy(mRegistry.mLevel.mTileSize);
	}
	
	public synchronized void fire(final int projType, final Core_Vector2D gunVector, final Enemy targetEnemy, final float damage, final float degrees) {
		mType = projType;
		mTrackTarget = Game_InfoStats.mTowerSingleTarget[mType];
		
		/*-- copy position values
		 * --------------------------------------------------*/
		mGunVector = gunVector;
		// The gun vector is kept by reference and reread as the interpolation start every frame,
		// so the caller must leave it unchanged while the shot flies.
		mPosition.copy(mGunVector);
		
		// Copied again on each shot, so the size follows the current level tile size rather than
		// the one at construction.
		mSize.copy(mRegistry.mLevel.mTileSize);
		
		/*-- various proj values
		 * --------------------------------------------------*/
		mDamage = damage;
		
		/*-- set up targeting
		 * --------------------------------------------------*/
		mTrackedEnemy = targetEnemy;
		mTrackTargetID = mTrackedEnemy.mAssignedID;

		mTargetVector.copy(mTrackedEnemy.mPosition);
		mTotalDistance = mTargetVector.distance(mGunVector);
		
		/*-- setup movement variables
		 * --------------------------------------------------*/
		mFlightTime = 0.0f;
		
		// RESET HEIGHT
		mHeight = 0.0f;
		
		mRotation = 0.0f;
		
		// Anti-air keeps the shot angle, area shots get a random spin, and all other types stay at
		// 0 so drawProj skips glRotatef.
		if(mType == Game_InfoStats.TOWER_TYPE_ANTI_AIR)
			mRotation = degrees;
		else if(mType == Game_InfoStats.TOWER_TYPE_RANGE_AOE)
			mRotation = Helper.getInstance().randomizer.nextFloat() * 360.0f;
		
		// Example: distance 200 at speed 100 gives 2 seconds; an area shot takes 3.
		if(mType != Game_InfoStats.TOWER_TYPE_RANGE_AOE)
			mSecondsToTarget = mTotalDistance / mRegistry.mGameStats.getProjSpeed(mType); // seconds
		else
			mSecondsToTarget = 1.0f + (mTotalDistance / mRegistry.mGameStats.getProjSpeed(mType)); // one extra second of delay

		mAlive = true;
	}
	
	@Override
	public synchronized void update(final float timeDeltaSeconds) {
		super.update(timeDeltaSeconds);
		
		mFlightTime += timeDeltaSeconds;
		
		// Arrival is reached once accumulated time passes the flight time; marking the shot dead
		// frees its pool slot for the next spawn.
		if(mFlightTime >= mSecondsToTarget) {
			// FIRST: destroy
			mAlive = false;
						
			if(mTrackTarget) { // Single Target proj- must be tracking 
				// If the enemy now carries a different ID the hit is dropped and no damage lands
				// anywhere.
				if(mTrackedEnemy.mAssignedID == mTrackTargetID)
					mTrackedEnemy.takeHit(mDamage, mType == Game_InfoStats.TOWER_TYPE_SLOW ? true : false);
			}
			else{
				// SECOND: do splash/impact effects
				float aoeRange = mRegistry.mGameStats.getProjAOERange(mType);

				// Multiple Target proj - damages everything in range of the target position
				mRegistry.mGameMode.mEnemyManager.projectileImpactAOE(mTargetVector, mDamage, aoeRange, mType == Game_InfoStats.TOWER_TYPE_SLOW ? true : false);
			}
		}
		else {
			// Untracked shots keep the target position taken at fire; tracked ones follow the
			// enemy only while its ID still matches.
			if(mTrackTarget)
				if(mTrackedEnemy.mAssignedID == mTrackTargetID)
					mTargetVector.copy(mTrackedEnemy.mPosition);
			
			// Linear blend from gun to target by elapsed fraction, which stays below 1 here
			// because arrival is handled above.
			mPosition.lerp(mGunVector, mTargetVector, (mFlightTime / mSecondsToTarget));
		}
	}
	
	private final float getScale() {
		float scale;
		
		switch(mType) {
		
			case Game_InfoStats.TOWER_TYPE_RANGE_AOE:
				// The int argument sweeps 0 to 180 over the flight, passing 90 halfway; the result
				// plus 0.3 is stored in mHeight as well as returned.
				mHeight = 0.3f + Helper.getInstance().fast_sin((int) (180.0f * (mFlightTime / mSecondsToTarget)));
				scale = mHeight;
				break;
		
			case Game_InfoStats.TOWER_TYPE_SLOW:
				scale = 0.6f;
				break;
				
			case Game_InfoStats.TOWER_TYPE_ANTI_AIR:
				scale = 0.9f;
				break;
				
			default:
				scale = 0.4f;
				break;				
		}
		
		return scale;
	}
		
	public final void drawProj(GL10 gl) {
		final float scale = getScale();
			
		/*-- moment of truth
		 * --------------------------------------------------*/
    	gl.glLoadIdentity();
    	
    	// Modelview is reset, then moved to the centre of the shot's screen rectangle so rotation
    	// and scaling pivot there.
    	gl.glTranslatef(((mScreenSize.x * 0.5f) + mScreenPosition.x), ((mScreenSize.y * 0.5f) + mScreenPosition.y), 0);

		if(mRotation != 0)
			gl.glRotatef(mRotation, 0.0f, 0.0f, 1.0f);
	    
	    // Scale combines camera zoom with the per-type size; the strip then uses the four vertices
	    // from the pointers the manager set.
	    gl.glScalef(mGameCam.mZoom * scale, mGameCam.mZoom * scale, 1.0f);
		
	    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
