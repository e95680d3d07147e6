package com.melrovel.shrimpocalypsefree;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import junit.framework.Assert;

/**
 * Singleton pool of textures, indexed in registration order. It remembers the last bound texture
 * to skip repeat binds.
 */
public class Core_TextureManager {
	// Max size of the pool. If it's too small then the program will
	// assert. We shouldn't need to do a realloc of the pool!
	private static final int mTexturePoolSize = 196;

	// Has the OpenGL functionality for binding textures
	// to reduce the numbers of times we bind the textures
	private final ArrayList<Core_Texture> mTexturePool = new ArrayList<Core_Texture>(mTexturePoolSize);

	private Core_Texture mCurrentTexture = null;
	public int mNumTextures = 0;

	// Static instance
	private static Core_TextureManager sSingleton;

	public void shutdown() {
		mCurrentTexture = null;
		mNumTextures = 0;
		mTexturePool.clear();
	}

	public static synchronized Core_TextureManager getInstance() {
		if (sSingleton == null) {
			sSingleton = new Core_TextureManager();
		}
		return sSingleton;
	}

	/**
	 * Indices run from 0 to 195 in registration order, and the 197th registration fails the
	 * assert. shutdown() resets the count, so indices restart at 0.
	 */
	public int register(Core_Texture newTexture) {
		int texIndex = mNumTextures;

		// Assert we can fit the texture into the pool
		Assert.assertTrue("Texture pool too small!", (texIndex < mTexturePoolSize));

		// Good. Now we can continue
		mTexturePool.add(texIndex, newTexture);
		mNumTextures++;

		return texIndex;
	}

	public void bind(int textureIndex, GL10 gl, boolean crop) {
		Core_Texture thisTexture = mTexturePool.get(textureIndex); 
		
		// User is changing the texture?
		if (thisTexture != mCurrentTexture) {
			// We only need to bind it if it's from a different resource ID
			// Has the texture been bound? If it hasn't then set it now
			if (mCurrentTexture == null || thisTexture.mResourceId != mCurrentTexture.mResourceId) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, thisTexture.mTextureName);
			}

			// If these are needed for our sprite batcher, then tell GL to use them for this texture
			if (crop) {
				thisTexture.crop(gl);
			}
			
			mCurrentTexture = thisTexture;
		}
	}

	public Core_Texture getTexture(int textureIndex) {
		return mTexturePool.get(textureIndex);
	}
	
	
	// Gets the current OpenGL texture filter according to the settings
	public int getFilter(int textureIndex) {
		// Texture 0 always uses nearest. The others use linear only when the setting is on.
		if (textureIndex != 0 && Storage_Manager.sSingleton.mTexFilterEnabled) {
			return GL10.GL_LINEAR;
		} else {
			return GL10.GL_NEAREST;
		}
	}
}
