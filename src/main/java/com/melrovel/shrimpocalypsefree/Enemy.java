package com.melrovel.shrimpocalypsefree;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is a class used to store the data for an enemy. It is rendered by the enemy manager class, which contains a pool of these.
 *
 */
public class Enemy extends Object_Renderable {

    /**
     * Pool slots start dead so the manager can hand them out. respawn only sets up a dead slot and
     * returns false for a live one.
     */
    public boolean mDead = true;
    public int mEnemyType = 0;

    // Changes on every respawn, reset to 0 on death
    public int mAssignedID = 0;

    public float mHealthBarFill = 1.0f;
    public float mEnemyLifeSpan = 0.0f;

    private float mMaxHits = 1.0f;

    private float mCurrentHits = 1.0f;
    private float mFreezeTimer = 0.0f;
    private int mCurrentAnimFrame = 0;
    private float mCurrentFrameTime = 0.0f;

    private FloatBuffer[] mAnimationBuffer = null;
    private FloatBuffer mTexBuffer = null;

    private float mRotation = 0.0f;
    private final Core_Vector2D mScale = new Core_Vector2D(1.0f, 1.0f);

    private float mMoveSpeed = 1.0f;
    /**
     * Must be above zero: update uses it as the modulus of the frame counter, and the animation
     * buffer has no entry at or past it.
     */
    private int mNumAnimFrames = 2;
    private float mTimePerFrame = 1.0f;

    /**
     * Progress from mCurrentPosition to mTargetPosition, from 0 to 1. On reaching a tile, 1 is
     * subtracted so the remainder carries into the next step.
     */
    private float mLerp = 0.0f;

    public Route_TileRef mCurrentTile = null;
    public Route_TileRef mTargetTile = null;
    private Route_Finder mRoute = null;
    private final Core_Vector2D mCurrentPosition = new Core_Vector2D();
    private final Core_Vector2D mTargetPosition = new Core_Vector2D();

    public boolean mAirEnemy = false;
    private float mFlightSpeedPerSec = 0.0f;

    /**
     * Constructor for the enemy class.
     * @param routeCalc reference to the route calculator class.
     */
    Enemy(Route_Finder routeCalc)
    {
        super();
        mRoute = routeCalc;
    }

    /**
     * Publicly accessible method to respawn this enemy
     * @param textureID texture to use
     * @param animationBuffer animation data
     * @param enemyType type of enemy to set-up
     * @param assignedID id given to this spawn
     * @return true if respawned, false otherwise
     */
    public synchronized boolean respawn(int textureID, FloatBuffer[] animationBuffer, int enemyType, int assignedID)
    {
        boolean respawned = false;

        if(mDead)
        {
            //init basic vars
            mEnemyType = enemyType;
            mAssignedID = assignedID;
            // mMoveSpeed is in tiles per second. Ground enemies add it to mLerp, and flyers
            // multiply it by the tile width.
            mMoveSpeed = mRegistry.mGameStats.getEnemySpeed(mEnemyType);
            mNumAnimFrames = Game_InfoStats.mEnemyAnimFrames[mEnemyType];
            mTimePerFrame = Game_InfoStats.mEnemyAnimFrameTime[mEnemyType];
            mMaxHits = mRegistry.mGameStats.getEnemyHits(mEnemyType);
            mCurrentHits = mMaxHits;
            mHealthBarFill = 1.0f;
            mFreezeTimer = 0.0f;
            mDead = false;
            mTextureID = textureID;
            mRotation = 0.0f;
            mEnemyLifeSpan = 0.0f;
            mAnimationBuffer = animationBuffer;

            //init anim
            mCurrentAnimFrame = 0;
            setAnimFrame();

            //init position - the gull is the flying enemy
            if( mEnemyType == Game_InfoStats.ENEMY_TYPE_GULL )
            {
                // Flyers start in column 0 near the middle row. The cast truncates toward zero, so
                // the offset is -2 to 2, or -3 only when nextFloat returns exactly 0. With 12 rows
                // that gives rows 4 to 8.
                mRegistry.convertTileToWorldPos(0, (mRegistry.mLevel.mNumYTiles/2) + (int)(Helper.getInstance().randomizer.nextFloat()*6.0f-3.0f), mPosition);
                mCurrentPosition.copy(mPosition);
                // With a tile width of 32 and a speed of 1.5, this is 48 world units per second.
                mFlightSpeedPerSec = mRegistry.mLevel.mTileSize.x * mMoveSpeed;
                mAirEnemy = true;
                mScale.y = 2.0f;

                mCurrentTile = null;
                mTargetTile = null;
            }
            else
            {
                mCurrentTile = mRoute.getStartPoint();
                mRegistry.convertTileToWorldPos(mCurrentTile.x, mCurrentTile.y, mPosition);
                mCurrentPosition.copy(mPosition);
                mAirEnemy = false;
                // findNextTile reads mCurrentTile and mCurrentPosition, so they are set first.
                // mLerp is reset afterwards so the first step starts exactly on the start tile.
                findNextTile();
                mLerp = 0.0f;
                mScale.y = 1.0f;
            }

            //only get here if we were dead, so have respawned, ok to set retval
            respawned = true;
        }

        return respawned;
    }

    /**
     * Update method, called when our parent manager updates our state.
     * @param timeDeltaSeconds time since last frame.
     */
    @Override
    public synchronized void update(float timeDeltaSeconds)
    {
        if(mDead) {
            return;
        }

        super.update(timeDeltaSeconds);
        // Life span adds the unslowed delta, so freezing does not delay the 180 second check in
        // takeHit.
        mEnemyLifeSpan += timeDeltaSeconds;

        //freeze out time modifications first part
        if(mFreezeTimer > 0.0f) {
            // The freeze factor is applied here and again below. If the factor were 0.5, animation
            // would run at half speed and movement at a quarter.
            mFreezeTimer -= timeDeltaSeconds;
            timeDeltaSeconds *= Game_InfoStats.getFreezeFactor();
        }

        //animation update
        mCurrentFrameTime -= timeDeltaSeconds;
        // At most one frame advances per update. setAnimFrame resets the timer to a full frame
        // time and drops any overshoot.
        if(mCurrentFrameTime <= 0.0f) {
            mCurrentAnimFrame = (mCurrentAnimFrame+1) % mNumAnimFrames;
            setAnimFrame();
        }

        //freeze out time modifications second part
        if(mFreezeTimer > 0.0f) {
            // mFreezeTimer was already reduced above. On the update where it runs out, animation
            // is slowed but movement is not.
            timeDeltaSeconds *= Game_InfoStats.getFreezeFactor();
        }

        //movement calc
        if( mEnemyType == Game_InfoStats.ENEMY_TYPE_GULL )
        {
            // Flyers ignore the route and move only along x until they pass the right edge of the
            // level.
            mPosition.x += mFlightSpeedPerSec*timeDeltaSeconds;
            if( mPosition.x >= mRegistry.mLevel.mNumXTiles*mRegistry.mLevel.mTileSize.x )
            {
                reachedExit();
            }
        }
        else
        {
            mLerp += mMoveSpeed*timeDeltaSeconds;
            // The exit is checked on arrival at the target tile. Otherwise the enemy steps onto
            // the target, and the leftover mLerp (for example 1.3 becomes 0.3) keeps speed
            // independent of frame rate.
            if(mLerp >= 1.0f) {
                if(mTargetTile.cost == Route_TileTypes.TILE_INDEX_END) {
                    reachedExit();
                    return; //dead now, so exit!
                }
                else {
                    mCurrentTile = mTargetTile;
                    mCurrentPosition.copy(mTargetPosition);
                    findNextTile();
                    mLerp -= 1.0f;
                }
            }

            // When stuck, target and current positions are equal, so the enemy stays put while
            // mLerp runs up to the next search.
            mPosition.lerp(mCurrentPosition, mTargetPosition, mLerp);
        }
    }

    private final void reachedExit() {
        //lose a life
        if(Player_LocalInfo.sSingleton.mCurrLives > 0) {
            Player_LocalInfo.sSingleton.mCurrLives--;
            if(Player_LocalInfo.sSingleton.mCurrLives <= 0) {
                Player_LocalInfo.sSingleton.mGameEnd = true;
                Player_LocalInfo.sSingleton.mGameWon = false;
                mRegistry.mGameMode.mGameState.triggerEndGame();
            }
        }
        //get rid of this enemy
        mDead  = true;
        mAssignedID = 0;
    }

    /**
     * Method to turn to the next tile when required.
     */
    public final void findNextTile()
    {
        boolean found = false;

        // Neighbours are tried in a fixed order: right, y-1, y+1, left. The first match wins, and
        // the rotation turns the sprite to face that way.
        if(tryTile(mCurrentTile.x+1,mCurrentTile.y)) {
            mRotation = 270.0f;
            found = true;
        }
        else if(tryTile(mCurrentTile.x,mCurrentTile.y-1)) {
            mRotation = 0.0f;
            found = true;
        }
        else if(tryTile(mCurrentTile.x,mCurrentTile.y+1)) {
            mRotation = 180.0f;
            found = true;
        }
        else if(tryTile(mCurrentTile.x-1,mCurrentTile.y)) {
            mRotation = 90.0f;
            found = true;
        }

        if(found) {
            mRegistry.convertTileToWorldPos(mTargetTile.x, mTargetTile.y, mTargetPosition);
        }
        else {
            // With no neighbour found, the enemy targets its own tile. The search runs again the
            // next time mLerp reaches 1.
            mTargetTile = mCurrentTile;
            mTargetPosition.copy(mCurrentPosition);
        }
    }

    private synchronized boolean tryTile(int newX, int newY) {
        // The bounds check comes before the lookup, and the cost array is indexed [y][x].
        if( newX >= 0 && newX < mRegistry.mLevel.mNumXTiles && newY >= 0 && newY < mRegistry.mLevel.mNumYTiles ) {
            Route_TileRef newTile = mRoute.mRouteCostArray[newY][newX];
            if( (mCurrentTile.cost == Route_TileTypes.TILE_INDEX_START && newTile.cost > 0)
            || newTile.cost == (mCurrentTile.cost-1)
            || newTile.cost == Route_TileTypes.TILE_INDEX_END)
            {
                // A neighbour is accepted if it is the destination, has a cost one lower than the
                // current tile (so costs fall toward the exit), or, from the start tile, has any
                // positive cost.
                mTargetTile = newTile;
                return true;
            }
        }

        return false;
    }

    private void setAnimFrame() {
        // Entries at or past the type's frame count are null, so mCurrentAnimFrame must stay below
        // mNumAnimFrames.
        mTexBuffer = mAnimationBuffer[mCurrentAnimFrame];
        mCurrentFrameTime = mTimePerFrame;
    }

    /**
     * Method called when it is time to render this object - not to be called outside the manager.
     * @param gl GL10 context
     */
    @Override
    public boolean draw(GL10 gl)
    {
        boolean drawn = false;

        // Screen coordinates are recalculated before the visibility test, so mOnScreen is up to
        // date for this draw.
        recalculateScreenCoords();
        if(!mOnScreen || mDead) {
            return drawn;
        }

        if(mFreezeTimer > 0.0f) {
            // Frozen enemies draw with BUFFER_BLUE. The manager rebinds BUFFER_NONE after drawing
            // all enemies.
            mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_BLUE);
        } else {
            mRegistry.mColourBuffer.bindBuffer(gl, Colour_Buffers.BUFFER_NONE);
        }

        // Point to our texture buffers
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

        // The shared quad is centred on the origin. Translating to the sprite centre makes the
        // rotation turn about that centre. The scale is applied to the vertices first, and
        // mScale.y of 2 stretches flyers vertically.
        gl.glLoadIdentity();

        // translate to reference within draw list
        gl.glTranslatef(mScreenSize.x*0.5f + mScreenPosition.x, mScreenSize.y*0.5f + mScreenPosition.y, 0.0f);

        //rotation
        if(mRotation != 0.0f) {
            gl.glRotatef(mRotation, 0.0f, 0.0f, 1.0f);
        }

        // Scale
        gl.glScalef(mGameCam.mZoom*mScale.x, mGameCam.mZoom*mScale.y, 1.0f);

        // Draw the vertices as triangle strip
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        drawn = true;

        return drawn;
    }

    /**
     * Method to damage an enemy.
     * @param damage amount to take off thie enemies hit health
     * @param slowing whether the hit was a slowing one (for the ice projectile etc.)
     */
    public synchronized void takeHit(float damage, boolean slowing)
    {
        // A hit on a live enemy with damage at or above its remaining hits kills it at once.
        mCurrentHits -= damage;
        if(mCurrentHits <= 0.0f)
        {
            mDead = true;
            mAssignedID = 0;

            Sound_Manager.playSound(Sound_Manager.SOUND_POP);

            // Score, cash and bonuses are only given while the game has not ended. The sound and
            // death stars always play.
            if(!Player_LocalInfo.sSingleton.mGameEnd) {
                Player_LocalInfo.sSingleton.mBaseScore += mRegistry.mGameStats.getEnemyPoints(mEnemyType);
                Player_LocalInfo.sSingleton.mCash += mRegistry.mGameStats.getEnemyBounty(mEnemyType);
                Storage_Game.mKillCount++;
                mRegistry.mGameMode.mTextHUD.spinScoreTo(Player_LocalInfo.sSingleton.mBaseScore);
                Enemy_Manager.mLastKillPos.copy(mPosition);

                if( isNearExit() && !Player_LocalInfo.sSingleton.mGameEnd ) {
                    // A kill close to the exit adds twice the enemy's points to the late score.
                    Player_LocalInfo.sSingleton.mLateScore += Core_Registry.getInstance().mGameStats.getEnemyPoints(mEnemyType)*2;
                    mRegistry.mGameMode.mScoreBonus.spawn(Effect_ScoreBonus.TYPE_LATE_BONUS, 1, mPosition.x, mPosition.y);
                }

                if(mEnemyLifeSpan > 180.0f) {
                    mRegistry.mGameMode.triggerInGameAchieve(Achievements.ACHIEVEMENT_LONG_LIFE);
                }
            }

            //spawn death stars
            for(int i = 0; i < 4; i++) {
                // Four stars leave in random whole-degree directions, starting 10 units from the
                // sprite centre and moving at 40 units along that direction.
                int angle = (int)(Helper.getInstance().randomizer.nextFloat()*360.0f);
                float directionX = Helper.getInstance().fast_sin(angle);
                float directionY = Helper.getInstance().fast_cos(angle);

                mRegistry.mGameMode.mStars.spawn(mPosition.x + mSize.x*0.5f + directionX*10.0f,
                        mPosition.y + mSize.y*0.5f + directionY*10.0f,
                        directionX*40.0f,
                        directionY*40.0f,
                        false);
            }
        }
        else
        {
            // Only reached with hits above zero, so the fill stays positive, as the health bar
            // scale needs. For example, 3 hits left of 4 gives 0.75. mMaxHits must not be zero.
            mHealthBarFill = mCurrentHits / mMaxHits;

            // Set a freeze if needed
            if(slowing) {
                // A slowing hit resets the freeze to 2 seconds rather than adding to it. A killing
                // hit sets no freeze.
                mFreezeTimer = Game_InfoStats.mFreezeTime;
            }
        }
    }

    protected final boolean isNearExit() {
        // Flyers are near the exit within 4 tile widths of the right edge: with 20 tiles of width
        // 32, that means x of 512 or more. Ground enemies count when their tile's route cost is 0
        // to 4, which excludes the negative start and destination markers.
        return (mEnemyType == Game_InfoStats.ENEMY_TYPE_GULL) ? (mPosition.x + mRegistry.mLevel.mTileSize.x*Enemy_Manager.TILES_FOR_LATE_BONUS >= mRegistry.mLevel.mNumXTiles*mRegistry.mLevel.mTileSize.x)
                : (mCurrentTile.cost >= 0 && mCurrentTile.cost <= Enemy_Manager.TILES_FOR_LATE_BONUS);
    }

}
