/*
 * Root of the game objects: render and update flags, no-op allocate, draw and update hooks, and
 * shared access to the registry singleton and its camera.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

public class Object_Base
{
    public boolean mRender = true;
    public boolean mUpdate = true;

    //Registry access
    protected final Core_Registry mRegistry = Core_Registry.getInstance();
    /**
     * Read when the object is constructed, so the registry's camera must exist before any object
     * is created.
     */
    protected final Camera_Game mGameCam = mRegistry.mCamera;

    public void allocate()
    {
        
    }

    public boolean draw(GL10 gl)
    {
        return true;
    }
    
    public void update(float timeDeltaSeconds)
    {
        
    }
}
