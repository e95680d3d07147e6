package com.melrovel.shrimpocalypsefree;

import static org.junit.Assert.*;

import org.junit.Test;

/** The trigonometry and blend curves the death stars and HUD slides take from Helper. */
public class HelperTest
{
	@Test
	public void cosineAndBlendCurvesKeepTheirEnds()
	{
		Helper h = Helper.getInstance();
		assertEquals(1.0f, h.fast_cos(0), 1e-6f);
		assertEquals(-1.0f, h.fast_cos(180), 1e-6f);
		assertEquals(0.0f, h.fast_cos(90), 1e-6f);
		assertEquals(0.0f, h.BlendEaseInOutSmoothest(0.0f), 1e-6f);
		assertEquals(0.5f, h.BlendEaseInOutSmoothest(0.5f), 1e-6f);
		assertEquals(1.0f, h.BlendEaseInOutSmoothest(1.0f), 1e-6f);
	}
}
