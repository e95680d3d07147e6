package com.melrovel.shrimpocalypsefree;

/**
 * Frame timings for the benchmark dialog of Activity_LevelSelect. Nothing records into it, so
 * every average reads 0.
 */
public class Core_ProfileRecorder
{
	public static final Core_ProfileRecorder sSingleton = new Core_ProfileRecorder();

	public long getAverageTime(int slot)
	{
		return 0;
	}

	public void resetAll()
	{
	}
}
