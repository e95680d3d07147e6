package com.melrovel.shrimpocalypsefree;

// SKELETON: to be written (issue 5)
public class Level_Space_03 extends Level_Array
{
}
