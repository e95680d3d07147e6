/*
 * Runs the level's intro and outro as a state machine: a black fade-in, a ready countdown, the
 * live game, a win or fail banner, and a closing fade to black. update advances the state from
 * frame time, and draw renders whatever the current state needs. triggerEndGame is the only way
 * out of STATE_GAME. All three are synchronized on the instance, so a state change never lands
 * part-way through a draw or update. The GL buffers are built from the registry's resolution and
 * tile size, both in the constructor and on allocate.
 */
package com.melrovel.shrimpocalypsefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Game_State
{
	/**
	 * States run in this numeric order, and update and triggerEndGame step forward with
	 * ++mGameState, so inserting or reordering a value changes which state follows which.
	 */
	public static final int 		STATE_INTRO_START			= 0,
									STATE_INTRO_FADE_IN			= 1,
									STATE_INTRO_READYCOUNT		= 2,
									STATE_GAME					= 3,
									STATE_END_RESULT			= 4,
									STATE_OUTRO_FADE_OUT		= 5,
									STATE_OUTRO_FINISHED		= 6;

	/**
	 * Index of the Go graphic in mCountdownUVs; indices 0 to 2 hold the three countdown digits.
	 */
	private static final int		COUNTDOWN_STAGE_GO			= 3;
	/**
	 * Seconds for a full fade, alpha 1 to 0 or back, and seconds the result banner stays up before
	 * the outro fade.
	 */
	private static final float 		FADE_OUT_TIMER				= 2.0f,
									RESULT_DISPLAY_TIME			= 3.0f;

	/**
	 * Indices into mResultUVs, chosen by Player_LocalInfo's mGameWon flag.
	 */
	private static final int 		GAME_RESULT_FAIL			= 0,
									GAME_RESULT_WIN				= 1;

	public int						mGameState					= STATE_INTRO_START;

	/**
	 * mCurrentFade is the alpha of the black overlay: 1 is fully black and 0 is clear.
	 */
	private float					mCurrentFade				= 1.0f,
									mResultDisplayedTime		= RESULT_DISPLAY_TIME;

	/**
	 * Four RGBA vertices of black; only the alphas at indices 3, 7, 11 and 15 ever change.
	 */
	private float					mAlphaColor[];
	private FloatBuffer				mBlackoutVerts,
									mBlackoutColor;
	private float					mCountdownTimer;

	private FloatBuffer				mCountdownVerts,
									mCountdownUVs[],
									mResultUVs[];

	/**
	 * Copies the current fade into every vertex alpha, then rewinds the buffer so the next
	 * glColorPointer reads from the start.
	 */
	private void updateAlphaBuffer()
	{
		mAlphaColor[15] = mAlphaColor[11] = mAlphaColor[7] = mAlphaColor[3] = mCurrentFade;
		mBlackoutColor.put(mAlphaColor);
		mBlackoutColor.position(0);
	}

	/**
	 * Moves from STATE_GAME to STATE_END_RESULT and blocks touch input; in any other state it does
	 * nothing, so a second call has no effect.
	 */
	public synchronized void triggerEndGame()
	{
		if(mGameState == STATE_GAME)
		{
			Core_Registry.getInstance().mDisableTouchInput = true;
			++mGameState;
		}
	}

	private void allocateBuffers()
	{
		Core_Registry Registry			= Core_Registry.getInstance();
		Core_Vector2D Ratio				= Registry.mVirtualRatio,
					  ActualRes			= Registry.mActualRes,
					  TileSize			= Registry.mLevel.mTileSize;
		int i;

		//	Fade out blackout verts
		float Verts[] =
		{
			0.0f, ActualRes.y,
			0.0f, 0.0f,
			ActualRes.x, ActualRes.y,
			ActualRes.x , 0.0f
		};

		// OpenGL ES pointer calls read direct buffers in native byte order, at 4 bytes per float;
		// every buffer here is built the same way.
		ByteBuffer vBB = ByteBuffer.allocateDirect(Verts.length * 4);
		vBB.order(ByteOrder.nativeOrder());
		mBlackoutVerts = vBB.asFloatBuffer();
		mBlackoutVerts.put(Verts);
		mBlackoutVerts.position(0);

		//	Fade blackout colours
		mAlphaColor = new float[]
		{
			0.0f, 0.0f, 0.0f, mCurrentFade,
			0.0f, 0.0f, 0.0f, mCurrentFade,
			0.0f, 0.0f, 0.0f, mCurrentFade,
			0.0f, 0.0f, 0.0f, mCurrentFade
		};

		ByteBuffer cBB = ByteBuffer.allocateDirect(mAlphaColor.length * 4);
		cBB.order(ByteOrder.nativeOrder());
		mBlackoutColor = cBB.asFloatBuffer();
		mBlackoutColor.put(mAlphaColor);
		mBlackoutColor.position(0);

		//	Countdown verts
		float CountdownVerts[] =
		{
			-0.5f * TileSize.x * Ratio.x,	0.5f * TileSize.y * Ratio.y,
			-0.5f * TileSize.x * Ratio.x, -0.5f * TileSize.y * Ratio.y,
			 0.5f * TileSize.x * Ratio.x,	0.5f * TileSize.y * Ratio.y,
			 0.5f * TileSize.x * Ratio.x, -0.5f * TileSize.y * Ratio.y
		};

		// The countdown quad is one level tile centred on the origin and scaled by the virtual
		// ratio; draw translates it to screen centre and scales it further.
		ByteBuffer vCountdownBB = ByteBuffer.allocateDirect(CountdownVerts.length * 4);
		vCountdownBB.order(ByteOrder.nativeOrder());
		mCountdownVerts = vCountdownBB.asFloatBuffer();
		mCountdownVerts.put(CountdownVerts);
		mCountdownVerts.position(0);

		//	Countdown UVs
		mCountdownUVs = new FloatBuffer[4];
		// Digit i takes column i of eighth-width cells in the 9/16 to 10/16 band, inset 0.01 on
		// each side; for i = 1, u runs from 0.135 to 0.24.
		for(i = 0; i < COUNTDOWN_STAGE_GO; ++i)
		{
			float UVs[] =
			{
				0.01f + i			/ 8.0f,	9.0f / 16.0f,
				0.01f + i				/ 8.0f, 10.0f / 16.0f,
				-0.01f + (1.0f + i)	/ 8.0f, 9.0f / 16.0f,
				-0.01f + (1.0f + i)	/ 8.0f, 10.0f / 16.0f,
			};

			ByteBuffer uvCountdownBB = ByteBuffer.allocateDirect(UVs.length * 4);
			uvCountdownBB.order(ByteOrder.nativeOrder());
			mCountdownUVs[i] = uvCountdownBB.asFloatBuffer();
			mCountdownUVs[i].put(UVs);
			mCountdownUVs[i].position(0);
		}

		//	Go UVs
		float UVs[] =
		{
				0.385f,		9.0f / 16.0f,
				0.385f,		10.0f / 16.0f,
				0.74f,		9.0f / 16.0f,
				0.74f,		10.0f / 16.0f,
		};

		// The Go graphic spans 0.355 in u, about three digit widths, which matches the 3x
		// horizontal scale draw gives it.
		ByteBuffer uvCountdownBB = ByteBuffer.allocateDirect(UVs.length * 4);
		uvCountdownBB.order(ByteOrder.nativeOrder());
		mCountdownUVs[COUNTDOWN_STAGE_GO] = uvCountdownBB.asFloatBuffer();
		mCountdownUVs[COUNTDOWN_STAGE_GO].put(UVs);
		mCountdownUVs[COUNTDOWN_STAGE_GO].position(0);

		//	Result UVs
		mResultUVs = new FloatBuffer[2];

		float PlayerUVs[] =
		{
			0.51f,	8.0f / 16.0f,
			0.51f, 	9.0f / 16.0f,
			0.99f,	8.0f / 16.0f,
			0.99f, 	9.0f / 16.0f
		};

		uvCountdownBB = ByteBuffer.allocateDirect(PlayerUVs.length * 4);
		uvCountdownBB.order(ByteOrder.nativeOrder());
		// A fail result samples u 0.51 to 0.99 of the 8/16 to 9/16 band, and a win samples u 0.01
		// to 0.49.
		mResultUVs[GAME_RESULT_FAIL] = uvCountdownBB.asFloatBuffer();
		mResultUVs[GAME_RESULT_FAIL].put(PlayerUVs);
		mResultUVs[GAME_RESULT_FAIL].position(0);

		float EnemyUVs[] =
		{
			0.01f,	8.0f / 16.0f,
			0.01f, 	9.0f / 16.0f,
			0.49f,	8.0f / 16.0f,
			0.49f, 	9.0f / 16.0f
		};

		uvCountdownBB = ByteBuffer.allocateDirect(EnemyUVs.length * 4);
		uvCountdownBB.order(ByteOrder.nativeOrder());
		mResultUVs[GAME_RESULT_WIN] = uvCountdownBB.asFloatBuffer();
		mResultUVs[GAME_RESULT_WIN].put(EnemyUVs);
		mResultUVs[GAME_RESULT_WIN].position(0);
	}

	/**
	 * Rebuilds every buffer from the current registry values, replacing those made in the
	 * constructor.
	 */
	public void allocate()
	{
		allocateBuffers();
	}

	public Game_State()
	{
		allocateBuffers();
	}

	public synchronized void draw(GL10 gl)
	{
		float Ratio;

		switch(mGameState)
		{
		case STATE_OUTRO_FINISHED:
			break;
		case STATE_OUTRO_FADE_OUT:
			displayEndResult(gl);
			//	Falls through to draw the blackout over the result
		case STATE_INTRO_FADE_IN:
		case STATE_INTRO_START:
			// The blackout is an untextured full-screen quad whose vertex alphas are mCurrentFade;
			// texturing is switched back on afterwards so later textured draws are unaffected.
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mBlackoutVerts);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, mBlackoutColor);
			gl.glDisable(GL10.GL_TEXTURE_2D);

			gl.glLoadIdentity();
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			break;
		case STATE_INTRO_READYCOUNT:
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			// Scale follows the fractional part of the timer, from 0.5 at each whole second up
			// toward 2.5 just before the next. At timer 2.3 the digit index is 2 and the scale is
			// 1.1.
			Ratio = 0.5f + (mCountdownTimer % 1.0f) * 2.0f;
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mCountdownVerts);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCountdownUVs[Math.min((int)mCountdownTimer, COUNTDOWN_STAGE_GO)]);

			gl.glLoadIdentity();
			gl.glTranslatef(Core_Registry.getInstance().mActualRes.x / 2.0f, Core_Registry.getInstance().mActualRes.y / 2.0f, 0.0f);

			if((int)mCountdownTimer == COUNTDOWN_STAGE_GO)
				gl.glScalef(3.0f * Ratio, Ratio, 1.0f);
			else
				gl.glScalef(Ratio, Ratio, 1.0f);

			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			break;
		case STATE_GAME:
			//	Nothing
			break;
		case STATE_END_RESULT:
			displayEndResult(gl);
			break;
		}
	}

	/**
	 * Draws the win or fail banner on the countdown quad at screen centre, stretched 8 by 2; it is
	 * used both while the result shows and under the outro blackout.
	 */
	public void displayEndResult(GL10 gl)
	{
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mCountdownVerts);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mResultUVs[Player_LocalInfo.sSingleton.mGameWon ? GAME_RESULT_WIN : GAME_RESULT_FAIL]);

		gl.glLoadIdentity();
		gl.glTranslatef(Core_Registry.getInstance().mActualRes.x / 2.0f, Core_Registry.getInstance().mActualRes.y / 2.0f, 0.0f);
		gl.glScalef(8.0f, 2.0f, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public synchronized void update(float TimeDelta)
	{
		switch(mGameState)
		{
		// Holds full black for one update before the fade begins.
		case STATE_INTRO_START:
			mCurrentFade = 1.0f;
			mGameState = STATE_INTRO_FADE_IN;
			break;
		case STATE_INTRO_FADE_IN:
			// Alpha drops by TimeDelta / 2, so black to clear takes 2 seconds. The buffer isn't
			// refreshed on reaching zero because the countdown state draws no blackout.
			mCurrentFade -= TimeDelta / FADE_OUT_TIMER;
			if(mCurrentFade <= 0.0f)
			{
				mCurrentFade = 0.0f;
				mGameState = STATE_INTRO_READYCOUNT;
				mCountdownTimer = 0.0f;
			}
			else updateAlphaBuffer();
			break;
		case STATE_INTRO_READYCOUNT:
			mCountdownTimer += TimeDelta;
			// Truncation means STATE_GAME starts once the timer reaches 4.0, which gives three
			// digits and then a full second of Go.
			if((int)mCountdownTimer > COUNTDOWN_STAGE_GO)
				++mGameState;
			break;
		case STATE_GAME:
			break;
		case STATE_END_RESULT:
			// Counts down from RESULT_DISPLAY_TIME; after 3 seconds the outro starts with the
			// overlay fully clear.
			mResultDisplayedTime -= TimeDelta;
			if(mResultDisplayedTime <= 0.0f)
			{
				++mGameState;
				mCurrentFade = 0.0f;
			}
			break;
		case STATE_OUTRO_FADE_OUT:
			// Alpha rises from 0 to 1 over 2 seconds, and the buffer is refreshed on every step,
			// including the clamped final value, so the last frame is fully black.
			mCurrentFade += TimeDelta / FADE_OUT_TIMER;
			if(mCurrentFade >= 1.0f)
			{
				mCurrentFade = 1.0f;
				++mGameState;
			}
			updateAlphaBuffer();
			break;
		}
	}
}
