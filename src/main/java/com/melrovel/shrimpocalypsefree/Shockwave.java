package com.melrovel.shrimpocalypsefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 	A class that deals with the initial rendering and processing of a
 * 	shockwave effect. These are spawned and drawn separate from the 
 * 	towers themselves.
 */
public class Shockwave extends Object_Base
{
	/** Maximum number of shocks rendered at any one time **/
	private static final int SHOCK_MAX_NUM_RENDERING = 10;
	
	/** Maximum number of possible shocks in the pool **/
	private static final int SHOCK_POOL_SIZE = 25;
	
	/** Life of a shock (in seconds). **/
	private static final float SHOCK_LIFE = 0.5f;

	/** Float drawing buffers for the shockwave **/
	private FloatBuffer	mTexBuffer = null;

	/** Current number of rendered and active shocks **/
	private int mNumRendering, mNumShocks;

	/** List of shockwaves **/
	private final Shock[] mShocks = new Shock[SHOCK_POOL_SIZE];

	/** Cached resolution ratio **/
	private Core_Vector2D mRenderRatio = null;
	/**
	 * mTileSizeRatio is set in allocate() as 2 / tile width. For 32-pixel tiles that is 0.0625.
	 */
	private float mTileSizeRatio;
	
	/**
	 * Constructor
	 */
	public Shockwave()
	{
        // Initialise the shock pool
        for (int i = 0; i < SHOCK_POOL_SIZE; i++)
        {
        	// The whole pool is built up front, so spawn never allocates.
        	mShocks[i] = new Shock();
        }
	}
	
	/**
	 * allocate
	 * 
	 * Called when the graphics handles are available to simple populate the buffers directly
	 */
	@Override
	public void allocate() 
	{
		// Create a cached version of resolution/tile ratios
		mTileSizeRatio = 2f / mRegistry.mLevel.mTileSize.x;
		// spawn, draw and isOnScreen read these cached values, so allocate must run before them.
		mRenderRatio = mRegistry.mVirtualRatio;
		
		// Set up the texture positions for the 4 points of the quad
		final float[] quadTextures = {
				0.75f, 0.625f, 0.75f, 0.75f,
				1f, 0.625f, 1f, 0.75f,};

		// 4 bytes per float. GL pointer calls need a direct buffer in native byte order.
		ByteBuffer bufferB = ByteBuffer.allocateDirect(quadTextures.length * 4);
		bufferB.order(ByteOrder.nativeOrder());

		mTexBuffer = bufferB.asFloatBuffer();
		mTexBuffer.put(quadTextures);
		// The buffer is rewound so GL reads from the first coordinate.
		mTexBuffer.position(0);
	}	
	
	/**
	 * draw handler (called per frame)
	 * 
	 * @param gl
	 */
	@Override
	public synchronized boolean draw(GL10 gl) 
	{
		Shock heldShock = null;
		
		// If there aren't any shocks to render, bail
		if(mNumRendering <= 0)
			return true;		

		// Apply the alignment texture for the drawn object
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
		
		// Grab the next shock in the list
		for(int i = 0; i < SHOCK_POOL_SIZE; i++)
		{
			// Live shocks are not packed together, so the whole pool is scanned.
			heldShock = mShocks[i];
			
			// Only draw if the shock is active
			if(heldShock.mAlive == true)
			{
				// Only draw the shock if it is marked for rendering
				if(heldShock.mRender == true)
				{
					// Reset the transform
					gl.glLoadIdentity();
	
					// Grow the shock and fade it out as its life runs down
					float scale = mTileSizeRatio * mGameCam.mZoom * (heldShock.mRadius * (1f - (heldShock.mLife / SHOCK_LIFE)));
					// Alpha follows remaining life: 1 at spawn and 0.5 with 0.25 s left. The scale
					// above grows from 0 toward mRadius over the same 0.5 s, times mTileSizeRatio
					// and the zoom.
					gl.glColor4f(1f, 1f, 1f, heldShock.mLife / SHOCK_LIFE);
			        // This uses the same screen transform as Shock.isOnScreen.
			        gl.glTranslatef(((mGameCam.mPosition.x + heldShock.mPosition.x * mRenderRatio.x) * mGameCam.mZoom),
					                ((mGameCam.mPosition.y + heldShock.mPosition.y * mRenderRatio.y) * mGameCam.mZoom),
					                0);
			        gl.glScalef(scale, scale, 1);
		        
			        gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, 0, 4);				
				}
			}
		}	
       
        //Revert to white color and return success
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);    
		// Always true, whether or not anything was drawn.
		return true;
	}

	/**
	 * update
	 * 
	 * Called per frame to update the shocks
	 * 
	 * @param timeDelta Time change since last update
	 */
	@Override
	public synchronized void update(float timeDelta) 
	{
		Shock heldshock;
 
		// Loop through and update any active shocks
		if(mNumShocks > 0)
		{
			for(int i = 0; i < SHOCK_POOL_SIZE; i++)
			{
				if(mShocks[i].mAlive == true)
				{
					// Grab a reference to the shock
					heldshock = mShocks[i];	
					
			        // Update life
			        heldshock.mLife -= timeDelta;
			        
			        // Shock has expired
			        if (heldshock.mLife <= 0.0f)
			        {
			        	// Mark as done
				        heldshock.mAlive = false;		
				        // The counters must track the flags. spawn relies on mNumShocks to find a
				        // free slot, and draw relies on mNumRendering.
				        mNumShocks--;
				        // Damage lands when the life runs out, 0.5 s after spawn, not at spawn.
				        if (heldshock.mRender == true)
				        	mNumRendering--;
	
				        // Do damage
				        mRegistry.mGameMode.mEnemyManager.projectileImpactAOE(heldshock.mPosition, heldshock.mDamage, heldshock.mRadius, false);
			        }    
				}
			}
		}
	}	

	/**
	 * Spawns a new shockwave.
	 * 
	 * @param location Location to spawn the shockwave.
	 * @param shockRadius The radius the shockwave will reach.
	 * @param damage The damage the shockwave deals.
	 * @return Whether a shockwave was spawned
	 */
	public synchronized boolean spawn(Core_Vector2D location, float shockRadius, float damage)
	{
		boolean launched = false;
		
		// Bail if we have filled the pool
		if(mNumShocks != SHOCK_POOL_SIZE)
		{
			int freeShock;
			
			// Grab a free shock
			for(freeShock = 0; freeShock < SHOCK_POOL_SIZE; freeShock++)
			{
				// The search always finds a free slot, because fewer than SHOCK_POOL_SIZE shocks
				// are alive here.
				if (mShocks[freeShock].mAlive == false)
					break;
			}

			// Set up the shock 
			mShocks[freeShock].mAlive = true;
			mShocks[freeShock].mFired = false;
			mShocks[freeShock].mDamage = damage;
			mShocks[freeShock].mRadius = shockRadius;
			mShocks[freeShock].mLife = SHOCK_LIFE;
			// The shock is centred on the tile by offsetting the tile-corner location by half a
			// tile.
			mShocks[freeShock].mPosition.set(location.x + mRegistry.mLevel.mTileSize.x / 2f, location.y + mRegistry.mLevel.mTileSize.y / 2f);

			// Increase shock count
			mNumShocks++;
			
			// Check if onscreen
			if(mShocks[freeShock].isOnScreen () == true)
			{
				// Visibility is decided only at spawn. At most 10 shocks draw, but the extra ones
				// still deal damage.
				if(mNumRendering < SHOCK_MAX_NUM_RENDERING)
				{
					mNumRendering++;
					mShocks[freeShock].mRender = true;
				}
				else
				{
					mShocks[freeShock].mRender = false;
				}
			}
			else
			{
				mShocks[freeShock].mRender = false;
			}
			
			// Report success
			launched = true;
		}
		return launched;
	}
	
	/**
	 * The shock class is a simple class that just holds generic variables for a shock.
	 */
	public class Shock
	{
		// Remaining life of the shock
		public float mLife = 0;
		
		// Shock radius
		public float mRadius = 0;
		
		// Shock damage
		public float mDamage = 0;
		
		// Shock alive?
		public boolean mAlive = false;

		// Shock is on screen and needs rendering.
		public boolean mRender = false;

		// Shock has fired?
		public boolean mFired = false;
		
		// Shock position
		public final Core_Vector2D mPosition = new Core_Vector2D();
		
		/**
		 * Checks whether a shock is on screen or not, this is used to make
		 * sure we don't cause the graphics subsystem to choke during rendering
		 * 
		 * @return Whether or not the shock is rendered on the screen or not
		 */
		public boolean isOnScreen()
		{
			// We only want to render up to the maximum number allowed if they
			// are on screen
			float screenPosX = (mGameCam.mPosition.x + mPosition.x * mRenderRatio.x) * mGameCam.mZoom;
			float screenPosY = (mGameCam.mPosition.y + mPosition.y * mRenderRatio.y) * mGameCam.mZoom;

			// The screen edges themselves still count as on screen.
			if (screenPosX > mRegistry.mActualRes.x ||
				screenPosX < 0 ||
				screenPosY > mRegistry.mActualRes.y ||
				screenPosY < 0)
				return false;

			return true;
		}
	}
}
