/*
 * Owns and draws the in-game readouts: score, cash, wave, lives with a heart icon, and upgrade and
 * sell prices that follow a HUD_PanelSet_UpgradeSell. Each update copies current values from
 * Player_LocalInfo and Enemy_WaveSpawner into the number displays, moves the shown score toward
 * the target given to spinScoreTo, and places the price readouts beside the tracked set's upgrade
 * and sell buttons. Construction reads the registry's level and the local player singleton, so
 * both must already exist. draw renders every label and number itself and does not draw children.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

public class HUD_TextObjects extends Object_Base
{
	/**
	 * Seconds the score takes to spin to a new target; the per-second step is the remaining gap
	 * divided by this.
	 */
	private static final float mScoreTimeToSpin = 1;
	
	private final HUD_TextNumber mScore				= new HUD_TextNumber( 7, 0, false );
	private final HUD_TextNumber mCash				= new HUD_TextNumber( 3, Core_Registry.getInstance().mLevel.mStartingMoney, false );
	private final HUD_TextNumber mWave				= new HUD_TextNumber( 3, 0, false );
	/**
	 * The two price readouts hide leading zeros, while the other readouts keep them, so 45 cash
	 * shows as 045.
	 */
	public final HUD_TextNumber  mUpgradePrice		= new HUD_TextNumber( 3, 0, true );
	public final HUD_TextNumber  mSellPrice			= new HUD_TextNumber( 3, 0, true );	
	private int mScoreActual = 0; 
	/**
	 * Kept as a float so small per-frame steps accumulate instead of truncating to zero.
	 */
	private float mScoreCurrent = 0; 
	private int mScoreDeltaPerSec = 0;
	
	private final HUD_PanelSet_UpgradeSell mTrackedPanel;

	private final Object_SpriteFast mScoreLabel;
	private final Object_SpriteFast mCashLabel;
	private final Object_SpriteFast mWaveLabel;
	//-----//
	private final int               mMaxLives;
	public final HUD_TextNumber     mLives;
	private final Object_SpriteFast	mHearts;
	
	HUD_TextObjects( final HUD_PanelSet_UpgradeSell trackedPanel )
	{	
		//Position all display objects
		mScore.mPosition.set( 315,  290 );
		// Cash, wave, lives and two of the labels share this same vector instance, so changing its
		// contents resizes all of them.
		mScore.mSize = new Core_Vector2D(  16, 16 );
		
		mCash.mPosition.set( 405, 290 );
		mCash.mSize = mScore.mSize;
		
		mWave.mPosition.set( 110, 290 );
		mWave.mSize = mScore.mSize;
		
		mUpgradePrice.mPosition.set( -100,  -100 );//Set offscreen, gets updated in 'update()'
		mUpgradePrice.mSize = new Core_Vector2D( 12, 12 );
		
		mSellPrice.mPosition.set( -100,  -100 );//Set offscreen, gets updated in 'update()'
		mSellPrice.mSize = mUpgradePrice.mSize;
		
		mTrackedPanel = trackedPanel;
		
		//Score micro-panel
		mScoreLabel = new Object_SpriteFast();
		mScoreLabel.mTextureID = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 56, 4, 32 ) );
		mScoreLabel.mPosition.set( 150, 290 );
		mScoreLabel.mSize = new Core_Vector2D( 64, 16 );
		mScoreLabel.mLocalSpace = true;
		
		//Cash micro-panel
		mCashLabel = new Object_SpriteFast();
		mCashLabel.mTextureID = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 232, 16, 32 ) );
		mCashLabel.mPosition.set( 355, 290 );
		mCashLabel.mSize = mScore.mSize;
		mCashLabel.mLocalSpace = true;
		
		//Wave micro-panel
		mWaveLabel = new Object_SpriteFast();
		mWaveLabel.mTextureID = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 57, 4, 32 ) );
		mWaveLabel.mPosition.set( 10, 290 );
		mWaveLabel.mSize = new Core_Vector2D( 64, 16 );
		mWaveLabel.mLocalSpace = true;		
		
		//Lives
		mMaxLives			 = Player_LocalInfo.sSingleton.mMaxLives;
		// Two digits only, so a lives count above 99 shows just its last two digits.
		mLives               = new HUD_TextNumber( 2, mMaxLives, false );
	    mLives.mPosition.set( 480, 290 );
	    mLives.mSize = mScore.mSize;
	    
	    mHearts          = new Object_SpriteFast();
		mHearts.mTextureID = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 63, 8, 16 ) ); 
		mHearts.mPosition.set( 445, 290 );
		mHearts.mLocalSpace = true;
		mHearts.mSize = mScore.mSize;
	}
	
	public void spinScoreTo( final int newTarget )
	{ 
		// Example: shown score 100, new target 350 gives 250 per second. update then adds step
		// times frame delta, capped at the target, so it reaches 350 in one second. A target below
		// the shown score produces a negative step, but update only advances while below the
		// target, so the shown score stays where it is.
		mScoreActual = newTarget; mScoreDeltaPerSec = (int) ( ( mScoreActual - mScoreCurrent ) / mScoreTimeToSpin );
	}
	
	@Override
	public synchronized void update( final float timeDeltaSeconds )
	{
		super.update( timeDeltaSeconds );
		
		//Update the spinning score
		if( mScoreCurrent < mScoreActual ) mScoreCurrent = Math.min( mScoreCurrent + ( mScoreDeltaPerSec * timeDeltaSeconds ), mScoreActual ); 
		
		//Cap the displayed wave at 50 outside infinite mode
		if( Player_LocalInfo.mInfiniteMode )
			 mWave.setNumber( Enemy_WaveSpawner.mTotalWavesSpawned );
		else mWave.setNumber( Math.min( Enemy_WaveSpawner.mTotalWavesSpawned, 50 ) );

		mCash.setNumber(  Player_LocalInfo.sSingleton.mCash );
		mScore.setNumber( (int)mScoreCurrent );
		mLives.setNumber( Player_LocalInfo.sSingleton.mCurrLives );
	    
	    //Sell/Upgrade prices _will_ move
		mUpgradePrice.mPosition.set( mTrackedPanel.mPosition.x + mTrackedPanel.mUpgradePanel.mPosition.x + 21, mTrackedPanel.mUpgradePanel.mPosition.y + 5 );
		mSellPrice.mPosition.set( mTrackedPanel.mPosition.x + mTrackedPanel.mSellPanel.mPosition.x + 21, mTrackedPanel.mSellPanel.mPosition.y + 5 );
	}
	
	@Override
	public synchronized boolean draw( final GL10 gl )
	{
		super.draw( gl );

		mScoreLabel.draw( gl );
		mCashLabel.draw( gl );
		mWaveLabel.draw( gl );
		mLives.draw( gl );
		mHearts.draw( gl );
		mScore.draw( gl );
		mCash.draw( gl );
		mWave.draw( gl );
		mUpgradePrice.draw( gl );
		mSellPrice.draw( gl );

		return true;//Does _not_ draw its children!
	}
	
	public void updateDynamics( final Tower newTarget )
	{
		// Prices change only when this is called; update moves them but never changes their
		// values.
		mSellPrice.setNumber(    newTarget.getSellPrice() );
		mUpgradePrice.setNumber( newTarget.getUpgradePrice() );
	}
}
