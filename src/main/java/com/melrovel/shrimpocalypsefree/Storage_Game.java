/*
 * Holds the player's game progress in static fields and moves it to and from an encrypted save
 * file. saveGameSave writes the fields in a fixed order, encrypts the bytes with Storage_Encrypt
 * and writes them to app-private storage and then to a copy on external storage. loadGameSave
 * reads the private file, falls back to the copy, then decrypts and reads the same fields back in
 * the same order. The read and write order must match field for field, and a sentinel int decides
 * whether a load counts as valid. initNewGameSave resets every field for a fresh player.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class Storage_Game
{
	private final static int GAME_SAVE_VERSION=2;
	private final static int SAVE_SLOT_MAIN=0;
	private final static int SAVE_SLOT_BACKUP=1;
	private final static int mTestInt=0x307DC597;//sentinel value checked when loading
	
	/**
	 * SAVE_SLOT_MAIN names a file in app-private storage, and SAVE_SLOT_BACKUP is an absolute path
	 * on external storage.
	 */
	private final static String fileName[]={"dinoShrimp.crb","/sdcard/dinoShrimp.crb"};

	/**
	 * These fields are static, so every Storage_Game instance shares them. Storage_Manager
	 * compares mUID with the profile's UID.
	 */
	public static long mUID=0;
	public static int mSaveVersion=GAME_SAVE_VERSION;
	public static int mSelectedDifficulty=0;
	public static int mCoins=0;
	public static int mSelectedLevel=0;
	
	public static int[] mHighscores=new int[Game_InfoStats.NOOF_LEVELS];
	public static int[] mScoreSubmitted=new int[Game_InfoStats.NOOF_LEVELS];
	
	public static Shop_Unlocks mPurchases=new Shop_Unlocks();
	public static int mKillCount=0;
	
	//SAVE VERSION 2
	public static int[] mBestSurvival=new int[Game_InfoStats.NOOF_LEVELS];
	/**
	 * One byte per achievement, where 1 means awarded. Loads restore these only from version 2
	 * files.
	 */
	public static byte[] mAchievements=new byte[Achievements.ACHIEVEMENT_NOOF];
	
	/**
	 * These flags belong to each instance, unlike the static save data.
	 */
	public boolean mFirstRun=false;
	public boolean mLoggedIn=false;
	public boolean mShowAdvert=true;

	//----------------------------------------------------------------

		
	public boolean loadGameSave(Context context)
	{
		boolean success=false;
		boolean savedInstance=false;
		FileInputStream fileIn;
	
		try
        {
			// The private file is tried first. Any exception there, such as a missing file, falls
			// through to the external copy, and if both fail the method returns false.
			fileIn=context.openFileInput(fileName[SAVE_SLOT_MAIN]);
		}
		catch(Exception e)
		{
			try
	        {
				fileIn=new FileInputStream(new File(fileName[SAVE_SLOT_BACKUP]));
	        }
	        catch(Exception error)
	        {
	        	return success;
	        }
	    }
		
		if(fileIn!=null)
		{
			final ByteArrayInputStream byteStream;
			final DataInputStream dis;

			try
        	{
	    		final FileChannel fc=fileIn.getChannel();
	    		// Reads the whole file into one buffer, and the size is cast to int.
	    		final ByteBuffer bb=ByteBuffer.allocate((int)fc.size());
	    		fc.read(bb);
	    			   	        
	    		final byte[] decrypt=Storage_Encrypt.decrypt(bb.array());
	    			    		
	    		byteStream= new ByteArrayInputStream(decrypt);
	    		dis= new DataInputStream(byteStream);
	    		
	    		// Fields are read in exactly the order saveGameSave writes them. Adding a field on
	    		// one side only shifts every later value.
	    		mSaveVersion=dis.readInt();
	    		
    			mSelectedLevel=dis.readInt();
    			mSelectedDifficulty=dis.readInt();
    			mCoins=dis.readInt();
    			
    			mUID=dis.readLong();
    			
    			// A wrong sentinel does not stop reading, but it leaves success false. The loaded
    			// values stay in memory while the caller treats the load as failed.
    			if(mTestInt==dis.readInt())
    				savedInstance=true;
    			
    			for(int i=0;i<Game_InfoStats.NOOF_LEVELS;i++)
    			{
    				mHighscores[i]=dis.readInt();
    				mScoreSubmitted[i]=dis.readInt();
    			}
    			
    			for(int i=0;i<Shop_Unlocks.NOOF_ITEMS;i++)
    			{
    				mPurchases.setItemRank(i, dis.readByte());
    			}

    			// Version 1 files end after the purchases, so the kill count, survival times and
    			// achievements keep their current values.
    			if(mSaveVersion>1)
    			{
	    			mKillCount=dis.readInt();
	    			for(int i=0;i<Game_InfoStats.NOOF_LEVELS;i++)
	    			{
	    				mBestSurvival[i]=dis.readInt();
	    			}
	    			
	    			for(int i=0;i<Achievements.ACHIEVEMENT_NOOF;i++)
	    				mAchievements[i]=dis.readByte();
    			}
    		}
			catch(IOException e)
			{ 
	            try { fileIn.close(); } catch(IOException e2) {}
	            // Reading past the end of the decrypted data throws EOFException, which is an
	            // IOException, so a short file ends here with false.
	            return success;
	        }
    		catch(Exception e)
        	{ 
    			try { fileIn.close(); } catch(IOException e2) {}
    			return success;
        	}
			
			try
    		{
				byteStream.close();
				dis.close();
	    		fileIn.close();
    		}
    		catch(IOException e)
    		{}

    		if(savedInstance) success=true;
    		// mLoggedIn mirrors the result, so it is false after a bad sentinel.
    		mLoggedIn=success;
		}
		
		return success;
	}

	public boolean saveGameSave(Context context)
	{
		// The result is false if encoding, encryption or writing the main slot fails. A failed
		// backup write is caught and ignored.
		boolean success=true;
		
		//33 ints, 1 long, 43 bytes = 183

		int bufferSize=92+26+65;	
		
		// This is only the starting capacity, and the stream grows if the layout does.
		final ByteArrayOutputStream bout = new ByteArrayOutputStream(bufferSize);
		final DataOutputStream dout= new DataOutputStream(bout);

    	// Always stamps the current version, so a version 1 file that is loaded and saved again is
    	// written in the version 2 layout.
    	mSaveVersion=GAME_SAVE_VERSION;
		
		try
		{
			dout.writeInt(mSaveVersion);
			
			dout.writeInt(mSelectedLevel);
			dout.writeInt(mSelectedDifficulty);
			dout.writeInt(mCoins);
			
			dout.writeLong(mUID);
			dout.writeInt(mTestInt);

			for(int i=0;i<Game_InfoStats.NOOF_LEVELS;i++)
			{
    			dout.writeInt(mHighscores[i]);
    			dout.writeInt(mScoreSubmitted[i]);
			}

			for(int i=0;i<Shop_Unlocks.NOOF_ITEMS;i++)
			{
    			dout.writeByte(mPurchases.getItemRank(i));
			}
			
			dout.writeInt(mKillCount);
			
			for(int i=0;i<Game_InfoStats.NOOF_LEVELS;i++)
			{
				dout.writeInt(mBestSurvival[i]);
			}
			
			for(int i=0;i<Achievements.ACHIEVEMENT_NOOF;i++)
				dout.writeByte(mAchievements[i]);
		}
		catch(IOException e)
		{ 
            return false;
        }
        
		byte saveBuffer[]=null;
		
		try
		{
			 // The same encrypted buffer goes to both slots, so loadGameSave can read either one.
			 saveBuffer= Storage_Encrypt.encrypt(bout.toByteArray());
		}
		catch(Exception e)
		{
			return false;
		}
		
		
		try
		{
			//save main slot
			final FileOutputStream fileOut= context.openFileOutput(fileName[SAVE_SLOT_MAIN], Context.MODE_PRIVATE);
			fileOut.write(saveBuffer);
			fileOut.close();
		}
		catch(Exception e)
		{
			success=false;
		}
		
			try
			{
				//save to sd for backup 
				final File file = new File(fileName[SAVE_SLOT_BACKUP]);
				// Any failure while writing the external copy is ignored and leaves the result
				// unchanged.
				if (!file.exists())
				{
					file.createNewFile();
				}
	
				final FileOutputStream fileOut = new FileOutputStream(file);
				fileOut.write(saveBuffer);
				fileOut.close();
			}
			catch (Exception e)
			{
				
			}
		
		return success;
	}	
	
	//---------------------------------------------------------------
	//Functions to set up completely New save
	
	public boolean initNewGameSave(long UID)
	{
		boolean success=true;
		
		//inititalise settings
		mSaveVersion=GAME_SAVE_VERSION;
		mSelectedLevel=0;
		mSelectedDifficulty=0;
		mCoins=0;
		mUID=UID;
		
		for(int i=0;i<Game_InfoStats.NOOF_LEVELS;i++)
		{
			mHighscores[i]=0;
			mScoreSubmitted[i]=0;
			mBestSurvival[i]=0;
		}

		mPurchases.clear();
		mKillCount=0;
		
		for(int i=0;i<Achievements.ACHIEVEMENT_NOOF;i++)
			mAchievements[i]=0;
		
		// A new save counts as logged in and marks the first run. The load path never sets
		// mFirstRun.
		mLoggedIn=true;
		mFirstRun=true;
		
		return success;
	}

	public static final void giveAchievement(final Activity activity,final int achievement)
	{
		// Each achievement is awarded once. The index must be below ACHIEVEMENT_NOOF.
		if(mAchievements[achievement]!=1)
		{
			// Builds the achievement name's string id by adding the index to the first
			// achievement's id. This needs the string resources to have consecutive ids in
			// achievement order.
			final String finalString=activity.getString(R.string.achievementAwarded)+" - "+ activity.getString(R.string.achievement1name + achievement);
			// Toasts must be shown on the UI thread, so the message is posted there. The flag
			// below is set at once, before the toast appears.
			activity.runOnUiThread(new Runnable()  
			{
				public void run()
				{
					Toast.makeText(activity, finalString, Toast.LENGTH_SHORT).show();
				}
			});
			
			mAchievements[achievement]=1;
		}	
	}
}
