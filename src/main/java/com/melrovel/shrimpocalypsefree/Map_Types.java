/*
 * Integer codes for level themes. NOOF_LEVEL_TYPES counts the three non-negative codes, and NONE
 * is -1.
 */
package com.melrovel.shrimpocalypsefree;

public class Map_Types
{
    public static final int NOOF_LEVEL_TYPES = 3;

    public static final int LEVEL_TYPE_NONE = -1;
    public static final int LEVEL_TYPE_BEACH = 0;
    public static final int LEVEL_TYPE_SPACE = 1;
    public static final int LEVEL_TYPE_SNOW = 2;
}
