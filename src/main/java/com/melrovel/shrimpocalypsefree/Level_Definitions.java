package com.melrovel.shrimpocalypsefree;

// SKELETON: to be written (issue 5)
public class Level_Definitions
{
	public static final int[] mPreviewImages = new int[9];
	public static final String[] mPreviewLevelNames = new String[9];
}
