/*
 * Pools up to 50 sparkle quads that drift by their velocity, shrink as they age and disappear
 * after one second. spawn claims the first dead slot, update ages and moves live stars and frees
 * expired ones, and draw renders each live star as a scaled textured square. allocate must run
 * before draw or a local spawn, since both use mRenderRatio and the buffers allocate builds.
 * spawn, update and draw are synchronized on the instance and share mStars and mNumAlive.
 */
package com.melrovel.shrimpocalypsefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Effect_StarSpawner extends Object_Base {
	/* Member Variables */
	private FloatBuffer mVertBuffer = null;
	private FloatBuffer mTexBuffer = null;
	private Core_Vector2D mRenderRatio = null;
	
	/**
	 * mNumAlive counts live entries, so spawn can tell the pool is full without scanning it.
	 */
	private static final int STAR_POOL_SIZE = 50;
	/**
	 * Draw scales by life divided by this value; a star with 0.5 seconds left is drawn at half
	 * size.
	 */
	private static final float STAR_LIFE = 1.0f;
	private int mNumAlive = 0;
	private final Star[] mStars = new Star[STAR_POOL_SIZE];
	
	/**
	 * Default constructor for {@link Effect_StarSpawner}.
	 */
	public Effect_StarSpawner() {
		// Filling the pool here lets spawn find slots even before allocate has run.
		for(int i = 0; i < STAR_POOL_SIZE; i++) {
			mStars[i] = new Star();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.melrovel.shrimpocalypsefree.Object_Base#allocate()
	 */
	@Override
	public void allocate() {
		Core_Vector2D m_size = mRegistry.mLevel.mTileSize;
		mRenderRatio = mRegistry.mVirtualRatio;		
		
		// Set up vertices, which are rendered as a triangle strip
		float vertices[] = {
				m_size.x*mRenderRatio.x*-0.5f, m_size.y*mRenderRatio.y* 0.5f, // Top left.
				m_size.x*mRenderRatio.x*-0.5f, m_size.y*mRenderRatio.y*-0.5f, // Bottom left.
				m_size.x*mRenderRatio.x* 0.5f, m_size.y*mRenderRatio.y* 0.5f, // Top right.
				m_size.x*mRenderRatio.x* 0.5f, m_size.y*mRenderRatio.y*-0.5f  // Bottom right.
		};
		
		// Four bytes per float; native order in a direct buffer is the layout GL reads.
		ByteBuffer vBB = ByteBuffer.allocateDirect(vertices.length * 4);
		vBB.order(ByteOrder.nativeOrder());
		mVertBuffer = vBB.asFloatBuffer();
		mVertBuffer.put(vertices);
		// Rewinding makes GL read from the first vertex rather than from the end of the written
		// data.
		mVertBuffer.position(0);

		// Set up texture coords; again maps to triangle strips.
		float texCoords[] = {
				0.75f, 0.5625f, 0.75f, 0.625f, 0.875f, 0.5625f, 0.875f, 0.625f
		};
		
		ByteBuffer texBB = ByteBuffer.allocateDirect(texCoords.length * 4);
		texBB.order(ByteOrder.nativeOrder());
		mTexBuffer = texBB.asFloatBuffer();
		mTexBuffer.put(texCoords);
		mTexBuffer.position(0);
	}
	
	/* (non-Javadoc)
	 * @see com.melrovel.shrimpocalypsefree.Object_Base#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public synchronized boolean draw(GL10 gl) {
		if(mNumAlive > 0) {
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
			
			for(int i = 0; i < STAR_POOL_SIZE; i++) {
				if(mStars[i].mAlive) {
					gl.glLoadIdentity();
					
					// Local stars skip the camera position and zoom, so they stay fixed on screen
					// while the camera moves.
					if(mStars[i].mLocal) {
						gl.glTranslatef(
								mStars[i].mPosition.x*mRenderRatio.x,
								mStars[i].mPosition.y*mRenderRatio.y,
								0);
						
						gl.glScalef(mStars[i].mLife/STAR_LIFE, mStars[i].mLife/STAR_LIFE, 1.0f);
					} else {
						gl.glTranslatef(
								(mGameCam.mPosition.x + mStars[i].mPosition.x*mRenderRatio.x)*mGameCam.mZoom,
								(mGameCam.mPosition.y + mStars[i].mPosition.y*mRenderRatio.y)*mGameCam.mZoom,
								0);
						
						gl.glScalef(mGameCam.mZoom*(mStars[i].mLife/STAR_LIFE), mGameCam.mZoom*(mStars[i].mLife/STAR_LIFE), 1.0f);
					}
					
					
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4); // Draws the square.
				}
			}
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.melrovel.shrimpocalypsefree.Object_Base#update(float)
	 */
	@Override
	public synchronized void update(float timeDeltaSeconds) {
		if(mNumAlive > 0) {
			for(int i = 0; i < STAR_POOL_SIZE; i++) {
				if(mStars[i].mAlive) {
					mStars[i].mLife -= timeDeltaSeconds;
					
					// An expired star is freed without a final move; life 0.1 with a 0.16 step
					// gives -0.06 and frees the slot.
					if(mStars[i].mLife <= 0.0f) {
						mNumAlive--;
						mStars[i].mAlive = false;
					} else {
						mStars[i].mPosition.add(mStars[i].mVelocity.x*timeDeltaSeconds, mStars[i].mVelocity.y*timeDeltaSeconds);
					}
				}
			}
		}
	}
	
	public synchronized boolean spawn(float xPos, float yPos, float xVel, float yVel, boolean isLocal) {
		// While fewer than 50 are alive, at least one slot is dead, so the search below stops
		// inside the array.
		if(mNumAlive != STAR_POOL_SIZE) {
			// Get the first dead sprite.
			int freeStar = 0;
			
			while(freeStar < STAR_POOL_SIZE && mStars[freeStar].mAlive) {
				freeStar++;
			}
			
			mStars[freeStar].mAlive = true;
			mStars[freeStar].mLife = STAR_LIFE;
			mStars[freeStar].mLocal = isLocal;
			mStars[freeStar].mPosition.set(xPos, yPos);
			mStars[freeStar].mVelocity.set(xVel, yVel);
			
			// Dividing here cancels draw's multiplication by the ratio: xPos 100 with ratio 2 is
			// stored as 50 and drawn at 100. Velocity is not divided.
			if(isLocal) {
				mStars[freeStar].mPosition.x /= mRenderRatio.x;
				mStars[freeStar].mPosition.y /= mRenderRatio.y;
			}
			
			mNumAlive++;
			
			return true;			
		}
		
		return false;
	}
	
	/**
	 * The {@link Star} class.
	 * 
	 * This class describes a Starsparkle.
	 */
	public class Star {
		/* Member Variables */
		// Star life.
		public float mLife = 0.0f;
		
		// Status of the Starsparkle.
		public boolean mAlive = false;
		
		// Star's position.
		public final Core_Vector2D mPosition = new Core_Vector2D();
		
		// Star's velocity.
		public final Core_Vector2D mVelocity = new Core_Vector2D();

		// Local reference?
		public boolean mLocal;
	}
}
