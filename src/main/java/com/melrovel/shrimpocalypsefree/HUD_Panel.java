/*
 * One rectangular HUD element that places itself relative to an optional parent panel and its
 * panel set. It draws one quad, textured from a registered texture, or untextured when the texture
 * ID is -1. Its position is resolved afresh on every draw by walking up the parent chain. The
 * set's mScaledPosition is added as a final offset, so the set must compute it before drawing its
 * panels.
 */
package com.melrovel.shrimpocalypsefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class HUD_Panel extends Object_Renderable
{
	private FloatBuffer			mVertexBuffer				= null,
								mTexCoordBuffer				= null;

	private HUD_Panel			mParent						= null;
	protected HUD_PanelSet		mParentSet					= null;

	public boolean				mMoving						= false;
	public Core_Vector2D		mLocalOffset				= new Core_Vector2D();

	protected boolean			mFaded						= false;
	/**
	 * When false, draw keeps the current vertex pointer and relies on an earlier panel of the same
	 * size having set it.
	 */
	private boolean				mBindVerts					= true;

	/**
	 * Extra glScalef factors applied about the panel's origin; the call is skipped when both are
	 * 1.
	 */
	public float				mDrawScaleX					= 1.0f,
								mDrawScaleY					= 1.0f;

	/**
	 * x, y is the offset from the parent panel, or from the set when tParent is null; sX, sY is
	 * the size, multiplied by mRenderRatio when the buffers are built.
	 */
	HUD_Panel(HUD_PanelSet tParentSet, HUD_Panel tParent, int TexID, float x, float y, float sX, float sY, boolean bindVerts)
	{
		mParent = tParent;
		mParentSet = tParentSet;
		mTextureID = TexID;
		mLocalOffset.set(x, y);
		mLocalSpace = true;
		mBindVerts = bindVerts;
		mSize = new Core_Vector2D(sX, sY);
	}

	@Override
	public void allocate()
	{
		allocateBuffers();
	}

	@Override
	public synchronized boolean draw(GL10 gl)
	{
		boolean DrawDrawn = false;

		// The position is resolved before the screen coordinates, so a moved parent or a changed
		// offset shows up in the same frame.
		recalculatePosition(null);
		recalculateScreenCoords();

		if(mOnScreen && mRender)
		{
			// mFaded selects the fade colour buffer; otherwise the plain one is bound.
			if(mFaded)
				mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_FADE);
			else
				mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_NONE);

			if(mBindVerts)
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertexBuffer);

			// An untextured panel turns texturing off for its own draw and back on afterwards.
			if(mTextureID == -1)
				gl.glDisable(GL10.GL_TEXTURE_2D);
			else
			{
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordBuffer);
				Core_TextureManager.getInstance().bind(mTextureID, gl, false);
			}

			gl.glLoadIdentity();
			gl.glTranslatef(mScreenPosition.x + mParentSet.mScaledPosition.x, mScreenPosition.y + mParentSet.mScaledPosition.y, 0.0f);

			if(mDrawScaleX != 1.0f || mDrawScaleY != 1.0f)
				gl.glScalef(mDrawScaleX, mDrawScaleY, 1.0f);

			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			if(mTextureID == -1)
				gl.glEnable(GL10.GL_TEXTURE_2D);

			DrawDrawn = true;
		}

		return DrawDrawn;
	}

	@Override
	public void update(float TimeDelta)
	{
		super.update(TimeDelta);
	}

	/**
	 * Each parent writes its absolute position into this panel's mPosition, and then the local
	 * offset is added. With a parent at (10, 5) and this offset at (2, 3), mPosition becomes (12,
	 * 8), and recPos receives it for the child asking.
	 */
	protected final void recalculatePosition(Core_Vector2D recPos)
	{
		if(mParent != null)
		{
			mParent.recalculatePosition(mPosition);
			mPosition.add(mLocalOffset);
		}
		else
		{
			mPosition.copy(mLocalOffset);
		}

		if(recPos != null)
			recPos.copy(mPosition);
	}

	/**
	 * Builds a quad from the origin to size times mRenderRatio and, for textured panels, UVs from
	 * the texture's u and v limits; mTexCoordBuffer stays null when the ID is -1.
	 */
	private void allocateBuffers()
	{
		float sX = mSize.x * mRenderRatio.x,
			  sY = mSize.y * mRenderRatio.y;

		float Verts[] =
		{
			0.0f, sY,
			0.0f, 0.0f,
			sX, sY,
			sX, 0.0f
		};

		ByteBuffer vBB = ByteBuffer.allocateDirect(Verts.length * 4);
		vBB.order(ByteOrder.nativeOrder());
		mVertexBuffer = vBB.asFloatBuffer();
		mVertexBuffer.put(Verts);
		mVertexBuffer.position(0);

		if(mTextureID != -1)
		{
			Core_Texture boundTex = Core_TextureManager.getInstance().getTexture(mTextureID);
			float UVs[] =
			{
				boundTex.uMin, boundTex.vMin,
				boundTex.uMin, boundTex.vMax,
				boundTex.uMax, boundTex.vMin,
				boundTex.uMax, boundTex.vMax
			};

			ByteBuffer tBB = ByteBuffer.allocateDirect(UVs.length * 4);
			tBB.order(ByteOrder.nativeOrder());
			mTexCoordBuffer = tBB.asFloatBuffer();
			mTexCoordBuffer.put(UVs);
			mTexCoordBuffer.position(0);
		}
	}
}
