/*
 * Four positions that PinBallView uses to place its ball.
 */
package com.dordavik.android.ad.util;

public enum CurtainAdPosition
{
	LEFT,
	BOTTOM,
	RIGHT,
	TOP;
}
