/*
 * Wraps one looping MediaPlayer for the background track. start plays only when music is enabled
 * in Storage_Manager. destroy releases the player and nulls the field, so it must be the last
 * call.
 */
package com.melrovel.shrimpocalypsefree;

import android.content.Context;
import android.media.MediaPlayer;

public class Music_Manager
{
    MediaPlayer mp;
    
    public Music_Manager(Context context)
    {
        mp = MediaPlayer.create(context, R.raw.crabjammin);
        mp.setLooping(true);
    }
    
    public void pause()
    {
        mp.pause();
    }
    
    public void start()
    {
        if(Storage_Manager.sSingleton.mMusicEnabled)
        {
            mp.start();
        }
    }
    
    public void stop()
    {
        mp.stop();
    }
    
    public void destroy()
    {
        mp.release();
        mp = null;
    }
}
