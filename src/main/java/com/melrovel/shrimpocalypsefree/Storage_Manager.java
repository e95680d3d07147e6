/*
 * Shared entry point for the settings flags and for the profile and game saves, which it keeps
 * tied together by UID. loadGame needs a readable profile. When the game save is missing, invalid
 * or belongs to another UID, a fresh save is created under the profile's UID and written out.
 * saveGame writes only when both UIDs match and no crash was flagged, and otherwise reloads
 * instead.
 */
package com.melrovel.shrimpocalypsefree;

import android.content.Context;

public class Storage_Manager
{
	public final static Storage_Manager sSingleton=new Storage_Manager();

	public boolean mMusicEnabled=true;
	public boolean mSoundEnabled=true;
	public boolean mScenicsEnabled=true;
	public boolean mTexFilterEnabled=true;
	
	public boolean mLoggedIn=false;
	
	public final Storage_Profile mProfile=new Storage_Profile();
	public final Storage_Game mGame=new Storage_Game();
	
	Storage_Manager()
	{
		
	}
	
	//--------------------------------------------------------------------------------
	
	public boolean loadGame(final Context context)
	{
		boolean success=true;
		
		if(!mProfile.loadProfile(context))
		{
			success=false;
		}
		else
		{
			// A game save whose UID differs from the profile's is replaced, so the other player's
			// progress is overwritten.
			if(mGame.loadGameSave(context) && Storage_Game.mUID==mProfile.mUID)
			{
				
			}
			else
			{
				mGame.initNewGameSave(mProfile.mUID);
				mGame.saveGameSave(context);
			}
			
			mLoggedIn=true;
		}
		
		return success;
	}
	
	public boolean initNewProfile(final Context context)
	{
		boolean success=true;
		
		if(!mProfile.initNewProfile())
		{
			success=false;
		}
		else
		{
			mProfile.saveProfile(context);
			
			mGame.initNewGameSave(mProfile.mUID);
			mGame.saveGameSave(context);
			
			mLoggedIn=true;
		}
		
		return success;
	}
	
	public boolean saveGame(final Context context)
	{
		boolean success=false;
		
		// A UID of 0 on either side, a mismatch or a crash flag means the in-memory state is not
		// written. It is reloaded from disk instead, and the method reports true.
		if(!UIDCheck() || Player_LocalInfo.sSingleton.mGameCrashed)
		{
			loadGame(context);
			Player_LocalInfo.sSingleton.mGameCrashed=false;
			success=true;
		}
		else
		{
			success=mGame.saveGameSave(context);
		}

		return success;
	}
	
	public final boolean UIDCheck()
	{
		// Zero marks an unset UID, so two zero UIDs still fail the check.
		if(Storage_Game.mUID!=0 && mProfile.mUID!=0)
		{
			if(Storage_Game.mUID==mProfile.mUID)
				return true;
		}
		
		return false;
	}
	
	public boolean saveProfile(final Context context)
	{
		return mProfile.saveProfile(context);
	}
	
	public void trashProfile(final Context context)
	{
		mProfile.deleteProfile(context);
		mLoggedIn=false;
	}
	
	public void trashGameData(final Context context)
	{
		mGame.initNewGameSave(mProfile.mUID);
		mGame.saveGameSave(context);
	}
}
