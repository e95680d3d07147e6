package com.melrovel.shrimpocalypsefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws bobbing arrows on each level entrance and on the exit. All of them share one quad and one
 * texture region.
 */
public class Effect_ArrowDisplays extends Object_Base {
	/* Member Variables */
	private FloatBuffer mVertBuffer = null;
	private FloatBuffer mTexBuffer = null;
	private Core_Vector2D mRenderRatio = null;

	private static final int ARROW_POOL_SIZE = 4;
	private final Arrow[] mArrows = new Arrow[ARROW_POOL_SIZE];
	private int mNumAlive = 0;
	private float mTimeRunning = 0.0f;

	private final float mArrowScale;
	private final Core_Vector2D mSize;

	/**
	 * Package-private constructor; arrows are sized to the level's tile width.
	 */
	Effect_ArrowDisplays() {
		mArrowScale = 1.0f;
		// Both axes use the tile width, so the arrow quad is always square.
		mSize = new Core_Vector2D(mRegistry.mLevel.mTileSize.x, mRegistry.mLevel.mTileSize.x);
	}

	/* (non-Javadoc)
	 * @see com.melrovel.shrimpocalypsefree.Object_Base#allocate()
	 */
	@Override
	public void allocate() {
		mRenderRatio = mRegistry.mVirtualRatio;

		// Set up vertices, which are rendered as a triangle strip
		float vertices[] = {
				mSize.x*mRenderRatio.x*-0.5f, mSize.y*mRenderRatio.y* 0.5f, // Top left.
				mSize.x*mRenderRatio.x*-0.5f, mSize.y*mRenderRatio.y*-0.5f, // Bottom left.
				mSize.x*mRenderRatio.x* 0.5f, mSize.y*mRenderRatio.y* 0.5f, // Top right.
				mSize.x*mRenderRatio.x* 0.5f, mSize.y*mRenderRatio.y*-0.5f  // Bottom right.
		};

		// Each float takes four bytes. GL reads from a direct buffer in native byte order, and
		// position(0) makes it start at the first vertex.
		ByteBuffer vBB = ByteBuffer.allocateDirect(vertices.length * 4);
		vBB.order(ByteOrder.nativeOrder());
		mVertBuffer = vBB.asFloatBuffer();
		mVertBuffer.put(vertices);
		mVertBuffer.position(0);

		// Set up texture coords; again maps to triangle strips.
		float texCoords[] = {
				0.875f, 0.5625f, 0.875f, 0.625f, 1.00f, 0.5625f, 1.00f, 0.625f
		};

		ByteBuffer texBB = ByteBuffer.allocateDirect(texCoords.length * 4);
		texBB.order(ByteOrder.nativeOrder());
		mTexBuffer = texBB.asFloatBuffer();
		mTexBuffer.put(texCoords);
		mTexBuffer.position(0);

		for(int i = 0; i < ARROW_POOL_SIZE; i++) {
			mArrows[i] = new Arrow();
		}

		// Set up the arrows.
		for(int i = 0; i < mRegistry.mLevel.mNumEntrances; i++) {
			mRegistry.convertTileToWorldPos(mRegistry.mLevel.mEntrances[i].x, mRegistry.mLevel.mEntrances[i].y, mArrows[mNumAlive].mPosition);

			// An entrance in column 0 points at 270 degrees and one in row 0 at 180. Any other
			// entrance keeps the default rotation of 0.
			if(mRegistry.mLevel.mEntrances[i].x == 0) {
				mArrows[mNumAlive].mRotation = 270.0f;
			} else if(mRegistry.mLevel.mEntrances[i].y == 0) {
				mArrows[mNumAlive].mRotation = 180.0f;
			}

			mNumAlive++;
		}

		// And the exit arrow.
		mRegistry.convertTileToWorldPos(mRegistry.mLevel.mExit.x, mRegistry.mLevel.mExit.y, mArrows[mNumAlive].mPosition);
		mArrows[mNumAlive].mRotation = 270.0f;
		mNumAlive++;
	}
	
	/* (non-Javadoc)
	 * @see com.melrovel.shrimpocalypsefree.Object_Base#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public synchronized boolean draw(GL10 gl) {
		if(mNumAlive > 0) {
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

			for(int i = 0; i < mNumAlive; i++) {
				// Reset view, move to the centre of the arrow, rotate,
				// then move up/down depending on time running.
				gl.glLoadIdentity();

				// Adding half the size moves from the stored position to the quad's centre, so the
				// rotation below turns the arrow about its middle.
				gl.glTranslatef(
						(mGameCam.mPosition.x+((mArrows[i].mPosition.x+mSize.x*0.5f)*mRenderRatio.x))*mGameCam.mZoom,
						(mGameCam.mPosition.y+((mArrows[i].mPosition.y+mSize.y*0.5f)*mRenderRatio.y))*mGameCam.mZoom,
						0);

				gl.glRotatef(mArrows[i].mRotation, 0, 0, 1);
				// This comes after the rotation, so the bob runs along the arrow's own axis. |(t
				// mod 1) - 0.5| * 10 is a one-second triangle wave from 0 to 5: t = 0.25 gives 2.5
				// and t = 0.5 gives 0. It also comes before the scale, so the bob distance does
				// not follow the zoom.
				gl.glTranslatef(0, (Math.abs((mTimeRunning%1) - 0.5f)*10)*mRenderRatio.x, 0);

				gl.glScalef(mGameCam.mZoom*mArrowScale, mGameCam.mZoom*mArrowScale, 1.0f);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4); // Draws the square.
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
			// The bob clock only runs while arrows exist.
			mTimeRunning += timeDeltaSeconds;
		}
	}

	/**
	 * The {@link Arrow} class.
	 * 
	 * This class describes an arrow graphic.
	 */
	public class Arrow {
		/* Member Variables */
		// Arrow's position.
		public final Core_Vector2D mPosition = new Core_Vector2D();

		// Arrow's velocity.
		public final Core_Vector2D mVelocity = new Core_Vector2D();

		// Arrow rotation in degrees.
		public float mRotation;
	}
}
