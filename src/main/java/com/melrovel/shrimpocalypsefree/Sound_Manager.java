/*
 * Plays short sound effects through one shared SoundPool. Every member is static, and each call is
 * skipped when sound is turned off in Storage_Manager. initSounds must run before loadSounds,
 * which registers the pop and siren clips. playSound then uses a per-sound cooldown that update
 * counts down each frame, so a clip retriggered within a quarter second is dropped. cleanup
 * releases the pool.
 */
package com.melrovel.shrimpocalypsefree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class Sound_Manager
{	
    public static final int SOUND_POP = 0;
    public static final int SOUND_SIREN = 1;

    public static final int SOUND_POOL_SIZE = 3;
    
    private final static float SOUND_DELAY=0.25f;
    
	private static Sound_Manager _instance;
    private static SoundPool mSoundPool;
    private static HashMap<Integer, Integer> mSoundPoolMap;
    private static AudioManager  mAudioManager;

    /**
     * Seconds left before each sound index may play again. The array has SOUND_POOL_SIZE entries,
     * so the index passed to playSound must be below 3.
     */
    private static final float mCooldownLeft[]=new float[SOUND_POOL_SIZE];

    private static Context mContext;
	
    private Sound_Manager()
    { 
    	
    }

    public static synchronized Sound_Manager getInstance()
    {
		if (_instance == null)
		{
			_instance = new Sound_Manager();
	    }
	
	    return _instance;
    }

    public static void initSounds(Context theContext)
    { 
    	if(Storage_Manager.sSingleton.mSoundEnabled)
    	{
	    	mContext = theContext;
	        // The pool plays up to four streams at once on the music stream type.
	        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	        mSoundPoolMap = new HashMap<Integer, Integer>(SOUND_POOL_SIZE);
	        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    	}
    }

    public static void addSound(int Index,int SoundID)
    { 
    	if(Storage_Manager.sSingleton.mSoundEnabled)
    	{
    		// Adding an index a second time is skipped, so the map keeps the sample id from the
    		// first load.
    		if(!mSoundPoolMap.containsKey(Index))
    		{
		    	// Maps the caller's index to the sample id that the pool's load returns.
		    	mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
		    	mSoundPool.setLoop(Index, 0);
    		}
    	}
    }
    
    public static void loadSounds()
    { 
    	if(Storage_Manager.sSingleton.mSoundEnabled)
    	{
    		addSound(SOUND_POP, R.raw.pop);
		    addSound(SOUND_SIREN, R.raw.siren);

		    for(int i=0;i<SOUND_POOL_SIZE;i++)
		    {
		    	mCooldownLeft[i]=0;
		    }
    	}
    }
    
    //-------------------------------------------------------------------------
    
	public static void playSound(int index)
	{
		if(Storage_Manager.sSingleton.mSoundEnabled)
		{
			//only play the sound if we arent cooling down
			if(mCooldownLeft[index]<=0)
			{
				// Scales the clip by the current music volume. For example, level 6 of a maximum
				// of 15 plays at 0.4 on both channels.
				float streamVolume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				streamVolume = streamVolume / (float)mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1.0f);
				// Starts the cooldown. With update called once per frame at 60 fps, the same sound
				// can play again after about 15 frames.
				mCooldownLeft[index]=SOUND_DELAY;
			}
		}
	}

	public static void stopSound(int index)
    {
		if(Storage_Manager.sSingleton.mSoundEnabled)
		{
			mSoundPool.stop(mSoundPoolMap.get(index));	
		}
    }
	
	//-------------------------------------------------------------------------
	
	public static void cleanup()
	{
		if(Storage_Manager.sSingleton.mSoundEnabled)
		{
			mSoundPool.release();
		    mSoundPool = null;
		    mSoundPoolMap.clear();
		    mAudioManager.unloadSoundEffects();
		    _instance = null;

		}
	}
	
	/**
	 * Runs even when sound is off. A counter stops at or slightly below zero, since the last step
	 * may overshoot.
	 */
	public static void update(float timeDeltaSeconds)
	{
		for(int i=0;i<SOUND_POOL_SIZE;i++)
		{
			if(mCooldownLeft[i]>0)
				mCooldownLeft[i]-=timeDeltaSeconds;
		}
	}
}
