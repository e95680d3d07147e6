/*
 * Draws a textured sprite straight to screen coordinates with the OES draw-texture extension. It
 * skips drawing when the base class reports the sprite off screen, untextured or hidden. The GL
 * object must implement GL11Ext for the cast to succeed.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class Object_SpriteFast extends Object_Renderable
{
    private final Core_TextureManager mTextureManager = Core_TextureManager.getInstance();

    Object_SpriteFast(){}

    @Override
    public boolean draw(GL10 gl)
    {
        if(!super.draw(gl))
        {
            return false;
        }

        mTextureManager.bind(mTextureID, gl, true);
        ((GL11Ext) gl).glDrawTexfOES(mScreenPosition.x, mScreenPosition.y, 0, mScreenSize.x, mScreenSize.y);
        return true;
    }
}
