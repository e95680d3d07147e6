package com.melrovel.shrimpocalypsefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Pooled bonus text that rises and shrinks away over TEXT_LIFE seconds.
 */
public class Effect_ScoreBonus extends Object_Base {
	// Text types.
	public static final int TYPE_COMBO_BONUS = 0;
	public static final int TYPE_LATE_BONUS = 1;
	public static final int TYPE_ALLCLEAR_BONUS = 2;
	
	/**
	 * Number of text types. mTexBuffer is sized to match, and each TYPE_ constant indexes its own
	 * texture region.
	 */
	private static final int TYPE_NOOF = 3;
	
	/* Member Variables */
	private FloatBuffer mVertBuffer;
	private final FloatBuffer[] mTexBuffer = new FloatBuffer[TYPE_NOOF];
	private Core_Vector2D mRenderRatio;
	
	private static final int TEXT_POOL_SIZE = 10;
	private static final float TEXT_LIFE = 2.0f;
	private int mNumAlive = 0;
	private final TextSprite[] mText = new TextSprite[TEXT_POOL_SIZE];
	
	/**
	 * Empty constructor - prevents accidental instantiations.
	 */
	Effect_ScoreBonus() { }
	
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
		
		ByteBuffer vBB = ByteBuffer.allocateDirect(vertices.length * 4);
		vBB.order(ByteOrder.nativeOrder());
		mVertBuffer = vBB.asFloatBuffer();
		mVertBuffer.put(vertices);
		mVertBuffer.position(0);
		
		// Set up texture coords; again maps to triangle strips.
		float texCoordsA[] = {
				0.0f, 0.625f, 0.0f, 0.6875f, 0.625f, 0.625f, 0.625f, 0.6875f
		};
		
		ByteBuffer texBB = ByteBuffer.allocateDirect(texCoordsA.length * 4);
		texBB.order(ByteOrder.nativeOrder());
		// Buffers are stored by type constant, not in declaration order, so the A coordinates
		// belong to the all-clear type.
		mTexBuffer[TYPE_ALLCLEAR_BONUS] = texBB.asFloatBuffer();
		mTexBuffer[TYPE_ALLCLEAR_BONUS].put(texCoordsA);
		mTexBuffer[TYPE_ALLCLEAR_BONUS].position(0);
		
		float texCoordsB[] = {
				0.00f, 0.6875f, 0.00f, 0.75f, 0.3125f, 0.6875f, 0.3125f, 0.75f
		};
		
		texBB = ByteBuffer.allocateDirect(texCoordsB.length * 4);
		texBB.order(ByteOrder.nativeOrder());
		mTexBuffer[TYPE_COMBO_BONUS] = texBB.asFloatBuffer();
		mTexBuffer[TYPE_COMBO_BONUS].put(texCoordsB);
		mTexBuffer[TYPE_COMBO_BONUS].position(0);

		float texCoordsC[] = {
				0.3125f, 0.6875f, 0.3125f, 0.75f, 0.625f, 0.6875f, 0.625f, 0.75f
		};
		
		texBB = ByteBuffer.allocateDirect(texCoordsC.length * 4);
		texBB.order(ByteOrder.nativeOrder());
		mTexBuffer[TYPE_LATE_BONUS] = texBB.asFloatBuffer();
		mTexBuffer[TYPE_LATE_BONUS].put(texCoordsC);
		mTexBuffer[TYPE_LATE_BONUS].position(0);
		
		for(int i = 0; i < TEXT_POOL_SIZE; i++) {
			mText[i] = new TextSprite();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.melrovel.shrimpocalypsefree.Object_Base#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public synchronized boolean draw(GL10 gl) {
		if(mNumAlive > 0) {
			// Holds the last bound text type, so consecutive sprites of the same type skip
			// rebinding the texture coordinate pointer.
			int prevBuffer = -1;
			
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertBuffer);
			
			for(int i = 0; i < TEXT_POOL_SIZE; i++) {
				if(mText[i].mAlive) {
					if(prevBuffer != mText[i].mTextType) {
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer[mText[i].mTextType]);
						prevBuffer = mText[i].mTextType;
					}
					
					mRegistry.mColourBuffer.bindBuffer(gl, mText[i].mColor);
					gl.glLoadIdentity();
						
					gl.glTranslatef(
							(mGameCam.mPosition.x + mText[i].mPosition.x*mRenderRatio.x)*mGameCam.mZoom,
							(mGameCam.mPosition.y + mText[i].mPosition.y*mRenderRatio.y)*mGameCam.mZoom,
							0);
					
					// Size shrinks linearly with remaining life because life/TEXT_LIFE falls from
					// 1 to 0. With 0.5 s left the factor is 0.25. An all-clear spawned at scale 2
					// starts at 10 by 2 before zoom.
					gl.glScalef(mGameCam.mZoom*mText[i].mScale.x*(mText[i].mLife/TEXT_LIFE), mGameCam.mZoom*mText[i].mScale.y*(mText[i].mLife/TEXT_LIFE), 1.0f);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4); // Draws the square.
				}
			}
			
			// Colour scheme 0 is bound after the loop, so the last sprite's scheme is not left
			// bound for later drawing.
			mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_NONE);
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.melrovel.shrimpocalypsefree.Object_Base#update(float)
	 */
	@Override
	public synchronized void update(float timeDeltaSeconds) {
		if(mNumAlive > 0) {
			for(int i = 0; i < TEXT_POOL_SIZE; i++) {
				if(mText[i].mAlive) {
					mText[i].mLife -= timeDeltaSeconds;
					
					// mNumAlive drops exactly once per sprite, on the update where its life runs
					// out. This keeps it equal to the number of alive flags.
					if(mText[i].mLife <= 0.0f) {
						mNumAlive--;
						mText[i].mAlive = false;
					} else {
						// With the fixed velocity of (0, 40), text travels 80 units along +y over
						// its two-second life.
						mText[i].mPosition.add(mText[i].mVelocity.x*timeDeltaSeconds, mText[i].mVelocity.y*timeDeltaSeconds);
					}
				}
			}
		}
	}
	
	/**
	 *  Spawn a score bonus text sprite.
	 *  
	 * @param textType - the text type, which controls the graphic.
	 * @param scale - the level of the bonus, which scales the text.
	 */
	public synchronized boolean spawn(int textType, int scale, float xPos, float yPos) {		
		// A full pool drops the request and returns false. Because mNumAlive matches the alive
		// flags, a count below the pool size guarantees the search below finds a dead slot before
		// the end.
		if(mNumAlive != TEXT_POOL_SIZE) {
			// Get the first dead sprite.
			int freeText = 0;
			
			while(freeText < TEXT_POOL_SIZE && mText[freeText].mAlive) {
				freeText++;
			}
			
			mText[freeText].mAlive = true;
			mText[freeText].mLife = TEXT_LIFE;
			mText[freeText].mPosition.set(xPos, yPos);
			// Random colour scheme in the range 1..6.
			mText[freeText].mColor = Helper.getInstance().randomizer.nextInt(6) + 1;
			// textType must be 0..2 because draw indexes mTexBuffer with it, even though the
			// default scale branch accepts any value.
			mText[freeText].mTextType = textType;
			
			// Set appropriate scale and velocity.
			mText[freeText].mVelocity.set(0, 40.0f);
			switch(textType) {
			case TYPE_ALLCLEAR_BONUS:
				mText[freeText].mScale.set(5.0f, 1.0f);
				break;
			case TYPE_COMBO_BONUS:
			case TYPE_LATE_BONUS:			
			default:
				mText[freeText].mScale.set(2.5f, 1.0f);
				break;
			}
			
			// The integer scale multiplies both axes: 3 turns a combo's 2.5 by 1 into 7.5 by 3,
			// and 0 makes the sprite invisible.
			mText[freeText].mScale.cMul(scale);
			
			mNumAlive++;
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * The {@link TextSprite} class.
	 * 
	 * This class describes a text sprite.
	 */
	public class TextSprite {
		/* Member Variables */
		// Sprite life.
		public float mLife = 0.0f;
		
		// Status of the sprite.
		public boolean mAlive = false;
		
		// Sprite's position.
		public final Core_Vector2D mPosition = new Core_Vector2D();
		
		// Sprite's velocity.
		public final Core_Vector2D mVelocity = new Core_Vector2D();

		// Sprite's scale.
		public final Core_Vector2D mScale = new Core_Vector2D();
		
		// Sprite's colour scheme.
		public int mColor;

		// Sprite's text type.
		public int mTextType;		
	}
}
