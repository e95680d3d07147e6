/*
 * Draws a sprite as a four-vertex triangle strip centred on its screen box. allocate builds a quad
 * sized from the tile size and render ratio, and texture coordinates from the registered texture's
 * UV range. It skips either buffer when one was supplied through setVertexBuffer or setTexBuffer,
 * or when allocation was switched off in the constructor. draw recomputes screen coordinates, and
 * drawAsVertexBuffer sets the pointers, moves to the box centre and scales by mScale, adding zoom
 * in world space.
 */
package com.melrovel.shrimpocalypsefree;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Object_SpriteVBO extends Object_Renderable
{
    /**
     * When false, no buffer is built and the matching pointer is not set, so whatever the caller
     * or subclass bound stays in use.
     */
    private boolean bindVertexBuffer = true;
    private boolean bindTexCoordBuffer = true;

    private FloatBuffer mVertexBuffer = null;
    private FloatBuffer mTexCoordBuffer = null;

    public final Core_Vector2D mScale = new Core_Vector2D(1.0f,1.0f);

    protected float[] mColor =
    {
        1f,
        1f,
        1f,
        1f
    };

    Object_SpriteVBO(int textureID, boolean allocVerts, boolean allocTexCoords)
    {
        mTextureID = textureID;
        bindVertexBuffer = allocVerts;
        bindTexCoordBuffer = allocTexCoords;
    }

    public void allocate()
    {
        allocateVertexBuffer();
        allocateTexCoordBuffer();
    }

    public boolean draw(GL10 gl)
    {
        super.draw(gl);
        boolean drawn;

        // Unlike the base class result, a missing texture does not stop drawing; the quad is drawn
        // with texturing turned off.
        if((!mOnScreen) || (!mRender))
        {
            drawn = false;
        }
        else
        {
            //Calculate scale/offset
            drawAsVertexBuffer(gl);
            drawn = true;
        }

        return drawn;
    }

    /**
     * Supplying a buffer turns binding on, and allocate then keeps it because the buffer is no
     * longer null.
     */
    public synchronized void setVertexBuffer(FloatBuffer newVB)
    {
        mVertexBuffer = newVB;
        bindVertexBuffer = true;
    }

    public synchronized void setTexBuffer(FloatBuffer newTB)
    {
        mTexCoordBuffer = newTB;
        bindTexCoordBuffer = true;
    }

    private synchronized void allocateVertexBuffer()
    {
        if(bindVertexBuffer && (mVertexBuffer == null))
        {
            // Half extents, so the quad spans its screen size around the origin: size 32 at ratio
            // 1.5 gives ±24.
            float xSize = (mSize.x*mRenderRatio.x*0.5f);
            float ySize = (mSize.y*mRenderRatio.y*0.5f);
            float[] verts =
            {
                -xSize,ySize,
                -xSize,-ySize,
                xSize,ySize,
                xSize,-ySize
            };
            ByteBuffer vBB = ByteBuffer.allocateDirect(verts.length * 4); // (# of coordinate values * 4 bytes per float)
            vBB.order(ByteOrder.nativeOrder());
            mVertexBuffer = vBB.asFloatBuffer();
            mVertexBuffer.put(verts);
            ((Buffer) mVertexBuffer).position(0);
        }
    }

    private synchronized void allocateTexCoordBuffer()
    {
        if((mTextureID != -1) && bindTexCoordBuffer && (mTexCoordBuffer == null))
        {
            Core_Texture boundTex = Core_TextureManager.getInstance().getTexture(mTextureID);

            // vMin pairs with the +y vertices and vMax with the -y ones, in the same corner order
            // as the vertex quad.
            float[] texCoords =
            {
                boundTex.uMin,boundTex.vMin,
                boundTex.uMin,boundTex.vMax,
                boundTex.uMax,boundTex.vMin,
                boundTex.uMax,boundTex.vMax,
            };

            ByteBuffer texBB = ByteBuffer.allocateDirect(texCoords.length * 4); // (# of coordinate values * 4 bytes per float)
            texBB.order(ByteOrder.nativeOrder());
            mTexCoordBuffer = texBB.asFloatBuffer();
            mTexCoordBuffer.put(texCoords);
            ((Buffer) mTexCoordBuffer).position(0);
        }
    }

    public void drawAsVertexBuffer(GL10 gl)
    {
        if(bindVertexBuffer)
        {
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertexBuffer);
        }
        float zoom = mRegistry.mCamera.mZoom;

        // An untextured sprite draws with GL_TEXTURE_2D disabled, and texturing is enabled again
        // at the end.
        if(mTextureID == -1)
        {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        else
        {
            if(bindTexCoordBuffer)
            {
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordBuffer);
            }
            Core_TextureManager.getInstance().bind(mTextureID, gl, false);
        }

        gl.glLoadIdentity();

        // The vertices are centred, so the translation goes to the box centre: position (100,50)
        // with size (32,32) gives (116,66).
        gl.glTranslatef(((mScreenSize.x*0.5f) + mScreenPosition.x), ((mScreenSize.y*0.5f)+mScreenPosition.y), 0);
        if(mLocalSpace)
        {
            gl.glScalef(mScale.x, mScale.y, 1);
        }
        else
        {
            // Only world-space sprites apply zoom here. The screen size already includes zoom, but
            // the vertices were built without it.
            gl.glScalef(mScale.x*zoom, mScale.y*zoom, 1);
        }
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        if(mTextureID == -1)
        {
            gl.glEnable(GL10.GL_TEXTURE_2D);
        }
    }
}
