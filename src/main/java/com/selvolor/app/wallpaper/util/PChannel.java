package com.selvolor.app.wallpaper.util;

/**
 * The channels the callers name when they open the points wall or check for an update.
 */
public class PChannel {
	public static final int POINT_CHANNEL_DIANLE = 1;
	public static final int POINT_CHANNEL_APPJOY = 2;
}
