/*
 * Adds screen placement to game objects. Each draw turns the world or local position and size into
 * pixel-space position and size, and sets an on-screen flag by testing that box against the actual
 * resolution. The flag is copied into an optional Screen_Area made by createSelectionArea, which
 * is given the screen position and size vectors. draw returns whether a subclass should actually
 * render.
 */
package com.melrovel.shrimpocalypsefree;

import javax.microedition.khronos.opengles.GL10;

public class Object_Renderable extends Object_Base
{
    public boolean mLocalSpace = false;

    protected Screen_Area mScreenArea = null;

    public int mTextureID = -1;

    public Core_Vector2D mPosition = new Core_Vector2D(0,0);
    /**
     * Both reference the level's and registry's own vector objects, so changes made there are seen
     * here.
     */
    public Core_Vector2D mSize = mRegistry.mLevel.mTileSize;
    public Core_Vector2D mRenderRatio = mRegistry.mVirtualRatio;

    public boolean mOnScreen = false;

    public final Core_Vector2D mScreenPosition = new Core_Vector2D(0,0);
    /**
     * Only an initial value; recalculateScreenCoords overwrites it in place, so the same vector
     * object is kept.
     */
    public final Core_Vector2D mScreenSize = new Core_Vector2D((mSize.x * mRenderRatio.x),(mSize.y * mRenderRatio.y));

    @Override
    public boolean draw(GL10 gl)
    {
        super.draw(gl);
        recalculateScreenCoords();

        return (mOnScreen && (mTextureID != -1) && mRender);
    }

    public final void recalculateScreenCoords()
    {
        // Local space ignores the camera: position (10,20) at ratio 2 gives screen (20,40). World
        // space adds the camera position and then zooms: with camera (5,0) and zoom 2 the same
        // tile gives (50,80).
        if(mLocalSpace)
        {
            mScreenSize.set((mSize.x * mRenderRatio.x), (mSize.y * mRenderRatio.y));
            mScreenPosition.set((mPosition.x * mRenderRatio.x),(mPosition.y * mRenderRatio.y));
        }
        else
        {
            mScreenSize.set((mSize.x * mRenderRatio.x)*mGameCam.mZoom, (mSize.y * mRenderRatio.y)*mGameCam.mZoom);
            mScreenPosition.set(((mGameCam.mPosition.x+(mPosition.x * mRenderRatio.x))*mGameCam.mZoom),((mGameCam.mPosition.y+(mPosition.y * mRenderRatio.y))*mGameCam.mZoom));
        }

        // Counts as off screen only when the box lies wholly past 0 or the actual resolution on
        // some axis; a partly visible box counts as on screen.
        if(
            (mScreenPosition.x > mRegistry.mActualRes.x) ||
            ((mScreenPosition.x + mScreenSize.x) < 0) ||
            (mScreenPosition.y > mRegistry.mActualRes.y) ||
            ((mScreenPosition.y + mScreenSize.y) < 0)
        )
        {
            mOnScreen = false;
            if(mScreenArea != null)
            {
                mScreenArea.mOnScreen = false;
            }
        }
        else
        {
            mOnScreen = true;
            if(mScreenArea != null)
            {
                mScreenArea.mOnScreen = true;
            }
        }
    }

    /**
     * Replaces any previous area; the new one is the area whose on-screen flag is kept in sync.
     */
    public Screen_Area createSelectionArea(int buttonPriority, boolean startEnabled, boolean catchClicks, boolean catchDrags)
    {
        mScreenArea = new Screen_Area(mScreenPosition, mScreenSize, this, buttonPriority, startEnabled, catchClicks, catchDrags);
        return mScreenArea;
    }

    public void onScreenClick(){}

    public void onScreenDrag(){}

    public void onScreenDrop(){}
}
