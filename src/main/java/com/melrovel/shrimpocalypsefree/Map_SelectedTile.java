/*
 * Handles tower placement and upgrade selection. drag starts carrying a tower type from the touch
 * point. While dragging, update snaps the selection to the tile under the finger, asks the route
 * worker whether building there is allowed, and draws the range indicator red or green. After
 * drop, update builds the tower and charges its cost once validation passes. clickSelectTower
 * instead pins the selection on an existing tower and opens the upgrade panel, and sellSelected
 * flags a sale that update completes. The public methods and update/draw are synchronized on this
 * object, so they never run at the same time on the shared flags.
 */
package com.melrovel.shrimpocalypsefree;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Map_SelectedTile extends Object_SpriteVBO
{
    /**
     * Tower being upgraded or sold; set while mUpgrading and cleared by endSelectTower.
     */
    private Tower mClickedTower;

    public Map_Tile mSelectedTile = null;
    public boolean mValidTileSelected = false;
    /**
     * Tower type carried by a drag or belonging to the clicked tower; -1 until one is chosen.
     */
    public int mTowerID = -1;
    private float mTowerRange = 0f;

    /**
     * Lets update skip the tile lookup when the test point has not moved since the last update.
     */
    private Core_Vector2D mTestPosition = new Core_Vector2D();
    private Core_Vector2D mPrevTestPosition = new Core_Vector2D();

    /**
     * Tile under the test point and the one from the previous lookup; a difference between them
     * means the finger reached a new tile.
     */
    private Map_Tile mSelectedScreenTile = null;
    private Map_Tile mPreviousScreenTile = null;

    public boolean mDragging = false;
    /**
     * mSelling only becomes true while mUpgrading is set. It blocks new drags, new clicks and
     * endSelectTower until update finishes the sale.
     */
    private boolean mUpgrading = false;
    private boolean mSelling = false;

    private FloatBuffer mRangeVertBuffer = null;
    private FloatBuffer mRangeTexBuffer = null;

    /**
     * INVALID draws with BUFFER_FADE_RED; VALIDATING and VALID draw with BUFFER_FADE_GREEN.
     */
    private final int SELECTION_STATE_INVALID = 0;
    private final int SELECTION_STATE_VALIDATING = 1;
    private final int SELECTION_STATE_VALID = 2;
    private int mCurrentState = SELECTION_STATE_INVALID;

    Map_SelectedTile()
    {
        // Texture -1 with a vertex buffer but no texture coordinates, so the base class draws an
        // untextured quad. mLocalSpace is false, so the position is in world space and follows the
        // camera and zoom.
        super(-1, true, false);
        mLocalSpace = false;
    }

    /**
     * Ignored for negative IDs and while a sale is pending, and any open upgrade selection is
     * closed first. Clearing the tile tracking forces the next update to look up a tile afresh,
     * and the range is read for upgrade level 0.
     */
    public synchronized void drag(int towerID)
    {
        if(towerID >= 0)
        {
            if(!mSelling)
            {
                if(mUpgrading)
                {
                    endSelectTower();
                }
                mDragging = true;
                mPosition.copy(mRegistry.mInputListener.mTouchInput);
                mTowerID = towerID;
                mValidTileSelected = false;
                mSelectedScreenTile = null;
                mPreviousScreenTile = null;
                mTowerRange = mRegistry.mGameStats.getTowerRange(mTowerID, 0);
            }
        }
    }

    /**
     * Only ends the drag. The build happens in the following update, which still sees
     * mValidTileSelected.
     */
    public synchronized void drop()
    {
        mDragging = false;
        mSelectedScreenTile = null;
        mPreviousScreenTile = null;
    }

    /**
     * Ignored during a drag, for a null tower, or while selling. Centres the selection on the
     * tower, marks it valid so it draws green, and reads the range for the tower's current upgrade
     * level.
     */
    public synchronized void clickSelectTower(Tower clickTower, int towerType)
    {
        if(!mDragging)
        {
            if(clickTower != null)
            {
                if(!mSelling)
                {
                    mUpgrading = true;
                    mSelling = false;
                    mClickedTower = clickTower;
                    mTowerID = towerType;
                    mTowerRange = mRegistry.mGameStats.getTowerRange(mTowerID, mClickedTower.mUpgradeLevel);
                    mPosition.copy(mClickedTower.mPosition);
                    mCurrentState = SELECTION_STATE_VALID;
                    mRegistry.mGameMode.mUpgradePanel.activateAtTower(clickTower);
                }
            }
        }
    }
    /**
     * Only flags the sale, and only when an upgrade selection is open and its tower is alive.
     * update carries out the sale once the route worker accepts it.
     */
    public synchronized void sellSelected()
    {
        if(mUpgrading && !mSelling)
        {
            if(mClickedTower.mAlive)
            {
                mSelling = true;
            }
        }
    }

    /**
     * Re-reads the range for the clicked tower's current upgrade level. Has no effect during a
     * drag or when no tower is clicked.
     */
    public synchronized void updateSelectedTowerRange()
    {
        if(!mDragging)
        {
            if(mClickedTower != null)
            {
                mTowerRange = mRegistry.mGameStats.getTowerRange(mTowerID, mClickedTower.mUpgradeLevel);
            }
        }
    }

    /**
     * Returns false and changes nothing when no upgrade selection is open or a sale is pending.
     */
    public synchronized boolean endSelectTower()
    {
        boolean ended = false;
        if(mUpgrading && !mSelling)
        {
            mUpgrading = false;
            mClickedTower = null;
            mRegistry.mGameMode.mUpgradePanel.deactivate();
            ended = true;
        }
        return ended;
    }

    private void setupBuffers()
    {
        // Eleven points of one triangle strip that together cover the square from -1 to 1 around
        // the origin; draw scales it by the tower range.
        final float[] rangeVertPos =
        {
            -1.0f,-1.0f,
            -1.0f,0.0f,
            0.0f,-1.0f,
            0.0f,0.0f,
            1.0f,-1.0f,
            1.0f,0.0f,
            1.0f,1.0f,
            0.0f,0.0f,
            0.0f,1.0f,
            -1.0f,0.0f,
            -1.0f,1.0f
        };

        ByteBuffer rangedBB = ByteBuffer.allocateDirect(rangeVertPos.length * 11);
        rangedBB.order(ByteOrder.nativeOrder());
        mRangeVertBuffer = rangedBB.asFloatBuffer();
        mRangeVertBuffer.put(rangeVertPos);
        ((Buffer) mRangeVertBuffer).position(0);



        // One UV pair per vertex above, in the same order.
        final float[] rangeUVBuffer =
        {
            0.625f,0.8125f,
            0.625f,1.0f,
            1.0f,0.8125f,
            1.0f,1.0f,
            0.625f,0.8125f,
            0.625f,1.0f,
            0.625f,0.8125f,
            1.0f,1.0f,
            1.0f,0.8125f,
            0.625f,1.0f,
            0.625f,0.8125f
        };

        ByteBuffer rangedTexBB = ByteBuffer.allocateDirect(rangeUVBuffer.length * 11);
        rangedTexBB.order(ByteOrder.nativeOrder());
        mRangeTexBuffer = rangedTexBB.asFloatBuffer();
        mRangeTexBuffer.put(rangeUVBuffer);
        ((Buffer) mRangeTexBuffer).position(0);
    }

    /**
     * Only stores the state; draw reads it to pick the colour.
     */
    private void setState(int newState)
    {
        if(mCurrentState != newState)
        {
            mCurrentState = newState;

        }
    }

    public void allocate()
    {
        // The range buffers are built here, before the base class allocates its quad, so draw can
        // point GL at them.
        setupBuffers();
        super.allocate();
    }

    @Override
    public synchronized boolean draw(GL10 gl)
    {
        // Drawn only while dragging or upgrading. BUFFER_NONE is rebound afterwards.
        if(mDragging || mUpgrading)
        {
            if(mCurrentState == SELECTION_STATE_INVALID)
            {
                mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_FADE_RED);
            }
            else
            {
                mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_FADE_GREEN);
            }
            // The base quad has no texture coordinates, so the array is switched off for it. Both
            // branches switch it back on for later drawing.
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // The range indicator is drawn only when the base quad was on screen and rendered.
            if(super.draw(gl))
            {
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

                // Replaces the base quad's pointers with the 11-vertex range mesh.
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mRangeVertBuffer);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mRangeTexBuffer);

                gl.glLoadIdentity();
                // Centred on the selection quad. The mesh spans -1..1, so the half-width is
                // range*ratio*zoom: range 100 at ratio 1.5 and zoom 2 reaches 300 units each way.
                gl.glTranslatef((mScreenSize.x*0.5f) + mScreenPosition.x, (mScreenSize.y*0.5f)+mScreenPosition.y, 0);
                gl.glScalef(mTowerRange*mRenderRatio.x*mGameCam.mZoom, mTowerRange*mRenderRatio.y*mGameCam.mZoom, 1);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 11);
            }
            else
            {
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            }

            mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_NONE);

        }
        return true;
    }

    @Override
    public synchronized void update(float timeDeltaSeconds)
    {
        super.update(timeDeltaSeconds);

        // A pending sale takes priority and is retried on each update until the route check
        // passes. mSelling is cleared before endSelectTower because that method refuses to run
        // while it is set.
        if(mSelling)
        {
            if(mRegistry.mGameMode.mRoute.validateSell(mClickedTower.mTileXPos, mClickedTower.mTileYPos) == Route_Worker.ROUTE_RESULT_PASS)
            {
                mSelling = false;
                mClickedTower.sell();
                mRegistry.mGameMode.mRoute.confirmTestRoute();
                endSelectTower();
            }
        }
        else if(mDragging)
        {
            mTestPosition.copy(mRegistry.mInputListener.mTouchInput);
            // The test point is offset in y by 50 times the vertical ratio, so a ratio of 1.5
            // shifts it by 75.
            mTestPosition.y += 50*mRegistry.mVirtualRatio.y;

            if(!mTestPosition.equals(mPrevTestPosition))
            {
                mPrevTestPosition.copy(mTestPosition);

                mSelectedScreenTile = mRegistry.mGameMode.mMap.findTileAt(mTestPosition.x, mTestPosition.y);
                // Reaching a new tile restarts validation: the quad moves there and shows
                // VALIDATING until validateBuild reports.
                if(mSelectedScreenTile != mPreviousScreenTile)
                {
                    mPosition.copy(mSelectedScreenTile.mPosition);
                    setState(SELECTION_STATE_VALIDATING);
                    mSelectedTile = mSelectedScreenTile;
                    mValidTileSelected = true;
                }
                mPreviousScreenTile = mSelectedScreenTile;
            }

            // validateBuild is polled on every update. INPROGRESS keeps VALIDATING, FAIL gives
            // INVALID (red), and any other result gives VALID.
            if(mValidTileSelected)
            {
                int result = mRegistry.mGameMode.mRoute.validateBuild(mSelectedTile.mXTileIndex, mSelectedTile.mYTileIndex);
                switch(result)
                {
                    case Route_Worker.ROUTE_RESULT_INPROGRESS:
                    {
                        setState(SELECTION_STATE_VALIDATING);
                        break;
                    }
                    case Route_Worker.ROUTE_RESULT_FAIL:
                    {
                        setState(SELECTION_STATE_INVALID);
                        break;
                    }
                    default:
                    {
                        setState(SELECTION_STATE_VALID);
                        break;
                    }
                }
            }
        }
        else
        {
            // After a drop, nothing happens while the route check is still in progress. Once it
            // settles, the selection is cleared. Only on PASS is the test route committed, the
            // tower added and its level-0 cost deducted.
            if(mValidTileSelected)
            {
                if(mRegistry.mGameMode.mRoute.validateBuild(mSelectedTile.mXTileIndex, mSelectedTile.mYTileIndex) != Route_Worker.ROUTE_RESULT_INPROGRESS)
                {
                    mValidTileSelected = false;

                    if(mRegistry.mGameMode.mRoute.validateBuild(mSelectedTile.mXTileIndex, mSelectedTile.mYTileIndex) == Route_Worker.ROUTE_RESULT_PASS)
                    {
                        //Build this.
                        mRegistry.mGameMode.mRoute.confirmTestRoute();
                        mRegistry.mGameMode.mTowerManager.addNewTower(mSelectedTile.mXTileIndex, mSelectedTile.mYTileIndex, mTowerID);
                        Player_LocalInfo.sSingleton.mCash -= mRegistry.mGameStats.getTowerCost(mTowerID, 0);
                    }
                }
            }
        }
    }

}
