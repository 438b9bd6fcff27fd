/*
 * Moves Pac-Man on the tile grid from arrow-key input, animates his sprite, stops him at walls and
 * eats pellets he touches. Each PLAY tick Game calls update, which may turn into a queued
 * direction and applies the velocity. It then calls collideOnMap, which snaps him out of a wall
 * ahead and stops him, and collideWithPellets, which marks close pellets eaten. A turn stays
 * queued until it can be taken, and a wall stop requeues the direction held before the last turn.
 * Position, speed, size and animation fields are inherited from Entity.
 */
package com.prirovex;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.List;

public class Pacman extends Entity {

    enum Direction {
        NEUTRAL,
        UP,
        DOWN,
        LEFT,
        RIGHT
    };

    /**
     * direction is the current motion, nextDirection the turn queued from keys, and
     * previousDirection the motion before the latest turn attempt.
     */
    private Direction direction = Direction.NEUTRAL;

    private Direction nextDirection = Direction.NEUTRAL;

    private Direction previousDirection = Direction.NEUTRAL;

    /**
     * Game.reset replaces the 255 start value with the level's pellet count, and Game declares a
     * win when it reaches 0.
     */
    private int pelletsToEat = 255;

    private PelletSound pelletSFX = new PelletSound();

    /**
     * Start values; reload later moves him to the level's start tile.
     */
    public Pacman() {
        speed = 2.0f;
        numFrames = 3;
        x = 192.0f;
        y = 160.0f;
    }

    /**
     * Stops him and shows the first right-facing frame; position is left as reload set it.
     */
    public void reset() {
        direction = Direction.NEUTRAL;
        nextDirection = Direction.NEUTRAL;
        previousDirection = Direction.NEUTRAL;
        frame = 0;
        baseFrame = 0;
        dx = 0.0f;
        dy = 0.0f;
    }

    /**
     * Keys are read in the order right, left, up, down, so with several held the later one wins:
     * down over up over left over right.
     */
    public void update(int[][] map) {
        // Get the input
        if(Keyboard.getInstance().isKeyPressed(KeyEvent.VK_RIGHT)) {
            nextDirection = Direction.RIGHT;
        }
        if(Keyboard.getInstance().isKeyPressed(KeyEvent.VK_LEFT)) {
            nextDirection = Direction.LEFT;
        }
        if(Keyboard.getInstance().isKeyPressed(KeyEvent.VK_UP)) {
            nextDirection = Direction.UP;
        }
        if(Keyboard.getInstance().isKeyPressed(KeyEvent.VK_DOWN)) {
            nextDirection = Direction.DOWN;
        }

        // Move Pac-Man
        if(canChangeDirection()) {
            // Saved so collideOnMap can requeue it after a wall stop.
            previousDirection = direction;
            // The tile under his top-left corner. The neighbouring cell in the queued direction
            // must be open (below 1) for the turn; otherwise the current motion continues and the
            // turn stays queued for later ticks.
            int tx = (int)x / Constants.TILE_SIZE;
            int ty = (int)y / Constants.TILE_SIZE;

            switch(nextDirection) {
                case UP -> {
                    if(map[tx][ty - 1] < 1) {
                        // baseFrame selects the sprite group: right 0, left 3, up 6, down 9, each
                        // with three frames.
                        baseFrame = 6;
                        dx = 0.0f;
                        dy = -speed;
                        direction = nextDirection;
                    }
                }
                case DOWN -> {
                    if(map[tx][ty + 1] < 1) {
                        baseFrame = 9;
                        dx = 0.0f;
                        dy = speed;
                        direction = nextDirection;
                    }
                }
                case LEFT -> {
                    if(map[tx - 1][ty] < 1) {
                        baseFrame = 3;
                        dx = -speed;
                        dy = 0.0f;
                        direction = nextDirection;
                    }
                }
                case RIGHT -> {
                    if(map[tx + 1][ty] < 1) {
                        baseFrame = 0;
                        dx = speed;
                        dy = 0.0f;
                        direction = nextDirection;
                    }
                }
                // A NEUTRAL queue stops him.
                default -> {
                    dx = 0.0f;
                    dy = 0.0f;
                }
            }
        }

        // At speed 2 he moves two pixels per tick.
        x += dx;
        y += dy;

        // Animate
        if((++ticks & 3) == 0) {
            // Every fourth tick the frame steps 0, 1, 2 while he moves, or rests at 0 when
            // stopped.
            if(direction != Direction.NEUTRAL) {
                frame = (frame + 1) % numFrames;
            } else {
                frame = 0;
            }
        }
    }

    /**
     * Draws sprite baseFrame + frame at position minus camera; moving up on frame 2 draws sprite
     * 8.
     */
    public void render(float cameraX, float cameraY, Screen screen, Graphics2D g, ImageAtlas imageAtlas) {
        int screenX = (int)(x - cameraX);
        int screenY = (int)(y - cameraY);

        g.drawImage(imageAtlas.getSprite(baseFrame + frame), screenX, screenY, screen);
    }

    /**
     * Runs after update has moved him and probes the cell one speed step beyond his leading edge.
     * On a wall it snaps him to the tile boundary, stops him and requeues previousDirection. Only
     * the column or row of his top-left corner is probed.
     */
    public void collideOnMap(int[][] map) {
        int tx = (int)x / Constants.TILE_SIZE;
        int ty = (int)y / Constants.TILE_SIZE;

        switch(direction) {
            case UP -> {
                // With y 64 and speed 2, (64 - 2) / 32 is row 1; if that row is a wall, y stays at
                // 64 and dy becomes 0.
                ty = (int)(y - speed) / Constants.TILE_SIZE;
                if(map[tx][ty] > 0) {
                    direction = Direction.NEUTRAL;
                    nextDirection = previousDirection;
                    y = (ty + 1) * Constants.TILE_SIZE;
                    dy = 0.0f;
                }
            }
            case DOWN -> {
                // Down and right measure from the far edge using the inherited height and width.
                ty = (int)(y + height + speed) / Constants.TILE_SIZE;
                if(map[tx][ty] > 0) {
                    direction = Direction.NEUTRAL;
                    nextDirection = previousDirection;
                    y = (ty - 1) * Constants.TILE_SIZE;
                    dy = 0.0f;
                }
            }
            case LEFT -> {
                tx = (int)(x - speed) / Constants.TILE_SIZE;
                if(map[tx][ty] > 0) {
                    direction = Direction.NEUTRAL;
                    nextDirection = previousDirection;
                    x = (tx + 1) * Constants.TILE_SIZE;
                    dx = 0.0f;
                }
            }
            case RIGHT -> {
                tx = (int)(x + width + speed) / Constants.TILE_SIZE;
                if(map[tx][ty] > 0) {
                    direction = Direction.NEUTRAL;
                    nextDirection = previousDirection;
                    x = (tx - 1) * Constants.TILE_SIZE;
                    dx = 0.0f;
                }
            }
            default -> {
            }
        }
    }

    /**
     * Eaten pellets are skipped, so each pellet is counted and plays its sound once.
     */
    public void collideWithPellets(List<LevelMap.Pellet> pellets) {
        int size = pellets.size();
        for(int i = 0; i < size; i++) {
            LevelMap.Pellet p = pellets.get(i);

            if(p.isAlive()) {
                float px = p.getX();
                float py = p.getY();
                float distX = (x - px) * (x - px);
                float distY = (y - py) * (y - py);

                // The squared distance between top-left corners must be under 64, so closer than 8
                // pixels: a pellet 6 pixels away gives 36 and is eaten, and one 8 pixels away
                // gives 64 and is not.
                if((distX + distY) < 64.0f) {
                    p.setAlive(false);
                    pelletsToEat --;
                    pelletSFX.play();
                }
            }
        }
    }

    public int getPelletsToEat() {
        return pelletsToEat;
    }

    public void setPelletsToEat(int pelletsToEat) {
        this.pelletsToEat = pelletsToEat;
    }
}
