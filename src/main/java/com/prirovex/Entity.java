package com.prirovex;

/**
 * Base of everything that moves on the map: a position and velocity in pixels, a speed, and the
 * sprite animation counters. The size is one tile.
 */
public class Entity {

    protected float x = 0.0f;

    protected float y = 0.0f;

    protected float dx = 0.0f;

    protected float dy = 0.0f;

    protected float speed = 0.0f;

    protected int frame = 0;

    protected int baseFrame = 0;

    protected int numFrames = 1;

    protected int ticks = 0;

    protected int width = Constants.TILE_SIZE;

    protected int height = Constants.TILE_SIZE;

    /**
     * True when the position sits exactly on the tile grid, the only place a turn may happen.
     */
    public boolean canChangeDirection() {
        return x % Constants.TILE_SIZE == 0 && y % Constants.TILE_SIZE == 0;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
