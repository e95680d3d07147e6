/*
 * Stores the player's identity: a random UID, a name in a fixed 16-char buffer and up to 10 friend
 * UIDs, written unencrypted as one small binary file. saveProfile prefers external storage and
 * falls back to app-private storage, and loadProfile reads in the same order. setName must be
 * called before initNewProfile, which then creates the UID. deleteProfile overwrites both files so
 * later loads fail. UIDs are shown as base-36 strings.
 */
package com.melrovel.shrimpocalypsefree;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Storage_Profile
{
	private final static String fileName="dinoProfile.crb";
	
	private final static String externalPath="/sdcard/dinoProfile.crb";
	
	private final static int PROFILE_SAVE_VERSION=1;
	
	public final static int MAX_FRIENDS=10;
	
	//---------------------------------------------
	
	public long mUID=0;
	public long mFriends[]=new long[MAX_FRIENDS];
	public int mSaveVersion=PROFILE_SAVE_VERSION;
	
	/**
	 * Holds the name padded or cut to exactly 16 chars, the width the file layout expects.
	 */
	private char mSavedName[]=new char[16];

	public String mUIDString="";
	public String mPlayerName="";
	
	public boolean mLoaded=false;
	public boolean mNameSet=false;
	
	//---------------------------------------------
	
	public Storage_Profile()
	{
		
	}
	
	public void setName(final String newName)
	{
		mPlayerName=newName;
		mNameSet=true;
		
		// Longer names are cut to 16 chars and shorter ones padded with spaces, so "Bob" is stored
		// with 13 trailing spaces. loadProfile trims them, so a name's own trailing spaces are
		// lost.
		for(int i=0;i<16;i++)
		{
			if(i<mPlayerName.length())
				mSavedName[i]=mPlayerName.charAt(i);
			else
				mSavedName[i]=' ';
		}
	}
	
	public boolean loadProfile(Context context)
	{
		boolean success=false;
		
		FileInputStream fileIn;
		
		try
        {
			// The external copy is tried first, then the private file. If neither opens, the
			// method returns false with no field changed.
			fileIn=new FileInputStream(new File(externalPath));
        }
        catch(Exception error)
        {
        	try
    		{
    			fileIn=context.openFileInput(fileName);
    		}
    		catch(Exception e)
    		{
    			return success;
    		}
        }
		
		
		if(fileIn!=null)
		{
			final DataInputStream dis= new DataInputStream(fileIn);
			
			try
			{
				// A deleted profile holds a single byte, so this readInt throws EOFException and
				// the load returns false.
				mSaveVersion=dis.readInt();
				
				mUID=dis.readLong();
				
				for(int i=0;i<16;i++)
				{
					mSavedName[i]=dis.readChar();
				}
				
				for(int j=0;j<MAX_FRIENDS;j++)
				{
					mFriends[j]=dis.readLong();
				}
			}
			catch(IOException e)
			{ 
				try { fileIn.close(); } catch(IOException e2) {}
				return success;
            }
			
			try
			{
				dis.close();
			}
			catch(IOException e)
			{ 
				
            }
			
			try
			{
				fileIn.close();
			}
			catch(IOException e)
			{

            }
			
			// Rebuilds the display name from the padded buffer. trim also strips any leading
			// spaces.
			mPlayerName=String.valueOf(mSavedName);
			mPlayerName=mPlayerName.trim();
			
			mUIDString=UIDtoString(mUID);
			mLoaded=true;
			mNameSet=true;
			
			success=true;
		}
		
		return success;
	}
	
	public boolean saveProfile(final Context context)
	{
		FileOutputStream fileOut=null;
		boolean success=false;
		
		// This is only the starting capacity. The written profile is 4 + 8 + 32 + 80 = 124 bytes,
		// and the stream grows to fit.
		final int bufferSize=8+32+8;
		
	
		final ByteArrayOutputStream bout = new ByteArrayOutputStream(bufferSize);
		final DataOutputStream dout= new DataOutputStream(bout);
		
		try
        {
			dout.writeInt(mSaveVersion);
			
			dout.writeLong(mUID);
			
			for(int i=0;i<16;i++)
			{
				dout.writeChar(mSavedName[i]);
			}
			
			for(int j=0;j<MAX_FRIENDS;j++)
			{
				dout.writeLong(mFriends[j]);
			}
		}
        catch(IOException e)
        { 
            return success;
        }
		
		
		final byte buffer[]=bout.toByteArray();
		
		try
		{
			//write to external storage first
			 final File file = new File(externalPath);
			 // If the external file cannot be created or opened, the private file is used instead.
			 // The profile is written to only one of the two.
			 if (!file.exists())
			 {
				 file.createNewFile();
			 }
			 
			 fileOut= new FileOutputStream(file);
		}
		catch(Exception e)
		{
			//now just save to phone memory as backup
	        try
        	{
	        	fileOut= context.openFileOutput(fileName, Context.MODE_PRIVATE);
        	}
    	    catch(Exception error)
	    	{}
		}
		
		if(fileOut!=null)
		{
			try
	        {
	       	 	fileOut.write(buffer);
	       	 	// A write error leaves success false, but the stream is still closed below.
	       	 	success=true;
	        }
	         catch(IOException e)
	        {
	                
	        }
	        
	        try
	        {
	        	fileOut.close();
	        }
	         catch(IOException e)
	        {
	                // A failed close reports false even when the write succeeded.
	                return false;
	        }
		}

		return success;
	}
	
	//--------------------------------------------------------------------------------
	//Functions to set up completely New save

	public boolean initNewProfile()
	{
		boolean success=true;
		
		// Without a name set through setName or a load, no UID is made and the method returns
		// false.
		if(!mNameSet)
		{
			success=false;
		}
		else
		{
			mUID=generateUID();
			mSaveVersion=PROFILE_SAVE_VERSION;
			mUIDString=UIDtoString(mUID);
			mLoaded=true;

			for(int j=0;j<MAX_FRIENDS;j++)
			{
				mFriends[j]=0;
			}
		}
		return success;
	}
	
    public boolean deleteProfile(Context context)
    {
    	FileOutputStream fileOut=null;
    	
    	// Pass 0 opens the private file, and pass 1 opens the external file if it exists. Each
    	// file opened is emptied and left holding one zero byte.
    	for(int i=0;i<2;i++)
        {
	        try
	        {
	        	if(i==0)
	        		fileOut=context.openFileOutput(fileName, Context.MODE_PRIVATE);
	        	else
	        	{
		        	final File file = new File(externalPath);
				 
					 if (!file.exists())
					 {
		
					 }
					 else
					 {
						 fileOut= new FileOutputStream(file);
					 }
	        	}
	        	
		         if(fileOut==null)
		        	 continue;
			 }
			 catch(Exception e)
			 {
				continue;
			 }
		        
        	try
        	{
    			fileOut.write(0);
        	}
	        catch(IOException e)
    		{}
        	try
        	{
    			fileOut.close();
        	}
	        catch(IOException e)
    		{}
        }
    	
        mLoaded=false;
    	mNameSet=false;
    	return true;
    }
	
	private long generateUID()
	{
		// A negative random value has its sign flipped, so -42 becomes 42.
		long newUID=Helper.getInstance().randomizer.nextLong();
		if(newUID<0)
			newUID=-newUID;
				
		return newUID;
	}
	
	public static String UIDtoString(long input)
	{
		// Radix 36 uses the digits 0 to 9 and the letters a to z, so 1295 becomes "zz".
		return Long.toString(input, 36);
	}
	
	public static long StringToUID(String input)
	{
		// Reverses UIDtoString. Text that is not base 36, or that overflows a long, throws
		// NumberFormatException.
		return Long.parseLong(input, 36);
	}
}
