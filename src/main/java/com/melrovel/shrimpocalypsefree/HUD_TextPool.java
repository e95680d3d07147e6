/*
 * Lazily creates a singleton that registers the ten digit textures once and hands the same array
 * to every HUD_TextNumber. generatePool must run before any number display is built, since
 * getNumberArray returns the field as it is and it stays null until then. Calling generatePool
 * again registers ten new textures and replaces the array, while displays built earlier keep the
 * array they cached. HUD_TextNumber indexes this array by digit value, so entry n must be the
 * texture for digit n.
 */
package com.melrovel.shrimpocalypsefree;

public class HUD_TextPool
{
	//Pre-registered digit textures, shared by all number displays
	private int[] mNumTexBuffer;
	
	private HUD_TextPool(){}//private constructor (singleton)

	private static HUD_TextPool sSingleton;
	
	/**
	 * Synchronized so two threads calling at once cannot both create an instance.
	 */
	public static synchronized HUD_TextPool getInstance()
	{
		if( sSingleton == null ) sSingleton = new HUD_TextPool();
		
		return sSingleton;
	}
	
	/**
	 * Returns the live array rather than a copy, so callers share its entries.
	 */
	public int[] getNumberArray(){ return mNumTexBuffer; }
	
	public void generatePool()
	{
		mNumTexBuffer = new int[10];
		mNumTexBuffer[0] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 240, 16, 32 ) );
		mNumTexBuffer[1] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 241, 16, 32 ) );
		mNumTexBuffer[2] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 242, 16, 32 ) );
		mNumTexBuffer[3] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 243, 16, 32 ) );
		mNumTexBuffer[4] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 244, 16, 32 ) );
		mNumTexBuffer[5] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 245, 16, 32 ) );
		mNumTexBuffer[6] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 246, 16, 32 ) );
		mNumTexBuffer[7] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 247, 16, 32 ) );
		mNumTexBuffer[8] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 248, 16, 32 ) );
		mNumTexBuffer[9] = Core_TextureManager.getInstance().register( new Core_TextureTile( R.drawable.spritesheet_global, 249, 16, 32 ) );
	}
}
