/*
 * Implements the surface view's renderer callbacks for a 2D OpenGL ES 1.0 game. surfaceCreated
 * decides whether hardware vertex buffers are used, sets fixed GL state and loads every texture
 * the texture manager lists, giving entries with the same resource id one shared GL texture.
 * sizeChanged sets a pixel-sized orthographic projection and reports the size to the registry.
 * drawFrame allocates the game mode on the first unlocked frame, then clears and draws each frame
 * unless the registry is locked. shutdown releases the grid's hardware buffers.
 */
package com.melrovel.shrimpocalypsefree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

//=========================================================================================
//-----------------------------------------------------------------------------------------
public class Core_OpenGLRenderer implements Core_OpenGLSurfaceView.Renderer
{
    /**
     * Maps each resource id to the first texture loaded from it during one surfaceCreated pass; it
     * is cleared afterwards, so the next pass loads everything again.
     */
    HashMap<Integer, Core_Texture> mTextureObjectHash;
    /**
     * Static, so the RGB_565 setting made in the constructor applies to every instance.
     */
    private static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
    /**
     * Stays true until the first frame drawn while the registry is unlocked.
     */
    private boolean mFirstFrame;
    private Context mContext;
    /**
     * One-element array reused to receive each name from glGenTextures.
     */
    private int[] mTextureNameWorkspace;
    
	//=====================================================================================
	//-------------------------------------------------------------------------------------
	public Core_OpenGLRenderer(Context context)
	{
		mTextureObjectHash = new HashMap<Integer, Core_Texture>(32);
		mFirstFrame = true; 
		mTextureNameWorkspace = new int[1];
		mContext = context;
		
		// Load the bitmaps in 16-bit RGB_565 mode
		sBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	} 
	
	//-------------------------------------------------------------------------------------
	public void drawFrame(GL10 gl)
	{
		// While the registry lock is set nothing is cleared or drawn, and the first-frame
		// allocation waits.
		if(!(Core_Registry.getInstance()).mLock)
		{
			// If this is the first time, allocate memory for entities and the like
			if(mFirstFrame)
			{
				(Core_Registry.getInstance()).mGameMode.allocate();
				(Core_Registry.getInstance()).mInvalidateNextUpdate = true;
				// Cleared after allocating so allocation happens only once.
				mFirstFrame = false;
			}
				
			// Start the frame
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// Resets the modelview matrix so every frame starts drawing from the identity.
			gl.glLoadIdentity();
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
			if( (Core_Registry.getInstance()).mGameMode.mRender )
			{
				(Core_Registry.getInstance()).mGameMode.draw(gl);
			}
		}
		
	}
	
	//-------------------------------------------------------------------------------------
	public int[] getConfigSpec()
	{		
		return null;
	}
	
	//-------------------------------------------------------------------------------------
	public void shutdown(GL10 gl)
	{
		// Hardware buffers are released only if they were in use; the grid reference is dropped
		// either way.
		if( (Core_Registry.getInstance()).mGrid != null && (Core_Registry.getInstance()).mUseHardwareVBOs )
		{
			(Core_Registry.getInstance()).mGrid.releaseHardwareBuffers(gl);
			(Core_Registry.getInstance()).mUseHardwareVBOs = false;
		}
		(Core_Registry.getInstance()).mGrid = null;
	}
	
	//-------------------------------------------------------------------------------------
	public void sizeChanged(GL10 gl, int w, int h)
	{
		gl.glViewport(0, 0, w, h);
		
		/*
		 * Set our projection matrix. This doesn't have to be done
		 * each time we draw, but usually a new projection needs to
		 * be set when the viewport is resized.
		 */
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Origin at the bottom left with one unit per pixel, e.g. 480x800 maps x 0 to 480 and y 0
		// to 800.
		gl.glOrthof(0.0f, w, 0.0f, h, 0.0f, 1.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// Set the actual overall screen real estate being rendered to to the registry
		(Core_Registry.getInstance()).setActualRes(w, h);
	}
	
	//-------------------------------------------------------------------------------------
	public void surfaceCreated(GL10 gl)
	{
		String version = gl.glGetString(GL10.GL_VERSION);
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		String renderer = gl.glGetString(GL10.GL_RENDERER);
		// PixelFlinger is Android's software renderer. Hardware buffers are used only off it, and
		// on a 1.0 version string only if the extensions list vertex_buffer_object.
		boolean isSoftwareRenderer = renderer.contains("PixelFlinger");
		boolean isOpenGL10 = version.contains("1.0"); 
		(Core_Registry.getInstance()).mUseHardwareVBOs = !isSoftwareRenderer && (!isOpenGL10 || extensions.contains("vertex_buffer_object"));
		
		// Global settings
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
		// Depth testing is disabled above, so this has no effect until it is enabled again.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// Always need alpha
		gl.glEnable(GL10.GL_BLEND);
		// Standard alpha blending: result = source * alpha + destination * (1 - alpha).
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Can set global colour once here
		gl.glColor4x(0x10000, 0x10000, 0x10000, 0x10000);
		
		// Enable all-overall 2D texturing
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		// Load all needed textures
		for(int x = 0; x < Core_TextureManager.getInstance().mNumTextures; x++)
		{
			// Every texture is loaded by index before the id map is cleared.
			loadBitmap(mContext, gl, Core_TextureManager.getInstance().getTexture(x), Core_TextureManager.getInstance().getFilter(x));
		}
		 
		// Blow out any texture stuff used during the load process
		mTextureObjectHash.clear();
	}
	
	//-------------------------------------------------------------------------------------
	protected void loadBitmap( Context context, GL10 gl, Core_Texture texture, int filter)
	{
		// Make sure we have a context
		if(context == null)
		{
			// A null context or GL returns silently, leaving the texture's size and name unset.
			return;
		}
		
		// Make sure GL is valid
		if(gl == null)
		{
			return;
		}

		// See if we loaded this texture
		Core_Texture loadedTexture = mTextureObjectHash.get(texture.mResourceId);
		
		// Didn't load this texture yet, lets go
		if(loadedTexture == null)
		{
		    // A new GL name is made only for a resource id not yet seen in this pass.
		    gl.glGenTextures(1, mTextureNameWorkspace, 0);
		    int textureName = mTextureNameWorkspace[0];

		    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);

		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		    // MODULATE multiplies each texel by the current colour, which is how the colours set
		    // by Colour_Buffers tint sprites.
		    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		    		    
		    InputStream is = context.getResources().openRawResource(texture.mResourceId);
		    Bitmap bitmap;
		    try 
		    {
		        bitmap = BitmapFactory.decodeStream(is, null, sBitmapOptions);
		    } 
		    finally 
		    {
		        try 
		        {
		            // The finally block closes the stream even if decoding throws.
		            is.close();
		        } 
		        catch(IOException e) 
		        {
		            // Ignore.
		        }
		    }

		    // Uploads to the bound texture at level 0, before the bitmap is recycled below.
		    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		    
		    mTextureObjectHash.put(texture.mResourceId, texture);
		    
		    texture.mWidth = bitmap.getWidth();
		    texture.mHeight = bitmap.getHeight();

		    // The pixels now live in GL, so the bitmap's memory can be freed.
		    bitmap.recycle();
		    
		    texture.mTextureName = textureName;
		}		
		// This texture is already in memory
		else
		{
			// Duplicate entries copy the size and GL name of the first one loaded.
			texture.mWidth = loadedTexture.mWidth;
			texture.mHeight = loadedTexture.mHeight;
			texture.mTextureName = loadedTexture.mTextureName;
		}
		
		// Crop settings
		texture.calculateCrop();
		
		// Texture error checking
		int error = gl.glGetError();
		// Errors are only logged; the load carries on.
		if(error != GL10.GL_NO_ERROR)
		{
			Log.e("SpriteMethodTest", "Texture Load GLError: " + error);
		}
	} //------------------------------------------------------------------------------------
	

}
//-----------------------------------------------------------------------------------------
