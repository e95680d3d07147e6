/*
 * Keeps a fixed pool of Tower objects, updates the live ones each frame and draws them in two
 * passes that share one centred quad: every base first with a single texture, then every turret
 * with texture coordinates picked by tower type and upgrade level. The constructor registers the
 * textures, and allocate() must run before draw() because the coordinate buffers are built from
 * those textures' UV bounds. Placing a tower reuses the first dead slot. The manager also records
 * which tower types have been placed.
 */
package com.melrovel.shrimpocalypsefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Tower_Manager extends Object_Base
{
	private FloatBuffer mBaseTexCoordBuffer;
	private FloatBuffer mSharedVertBuffer;
	private int[] mTowerTextures, mTopTowerTextures;
	private int mBaseTexture;
	
	/**
	 * Highest slot index ever spawned. The update and draw loops scan slots 0 to this index
	 * inclusive and are never lowered, so sold towers below it are skipped through their mAlive
	 * flag.
	 */
	private int mHighestActive = 0;
	/**
	 * One coordinate buffer per tower type for the turret; the matching top buffer replaces it at
	 * upgrade level 2.
	 */
	private final FloatBuffer mSharedTexCoordBuffers[] = new FloatBuffer[Game_InfoStats.TOWER_TYPE_NOOF];
	private final FloatBuffer mSharedTopTexCoordBuffers[] = new FloatBuffer[Game_InfoStats.TOWER_TYPE_NOOF];

	/**
	 * Set on each placement and not reset here when a tower is sold.
	 */
	private final boolean mUsedTowerType[] = new boolean[Game_InfoStats.TOWER_TYPE_NOOF];
	
	/**
	 * Pool size is the free tile count minus one row of tiles, for example 100 free tiles on a
	 * 10-wide map gives 90 slots. This field must stay declared above mTowers, which is sized from
	 * it during field initialisation.
	 */
	private final int mMaxTowerNumber = mRegistry.mLevel.countFreeTiles() - mRegistry.mLevel.mNumXTiles;
	private Tower[] mTowers = new Tower[mMaxTowerNumber];
	
	Tower_Manager()
	{
		for(int i = 0; i < mMaxTowerNumber; i++)
			mTowers[i] = new Tower();
		
		for(int i = 0; i < Game_InfoStats.TOWER_TYPE_NOOF; i++)
			mUsedTowerType[i] = false;
		
		createTextures();
	}
	
	private void createTextures()
	{
		mTowerTextures = new int[Game_InfoStats.TOWER_TYPE_NOOF];
		mTopTowerTextures = new int[Game_InfoStats.TOWER_TYPE_NOOF];
		mBaseTexture = Core_TextureManager.getInstance().register(new Core_TextureTile(R.drawable.spritesheet_global, 54, 8, 16));

		for(int i = 0; i < Game_InfoStats.TOWER_TYPE_NOOF; i++)
		{
			mTowerTextures[i] = Core_TextureManager.getInstance().register(new Core_TextureTile(R.drawable.spritesheet_global, 32 + i, 8, 16));
			mTopTowerTextures[i] = Core_TextureManager.getInstance().register(new Core_TextureTile(R.drawable.spritesheet_global, 32 + i + 8, 8, 16));
		}
	}
		
	private void allocateBuffers()
	{
		// Half a tile scaled to virtual screen units, so the quad is centred on the origin and the
		// translate in drawBase puts its centre at the tile centre.
		float halfXSize = (mRegistry.mLevel.mTileSize.x * mRegistry.mVirtualRatio.x) * 0.5f;
		float halfYSize = (mRegistry.mLevel.mTileSize.y * mRegistry.mVirtualRatio.y) * 0.5f;
		
		// Vertex order matches the triangle strip and the texture coordinate order below.
		float temp[] =
		{
				-halfXSize,  halfYSize,
				-halfXSize, -halfYSize,
				 halfXSize,  halfYSize,
				 halfXSize, -halfYSize
		};

		// Four bytes per float, and native byte order, since GL reads these direct buffers as raw
		// memory.
		ByteBuffer vbb = ByteBuffer.allocateDirect(temp.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mSharedVertBuffer = vbb.asFloatBuffer();
		mSharedVertBuffer.put(temp);
		mSharedVertBuffer.position(0);

		Core_Texture boundTex = Core_TextureManager.getInstance().getTexture(mBaseTexture);

		temp = new float[] 
		{
				boundTex.uMin,  boundTex.vMin, 
				boundTex.uMin,  boundTex.vMax, 
				boundTex.uMax, boundTex.vMin, 
				boundTex.uMax, boundTex.vMax 
		};
		
		ByteBuffer cbb = ByteBuffer.allocateDirect(temp.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		mBaseTexCoordBuffer = cbb.asFloatBuffer();
		mBaseTexCoordBuffer.put(temp);
		mBaseTexCoordBuffer.position(0);
		
		for(int i = 0; i < Game_InfoStats.TOWER_TYPE_NOOF; i++)
		{
			boundTex = Core_TextureManager.getInstance().getTexture(mTowerTextures[i]);
			
			temp = new float[] 
			{
					boundTex.uMin,  boundTex.vMin, 
					boundTex.uMin,  boundTex.vMax, 
					boundTex.uMax, boundTex.vMin, 
					boundTex.uMax, boundTex.vMax 
			};						
			
			cbb = ByteBuffer.allocateDirect(temp.length * 4);
			cbb.order(ByteOrder.nativeOrder());
			mSharedTexCoordBuffers[i] = cbb.asFloatBuffer();
			mSharedTexCoordBuffers[i].put(temp);
			mSharedTexCoordBuffers[i].position(0);
			
			boundTex = Core_TextureManager.getInstance().getTexture(mTopTowerTextures[i]);
			
			temp = new float[] 
			{
					boundTex.uMin,  boundTex.vMin, 
					boundTex.uMin,  boundTex.vMax, 
					boundTex.uMax, boundTex.vMin, 
					boundTex.uMax, boundTex.vMax 
			};

			cbb = ByteBuffer.allocateDirect(temp.length * 4);
			cbb.order(ByteOrder.nativeOrder());
			mSharedTopTexCoordBuffers[i] = cbb.asFloatBuffer();
			mSharedTopTexCoordBuffers[i].put(temp);
			mSharedTopTexCoordBuffers[i].position(0);			
		}
	}

	@Override
	public void allocate()
	{
		for(int i = 0; i < mMaxTowerNumber; i++)
			mTowers[i].allocate();
		
		// Runs after the constructor has registered textures, so getTexture can supply their UV
		// bounds.
		allocateBuffers();
	}

	@Override
	public boolean draw(GL10 gl)
	{
		FloatBuffer currBuffer = null;
		
		super.draw(gl);
		
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mSharedVertBuffer);
		Core_TextureManager.getInstance().bind(mBaseTexture, gl, false);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mBaseTexCoordBuffer);
		for(int i = 0; i <= mHighestActive; i++)
		{
			final Tower towerDeref = mTowers[i];

			if(towerDeref.mAlive)
			{
				// Screen coordinates are only refreshed in this pass; the turret pass reuses the
				// mOnScreen result.
				towerDeref.recalculateScreenCoords();

				if(towerDeref.mOnScreen)
					towerDeref.drawBase(gl);
			}
		}				
		
		for(int i = 0; i <= mHighestActive; i++)
		{
			final Tower towerDeref = mTowers[i];

			if(towerDeref.mAlive)
			{
				if(towerDeref.mOnScreen)
				{
					FloatBuffer newBuffer;

					// Level 2 turrets use the top texture, levels 0 and 1 the ordinary tower
					// texture.
					if(towerDeref.mUpgradeLevel != 2)
						newBuffer = mSharedTexCoordBuffers[towerDeref.mTowerType];
					else
						newBuffer = mSharedTopTexCoordBuffers[towerDeref.mTowerType];						

					// Only re-points texture coordinates when the type or level changes from the
					// previous drawn tower.
					if(currBuffer != newBuffer || currBuffer == null)
					{
						currBuffer = newBuffer;
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, currBuffer);
					}

					towerDeref.drawTop(gl);
				}
			}
		}
		
		return(true);
	}

	@Override
	public void update(float secondsPassed)
	{
		super.update(secondsPassed);

		for(int i = 0; i <= mHighestActive; i++)
		{
			if(mTowers[i].mAlive)
				mTowers[i].update(secondsPassed);
		}
	}
	
	public void addNewTower(int xLoc, int yLoc, int type)
	{
		int newTowerIndex = 0;
		
		// Takes the first dead slot; if every slot is alive, nothing is placed and no error is
		// raised.
		while(newTowerIndex < mMaxTowerNumber)
		{
			if(mTowers[newTowerIndex].mAlive)
			{
				newTowerIndex++;
				continue;
			}
			
			if(newTowerIndex > mHighestActive)
				mHighestActive = newTowerIndex;
				
			mTowers[newTowerIndex].spawn(type, xLoc, yLoc);
			mUsedTowerType[type] = true;
			break;
		}
	}

	public final int countUsedTypes()
	{
		int count = 0;
		for(int i = 0; i < Game_InfoStats.TOWER_TYPE_NOOF; i++)
		{
			if(mUsedTowerType[i])
				count++;
		}
		
		return(count);
	}
	
	public final boolean noFrostTower()
	{
		// True when no slow tower has been placed since this manager was built.
		return(!mUsedTowerType[Game_InfoStats.TOWER_TYPE_SLOW]);
	}
}
