/*
 * Shared settings: a 1/60 s fixed update step, a 640x480 screen and 32-pixel tiles.
 */
package com.prirovex;

public class Constants {

    public static final double FIXED_TIME_STEP = 1.0 / 60.0;

    public static final int SCREEN_WIDTH = 640;

    public static final int SCREEN_HEIGHT = 480;

    public static final int TILE_SIZE = 32;
}
