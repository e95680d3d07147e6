package com.melrovel.shrimpocalypsefree;

// SKELETON: to be written (issue 5)
public class Level_Beach_03 extends Level_Array
{
}
