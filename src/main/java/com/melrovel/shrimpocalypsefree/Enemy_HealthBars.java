package com.melrovel.shrimpocalypsefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class to render our dynamic enemy health bars.
 * 
 */
public class Enemy_HealthBars extends Object_Renderable {

	private FloatBuffer mVertBuffer = null;
	private final Enemy[] mEnemyList;
	private int mPoolSize;
	
	Enemy_HealthBars(Enemy[] enemyList, int poolSize) {
		super();
		mEnemyList = enemyList;
		mPoolSize = poolSize;
	}

	/* 
	 * Method to allocate the vertex buffers.
	 */
	private void allocateBuffers() {
		Core_Vector2D virtualRatio = mRegistry.mVirtualRatio;
        // The bar sits above the sprite, from 1.0 to 1.15 of its height and from 0.1 to 0.8 of its
        // width. For a 32 by 32 sprite at ratio 1, that is x 0.1 to 25.6 and y 32 to 36.8.
        float vertices[] = { 0.1f, mSize.y*1.15f * virtualRatio.y,		// top left (V2)
        		0.1f, mSize.y * virtualRatio.y,					// bottom left	(V1)
        		mSize.x*virtualRatio.x*0.8f, mSize.y*1.15f * virtualRatio.y,  // top right (V4)
        		mSize.x*virtualRatio.x*0.8f, mSize.y * virtualRatio.y };	    // bottom right	(V3)
						
		// Four bytes per float. Native byte order is needed for OpenGL to read the buffer.
		ByteBuffer vBB = ByteBuffer.allocateDirect(vertices.length*4); 
		vBB.order(ByteOrder.nativeOrder());
		mVertBuffer = vBB.asFloatBuffer();
		mVertBuffer.put(vertices);
		mVertBuffer.position(0);				
	}

	@Override
	public void allocate() {		
		// Buffers are built once. Later allocate calls keep the existing ones.
		if(mVertBuffer == null) {
			allocateBuffers();
		}
	}
	
	@Override
	public boolean draw(GL10 gl) 
	{
		super.draw(gl);
		
		float scale = mRegistry.mCamera.mZoom;
		
		// Point to our vertex buffer
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertBuffer);
        
        // Disable texturing - we just need vertices
        gl.glDisable(GL10.GL_TEXTURE_2D);
               
        // Render each enemy health...
        for( int i = 0; i < mPoolSize; ++i) {
        	// Should be dead before we check for offscreen
        	if(!mEnemyList[i].mDead && mEnemyList[i].mOnScreen) {
                // Each bar is placed at its enemy's screen position. Scaling x by mHealthBarFill
                // shrinks the bar toward x = 0, so half health draws half the width.
                gl.glLoadIdentity();
            	
            	// set translation
            	gl.glTranslatef(mEnemyList[i].mScreenPosition.x, mEnemyList[i].mScreenPosition.y, 0.0f);
            	
            	// set scale
            	gl.glScalef(mEnemyList[i].mHealthBarFill*scale, scale, 1.0f);	//we can get sorts of bad scaling issues here if this is < 0 - hence the check above!
            	                       
		        // Draw the vertices as triangle strip
		        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);    	              	
        	}
        }
        
        // re-enable texture
        gl.glEnable(GL10.GL_TEXTURE_2D);        
        
		return true;
	}
}
