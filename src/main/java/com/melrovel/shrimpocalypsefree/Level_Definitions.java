/*
 * Two parallel tables of nine entries, so one level id picks both a preview drawable and a display
 * name. Adding a level means adding to both tables at the same index.
 */
package com.melrovel.shrimpocalypsefree;

/**
 * Level-select preview image and name of each level, indexed by level id (Storage_Game.mSelectedLevel).
 */
public class Level_Definitions
{
	public static final int[] mPreviewImages =
	{
		R.drawable.level_menu_preview_01,
		R.drawable.level_menu_preview_02,
		R.drawable.level_menu_preview_03,
		R.drawable.level_menu_preview_04,
		R.drawable.level_menu_preview_05,
		R.drawable.level_menu_preview_06,
		R.drawable.level_menu_preview_07,
		R.drawable.level_menu_preview_08,
		R.drawable.level_menu_preview_09
	};

	public static final String[] mPreviewLevelNames =
	{
		"Sunny Sands",
		"Sandbar Bay",
		"Rocky Cove",
		"Snowfield",
		"Ice Walls",
		"Pine Pass",
		"Lunar Plain",
		"Crater Ridge",
		"Asteroid Field"
	};
}
