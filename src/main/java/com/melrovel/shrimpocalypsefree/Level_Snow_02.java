package com.melrovel.shrimpocalypsefree;

// SKELETON: to be written (issue 5)
public class Level_Snow_02 extends Level_Array
{
}
