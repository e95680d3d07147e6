/*
 * Runs a fixed pool of projectiles plus one Shockwave helper for the game loop. spawnProjectile
 * reuses the first dead pool slot, update advances only live shots, and draw renders live
 * on-screen shots with one shared quad and per-tower-type texture coordinates. allocate builds
 * those GL buffers and must run before draw, since draw hands them to GL directly; the constructor
 * only registers textures.
 */
package com.melrovel.shrimpocalypsefree;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Projectile_Manager extends Object_Base {
	
	/**
	 * Hard cap on shots in flight: once all 100 are alive, further spawns fail.
	 */
	private static final int		mNumProjectiles = 100;	
    private final Projectile[] 		mProjectiles = new Projectile[mNumProjectiles];
    
    private final int[]				mProjTextures;
	private FloatBuffer				mSharedVertBuffer;
	
    private FloatBuffer[]			mTexCoordBuffer;
      
    private final Shockwave			mShockwaves;
		
	public Projectile_Manager() {
		for(int proj = 0; proj < mNumProjectiles; proj++)
			mProjectiles[proj] = new Projectile();    		
		
		/*-- get projectile textures
		 * -----------------------------------------------*/
		mProjTextures = new int[Game_InfoStats.TOWER_TYPE_NOOF];

        for(int type = 0; type < Game_InfoStats.TOWER_TYPE_NOOF; type ++)      	
        	mProjTextures[type] = Core_TextureManager.getInstance().register(new Core_TextureTile(R.drawable.spritesheet_global, (48+ type), 8, 16));

        mShockwaves = new Shockwave();
	}
	
	/**
	 * Linear scan from slot 0, so low slots are reused first; returns null when every slot is
	 * alive.
	 */
	private Projectile findFreeProjectile() {		
		for(int proj = 0; proj< mNumProjectiles; proj++) {
			if(!mProjectiles[proj].mAlive)
				return mProjectiles[proj];
		}
				
		return null;
	}
		
	/**
	 * Returns false and drops the shot when the pool is full, letting callers learn the shot never
	 * fired.
	 */
	public final boolean spawnProjectile(final Core_Vector2D gunVector, final Enemy targetEnemy, final int projType, final float damage, final float shotAngle) {				
		/*-- check the array for a dead projectile
		 * ------------------------------------------------*/
		final Projectile projectile = findFreeProjectile();
			
		if(projectile == null)
			return false;
		else {
			projectile.fire(projType, gunVector, targetEnemy, damage, shotAngle);
		
			return true;
		}
	}

	/**
	 * Shockwaves live in their own helper, and the result is whatever it reports for the spawn.
	 */
	public final boolean spawnShockwave(final Core_Vector2D gunVector, float damageRadius, final float damage) {
		return mShockwaves.spawn(gunVector, damageRadius, damage);
	}
		
	@Override
	public void allocate() {
	    // Half a tile in virtual-screen units, so the quad is centred on the origin and drawProj's
	    // translate places its centre.
	    final float xSize = (mRegistry.mLevel.mTileSize.x * mRegistry.mVirtualRatio.x) * 0.5f;
	    final float ySize = (mRegistry.mLevel.mTileSize.y	* mRegistry.mVirtualRatio.y) * 0.5f;
				
		// Order top-left, bottom-left, top-right, bottom-right forms two triangles as a
		// GL_TRIANGLE_STRIP.
		float[] verts = { -xSize, ySize, 
						-xSize, -ySize,
						xSize, ySize, 
						xSize, -ySize};
				
	    ByteBuffer vBB = ByteBuffer.allocateDirect(verts.length * 4);		// a float is 4 bytes
	    // Native byte order is needed for GL to read the direct buffer's floats correctly.
	    vBB.order(ByteOrder.nativeOrder());
	    mSharedVertBuffer = vBB.asFloatBuffer();
	    // The position is rewound after filling so GL reads from the first vertex.
	    mSharedVertBuffer.put(verts);
	    ((Buffer) mSharedVertBuffer).position(0);

        mTexCoordBuffer = new FloatBuffer[Game_InfoStats.TOWER_TYPE_NOOF];

        for(int type = 0; type < Game_InfoStats.TOWER_TYPE_NOOF; type ++) {
	        Core_Texture boundTex = Core_TextureManager.getInstance().getTexture(mProjTextures[type]);

	        // Texture corners are listed in the same order as the vertices, so each tile corner
	        // lands on the matching quad corner.
	        float[] normalCoords = { boundTex.uMin, boundTex.vMin, 	
	        		boundTex.uMin, boundTex.vMax,	
	        		boundTex.uMax, boundTex.vMin,	
	        		boundTex.uMax, boundTex.vMax};
	        
	        ByteBuffer texBB = ByteBuffer.allocateDirect(normalCoords.length * 4);		// a float is 4 bytes
	        texBB.order(ByteOrder.nativeOrder());
	        mTexCoordBuffer[type] = texBB.asFloatBuffer();
	        mTexCoordBuffer[type].put(normalCoords);
	        ((Buffer) mTexCoordBuffer[type]).position(0);
        }		
	    		
		mShockwaves.allocate();
	}
	
	@Override
    public boolean draw(GL10 gl) {
		// -1 matches no type, so the first drawn shot always sets its texture-coordinate pointer.
		int lastType = -1;
		
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mSharedVertBuffer);
		
		for(int proj = 0; proj < mNumProjectiles; proj++) {		
			Projectile projDeref = mProjectiles[proj];
			
			if(projDeref.mAlive) {
				// Screen coordinates are refreshed before the visibility test that depends on
				// them.
				projDeref.recalculateScreenCoords();
				
				if(projDeref.mOnScreen) {					
					// Coordinates are rebound only when the type differs from the previously drawn
					// shot; pool order is unsorted, so mixed types rebind more often.
					if (lastType != projDeref.mType) {
						lastType = projDeref.mType;

						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordBuffer[lastType]);	
					}

					projDeref.drawProj(gl);
				}	
			}
		}
			    
		mShockwaves.draw(gl);
		
        return true;
    }
	
	@Override
	public void update(float timeDeltaSeconds) {
		// Dead slots are skipped, so a shot that arrives during its update is not advanced again
		// until fire revives it.
		for(int proj = 0; proj < mNumProjectiles; proj++) {
			if(mProjectiles[proj].mAlive)
				mProjectiles[proj].update(timeDeltaSeconds);
		}
		
		mShockwaves.update(timeDeltaSeconds);
	}
}
