/*
 * Keeps a tile mesh in three native-order direct buffers. The constructor fills the index list
 * once, set writes one tile's corners and texture coordinates, and draw issues one indexed
 * triangle draw. generateHardwareBuffers copies the current contents into buffer objects and
 * switches draw to them. After that, set calls no longer reach the screen until
 * releaseHardwareBuffers deletes the objects and generateHardwareBuffers runs again.
 */
package com.melrovel.shrimpocalypsefree;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The map's tile mesh: one quad (4 vertices, 2 triangles) per tile, all drawn in one call from
 * direct buffers, or from vertex buffer objects once generateHardwareBuffers has made them.
 */
public class Map_Grid
{
	private final FloatBuffer mVertexBuffer;
	private final FloatBuffer mTexCoordBuffer;
	private final CharBuffer mIndexBuffer;
	private final int mNumXTiles;
	/**
	 * Six indices per tile: two triangles that share vertices 1 and 2.
	 */
	private final int mIndexCount;

	private boolean mUseHardwareBuffers = false;
	private final int[] mBufferNames = new int[3];		// vertices, tex coords, indices

	/**
	 * Each tile has 4 vertices of 2 floats of 4 bytes, so each float buffer takes 32 bytes per
	 * tile. A 30 by 20 map gives 600 tiles, 19200 bytes per float buffer, and 3600 indices of 2
	 * bytes each.
	 */
	public Map_Grid(int numXTiles, int numYTiles)
	{
		mNumXTiles = numXTiles;
		int numTiles = numXTiles * numYTiles;
		mIndexCount = numTiles * 6;

		ByteBuffer vBB = ByteBuffer.allocateDirect(numTiles * 4 * 2 * 4);
		vBB.order(ByteOrder.nativeOrder());
		mVertexBuffer = vBB.asFloatBuffer();

		ByteBuffer texBB = ByteBuffer.allocateDirect(numTiles * 4 * 2 * 4);
		texBB.order(ByteOrder.nativeOrder());
		mTexCoordBuffer = texBB.asFloatBuffer();

		// Indices are 16-bit chars drawn as GL_UNSIGNED_SHORT, so vertex numbers must stay below
		// 65536, which allows at most 16384 tiles.
		ByteBuffer iBB = ByteBuffer.allocateDirect(mIndexCount * 2);
		iBB.order(ByteOrder.nativeOrder());
		mIndexBuffer = iBB.asCharBuffer();

		// Vertices per tile: 0 top left, 1 bottom left, 2 top right, 3 bottom right
		for(int tile = 0; tile < numTiles; tile++)
		{
			// Tile 2 uses vertices 8 to 11 with indices 8, 9, 10, 10, 9, 11. That is top-left,
			// bottom-left, top-right, then top-right, bottom-left, bottom-right, and both
			// triangles wind the same way.
			char first = (char)(tile * 4);
			mIndexBuffer.put(first);
			mIndexBuffer.put((char)(first + 1));
			mIndexBuffer.put((char)(first + 2));
			mIndexBuffer.put((char)(first + 2));
			mIndexBuffer.put((char)(first + 1));
			mIndexBuffer.put((char)(first + 3));
		}
		((Buffer) mIndexBuffer).position(0);
	}

	/**
	 * The tile's top edge gets vMin, as bitmap rows load top first (see Object_SpriteVBO).
	 */
	public void set(int x, int y, Map_Tile tile, float uMin, float uMax, float vMin, float vMax)
	{
		// Absolute puts at the tile's slot leave the positions unchanged. On a 30-wide map, tile
		// (2, 1) starts at float (30 * 1 + 2) * 8 = 256 and fills floats 256 to 263. x must be
		// below mNumXTiles, or the write lands in another tile's slot.
		int index = (mNumXTiles * y + x) * 8;
		float left = tile.mPosition.x;
		float bottom = tile.mPosition.y;
		float right = left + tile.mSize.x;
		float top = bottom + tile.mSize.y;

		// Corner order matches the vertex numbering the constructor's indices use.
		float[] verts = { left, top, left, bottom, right, top, right, bottom };
		float[] texCoords = { uMin, vMin, uMin, vMax, uMax, vMin, uMax, vMax };
		for(int n = 0; n < 8; n++)
		{
			mVertexBuffer.put(index + n, verts[n]);
			mTexCoordBuffer.put(index + n, texCoords[n]);
		}
	}

	public void draw(GL10 gl, boolean useTexture)
	{
		if(!mUseHardwareBuffers)
		{
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertexBuffer);
			if(useTexture)
			{
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordBuffer);
			}
			gl.glDrawElements(GL10.GL_TRIANGLES, mIndexCount, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		}
		else
		{
			GL11 gl11 = (GL11) gl;
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mBufferNames[0]);
			// With a buffer bound, the final 0 is a byte offset into that buffer, not client
			// memory.
			gl11.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
			if(useTexture)
			{
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mBufferNames[1]);
				gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
			}
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mBufferNames[2]);
			gl11.glDrawElements(GL10.GL_TRIANGLES, mIndexCount, GL10.GL_UNSIGNED_SHORT, 0);

			// Unbound again, so the other objects' direct buffers work
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	}

	/**
	 * Only works on a GL11 context; on plain GL10, or when buffers already exist, it does nothing
	 * and draw keeps its current path.
	 */
	public void generateHardwareBuffers(GL10 gl)
	{
		if(!mUseHardwareBuffers && (gl instanceof GL11))
		{
			GL11 gl11 = (GL11) gl;
			gl11.glGenBuffers(3, mBufferNames, 0);

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mBufferNames[0]);
			// Buffer capacity is in floats, so times 4 gives the byte size.
			gl11.glBufferData(GL11.GL_ARRAY_BUFFER, mVertexBuffer.capacity() * 4, mVertexBuffer, GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mBufferNames[1]);
			gl11.glBufferData(GL11.GL_ARRAY_BUFFER, mTexCoordBuffer.capacity() * 4, mTexCoordBuffer, GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, mBufferNames[2]);
			gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexCount * 2, mIndexBuffer, GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);

			mUseHardwareBuffers = true;
		}
	}

	public void releaseHardwareBuffers(GL10 gl)
	{
		if(mUseHardwareBuffers)
		{
			((GL11) gl).glDeleteBuffers(3, mBufferNames, 0);
			// Later draws go back to the direct buffers, which still hold the data last passed to
			// set.
			mUseHardwareBuffers = false;
		}
	}
}
