package com.melrovel.shrimpocalypsefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class sorts out the enemies in the game. Also handles what happens when one gets killed.
 * Also uses the object pool pattern for fast access in tight loops. 
 * 
*/
public class Enemy_Manager extends Object_Base {
	
	// Largest number of enemies we can render at once
	private static final int mEnemyPoolSize = 60;
	
	// These some scoring info
	public static final int NUM_KILLED_FOR_COMBO = 3;
	public static final int TILES_FOR_LATE_BONUS = 4;	
	
	/**
	 * Static and shared: each kill overwrites it, and bonus visuals spawn at it.
	 */
	public static Core_Vector2D mLastKillPos = new Core_Vector2D();
    /**
     * Incremented before each use, so the first ID is 1 and 0 is left for dead or unassigned
     * slots. It wraps negative after Integer.MAX_VALUE spawns.
     */
    private int mNewAssignID = 0;   	
	/**
	 * Starts true, so the wave clearance bonus cannot fire before any enemy has lived.
	 */
	public boolean mAllDead = true; 
	
	// Current enemies
	private final Enemy[] mEnemyList = new Enemy[mEnemyPoolSize];
	
	private FloatBuffer mSharedVertBuffer = null;
	private int mEnemyTexture = -1;
	private FloatBuffer[][] mSharedTexCoordBuffers = null;
	private final Enemy_HealthBars mHealthBars;
	
	/**
	 * Constructor.
	 * @param routeCalc reference to the route calculator class.
	 */
	Enemy_Manager(Route_Finder routeCalc) {
		super();
		
		// Setup some shared buffers for UV info
		setupEnemyAnimations();
		
        // Create our enemy pool
		for(int enemyIndex = 0; enemyIndex < mEnemyPoolSize; ++enemyIndex) {
			mEnemyList[enemyIndex] = new Enemy(routeCalc);
		}
		
		// Create our health indicator class
		mHealthBars = new Enemy_HealthBars(mEnemyList, mEnemyPoolSize);
	}
	
	private void setupEnemyAnimations() 
	{
		// Setup texture coordinate buffers
        float textureCoordinates[] = new float[8];	//stores 4 texture coordinates per enemy/anim used for drawing        
        
        // One texture is registered here and shared by every enemy in the pool.
        mEnemyTexture = Core_TextureManager.getInstance().register(new Core_Texture(R.drawable.spritesheet_global));
        
        // Allocate each enemy buffer: 5 enemy types, up to 4 anim frames each
        // Any enemyType passed to spawnNewEnemy must be below ENEMY_TYPE_NOOF.
        this.mSharedTexCoordBuffers = new FloatBuffer[Game_InfoStats.ENEMY_TYPE_NOOF][Game_InfoStats.ENEMY_MAX_ANIM_SIZE];
        
        // Create our coordinates list for our texture....
        for(int enemyType = 0; enemyType < Game_InfoStats.ENEMY_TYPE_NOOF; ++enemyType) {
        	for(int animIndex = 0; animIndex < Game_InfoStats.ENEMY_MAX_ANIM_SIZE; ++animIndex)
            {
        		// Frames past the type's count stay null. Enemy never reads them while its frame
        		// index stays below the count.
        		if(animIndex < Game_InfoStats.mEnemyAnimFrames[enemyType]) {
        			switch(enemyType) {
                		// The gull uses the same cell for every frame. It is one column wide and two
                		// rows tall (14/16 to 1), matching the flyer's doubled y scale.
                		case Game_InfoStats.ENEMY_TYPE_GULL:
                        	textureCoordinates[0] = 0.0f;				        textureCoordinates[1] = 14.0f/16.0f;
                        	textureCoordinates[2] = 0.0f; 				        textureCoordinates[3] = 1.0f;
                        	textureCoordinates[4] = 1.0f/8.0f; 				    textureCoordinates[5] = 14.0f/16.0f;
                        	textureCoordinates[6] = 1.0f/8.0f;			        textureCoordinates[7] = 1.0f;
                    		break;                		
                		default:
                        	// The sheet is divided into 8 columns and 16 rows. Column = enemy
                        	// type, row = 12 + frame. Type 2, frame 1 spans u 0.25 to 0.375 and v
                        	// 13/16 to 14/16.
                        	textureCoordinates[0] = (float)enemyType/8.0f;				        textureCoordinates[1] = (float)(12+animIndex)/16.0f;
                        	textureCoordinates[2] = (float)enemyType/8.0f; 				        textureCoordinates[3] = (float)(13+animIndex)/16.0f;
                        	textureCoordinates[4] = (float)(enemyType+1)/8.0f; 				    textureCoordinates[5] = (float)(12+animIndex)/16.0f;
                        	textureCoordinates[6] = (float)(enemyType+1)/8.0f;			        textureCoordinates[7] = (float)(13+animIndex)/16.0f;
                			break;
                	}
	                    		
	            	// put copies the values, so the one textureCoordinates array can be reused for
	            	// every frame.
	            	ByteBuffer tbb = ByteBuffer.allocateDirect(textureCoordinates.length*4);
	            	tbb.order(ByteOrder.nativeOrder());
	            	mSharedTexCoordBuffers[enemyType][animIndex] = tbb.asFloatBuffer();
	            	mSharedTexCoordBuffers[enemyType][animIndex].put(textureCoordinates);
	            	mSharedTexCoordBuffers[enemyType][animIndex].position(0);
        		} 
        		else {
        			mSharedTexCoordBuffers[enemyType][animIndex] = null;
        		}
        	}   	
        }        
	}
		
	/**
	 * Method to tell the enemy manager to spawn a new enemy
	 * @param enemyType type of enemy to spawn.
	 * @return true if an enemy was started, false otherwise.
	 */
	public boolean spawnNewEnemy(int enemyType)
	{
		boolean spawned = false;
		// When all 60 slots are alive, the spawn is dropped and false is returned.
		Enemy resurrect = findFreeEnemy();
		if( resurrect == null ) {
			return spawned;
		}
		++mNewAssignID;
		// The slot was found dead, so respawn sets it up.
		resurrect.respawn(mEnemyTexture, mSharedTexCoordBuffers[enemyType], enemyType, mNewAssignID);
		spawned = true;

		return spawned;
	}
	
	/**
	 * Method to find a free enemy in the pool
	 * @return the first dead enemy found
	 */
	private Enemy findFreeEnemy()
	{
		Enemy returnEnemy = null;
		
		for(int i = 0; i < mEnemyPoolSize; ++i) {
			if(mEnemyList[i].mDead) {
				returnEnemy = mEnemyList[i];
				break;
			}
		}
		
		return returnEnemy;
	}

	/**
	 * Method to update all enemies in the pool.
	 */
	@Override
	public void update(float timeDeltaSeconds) 
	{
		// Move our enemies
		super.update(timeDeltaSeconds);		
		
		boolean allDead = true;
		
		for(int i = 0; i < mEnemyPoolSize; ++i) {
			if( !mEnemyList[i].mDead ) {
				mEnemyList[i].update(timeDeltaSeconds);
				allDead = false;
			}
		}
		
		// See when they're all dead
		if( !mAllDead && allDead ) {
			// This fires once, when the last live enemy dies, and only if the spawner is waiting
			// and the game is still running. The bonus is 10 percent of the wave value, truncated:
			// 250 gives 25.
			if( Core_Registry.getInstance().mGameMode.mWaveSpawner.isWaiting() && !Player_LocalInfo.sSingleton.mGameEnd ) {
				// Wave clearance bonus
				Player_LocalInfo.sSingleton.mClearScore += (int)(0.1f*Core_Registry.getInstance().mGameMode.mWaveSpawner.mWaveValue);
				
				mRegistry.mGameMode.mScoreBonus.spawn(Effect_ScoreBonus.TYPE_ALLCLEAR_BONUS, 1, mLastKillPos.x, mLastKillPos.y);    // Wave clearance bonus visuals...
			}
		}
        mAllDead = allDead; 
	}
	
	@Override
	public void allocate() {
		allocateVertBuffer();
		mHealthBars.allocate();
	}


	@Override
	public boolean draw(GL10 gl) {		
        super.draw(gl);		
               
        // Point to our vertex buffer
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mSharedVertBuffer);
        
        // Render each enemy...
        for(int enemyIndex = 0; enemyIndex < mEnemyPoolSize; ++enemyIndex) {
        	if(!mEnemyList[enemyIndex].mDead) {
        		// Frozen enemies bind BUFFER_BLUE, so BUFFER_NONE is rebound after the loop.
        		mEnemyList[enemyIndex].draw(gl);
        	}
        }
        
        // Reset buffers and tex
		mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_NONE);
		
        return true;
	}
	
    private void allocateVertBuffer()
    {
    	Core_Vector2D virtualRatio = mRegistry.mVirtualRatio;
    	
    	// One tile-sized quad centred on the origin, scaled by the virtual ratio. A 32 by 32 tile
    	// at ratio 1 spans -16 to 16 on both axes.
    	Core_Vector2D size = mRegistry.mLevel.mTileSize;
        float vertices[] = { size.x * virtualRatio.x * -0.5f,		size.y * virtualRatio.y * 0.5f,		// top left (V2)
        		size.x * virtualRatio.x * -0.5f, 					size.y * virtualRatio.y * -0.5f,	// bottom left	(V1)
        		size.x * virtualRatio.x * 0.5f, 					size.y * virtualRatio.y * 0.5f,     // top right (V4)
        		size.x * virtualRatio.x * 0.5f, 					size.y * virtualRatio.y * -0.5f };	// bottom right	(V3)
				
        // a float is 4 bytes, therefore we multiply the number if vertices with 4.
		ByteBuffer vBB = ByteBuffer.allocateDirect(vertices.length*4); 
		vBB.order(ByteOrder.nativeOrder());
		mSharedVertBuffer = vBB.asFloatBuffer();
		mSharedVertBuffer.put(vertices);
		mSharedVertBuffer.position(0);               
    }
    
    public boolean isTileOccupied(Route_TileRef checkTile) {
    	for(int i = 0; i < mEnemyPoolSize; ++i) {
    		if(!mEnemyList[i].mDead) {
    			// This compares by reference. A tile an enemy is moving toward also counts as
    			// occupied.
    			if(mEnemyList[i].mCurrentTile == checkTile || mEnemyList[i].mTargetTile == checkTile)   
    			{
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }
    
    public Enemy findBestLiveTarget(Core_Vector2D from, float range, boolean ground, boolean sky)
    {
    	Enemy bestEnemy = null;
    	// Squared distances avoid a square root. Enemies exactly at range are excluded, a tie
    	// keeps the lower pool index, and null is returned when none qualify.
    	float bestDistance = range*range;
    	float thisDistance = 0.0f;
    	
    	// Get the nearest live enemy in range
    	for(int i = 0; i < mEnemyPoolSize; ++i) {
    		if(!mEnemyList[i].mDead && ((sky && mEnemyList[i].mAirEnemy) || (ground && !mEnemyList[i].mAirEnemy))) {
    			// Find its distance from the given location.
    			thisDistance = mEnemyList[i].mPosition.distanceSquared(from);
    			if( thisDistance < bestDistance ) {
    				bestDistance = thisDistance;
    				bestEnemy = mEnemyList[i];
    			}
    		}
    	}
    	
    	return bestEnemy;
    }
    
    public void projectileImpactAOE(Core_Vector2D position, float damage, float aoeRange, boolean slowing) {
    	float distanceToCheck = aoeRange*aoeRange;
    	int numKilled = 0;
    	// The combo is based on the base score gained during this impact. Late bonus points go to
    	// mLateScore and are not included.
    	int scoreAtStart = Player_LocalInfo.sSingleton.mBaseScore;
    	
        for(int i = 0; i < mEnemyPoolSize; ++i) {
          if(!mEnemyList[i].mDead) 
          {
        	// The test is strict: an enemy exactly at aoeRange is not hit.
        	if (position.distanceSquared(mEnemyList[i].mPosition) < distanceToCheck) {
                mEnemyList[i].takeHit(damage, slowing);
                if(mEnemyList[i].mDead) {
                	++numKilled;
                }
            }
          }
        }
        
        // A combo needs at least 3 kills. For example, 4 kills worth 100 each give 400, and 25
        // percent of that is 100. 7 to 9 kills double it, and 10 or more triple it.
        if(!Player_LocalInfo.sSingleton.mGameEnd && numKilled >= NUM_KILLED_FOR_COMBO) { 
	        float scoreFromThisHit = Player_LocalInfo.sSingleton.mBaseScore - scoreAtStart;
	        scoreFromThisHit *= 0.25f;  //award 25% of the score from this hit as a combo
	        
	        int scaleModifier = 1;
	        
	        if(numKilled >= 10) {
	        	scaleModifier = 3;
	        	mRegistry.mGameMode.triggerInGameAchieve(Achievements.ACHIEVEMENT_TEN_COMBO);
	        } else if(numKilled >= 7) {
	        	scaleModifier = 2;
	        }
	        
	        int newScore = (int)(scaleModifier*scoreFromThisHit); 
	        Player_LocalInfo.sSingleton.mComboScore += newScore;
	        mRegistry.mGameMode.mScoreBonus.spawn(Effect_ScoreBonus.TYPE_COMBO_BONUS, scaleModifier, mLastKillPos.x, mLastKillPos.y);
        }
    }

	/**
	 * Method to return true if we have enough empty slots for another wave.
	 * @return true if we can fit another wave on the spare enemy slots.
	 */
	public boolean checkAnotherWaveFits() {
		int numFree = 0;
		
		// Have a slight look at whether we have a spare wave of slots available
		for(int i = 0; i < mEnemyPoolSize; ++i) {
			if(mEnemyList[i].mDead) {
				++numFree;
				// A wave fits once 20 of the 60 slots are dead. The scan stops as soon as that is
				// reached.
				if(numFree >= Enemy_WaveDefinitions.ENEMIES_PER_WAVE){
					return true;
				}
			}
		}
		
		return false;		
	}

	/**
	 * Method to draw the enemy health inidicators.
	 * @param gl GL10 context.
	 */
	public void drawHealth(GL10 gl) {
		  // Disable texture coords for plain colours...
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Bars are plain colour with no texture coordinates. The texture coordinate array and
        // BUFFER_NONE are restored afterwards for other draws.
        mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_FADE_RED);
        
    	// Render the health bars...
    	mHealthBars.draw(gl);
    	
    	mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_NONE);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
