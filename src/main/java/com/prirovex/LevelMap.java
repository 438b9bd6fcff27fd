/*
 * Builds and draws the level. reload turns a fixed text layout into a wall grid and a pellet list
 * and places Pac-Man on his start tile. update keeps a camera centred on the player inside the
 * level bounds and animates pellets, and render draws the visible tiles and live pellets relative
 * to that camera. The grid is indexed map[x][y] in tiles with 0 open and 2 wall, while pellet and
 * camera positions are in pixels. Pacman reads the grid and flips pellet alive flags through the
 * list from getPellets, so pellets are only marked eaten, never removed, until the next reload.
 */
package com.prirovex;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class LevelMap {

    enum PelletID {
        NORMAL,
        POWERUP
    };

    /**
     * A pellet's x and y are its top-left pixel; frame animates power-ups.
     */
    class Pellet {

        private PelletID id = PelletID.NORMAL;

        private int frame = 0;

        private int x = 0;

        private int y = 0;

        private boolean alive = false;

        public Pellet() {

        }

        public Pellet(PelletID id, int x, int y, boolean alive) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.alive = alive;
        }

        /**
         * Steps frame 0, 1, 2, 0 only when counter is a multiple of 4, which is once every four
         * LevelMap updates.
         */
        public void update(int counter) {
            if ((counter & 3) == 0) {
                this.frame = (frame + 1) % 3;
            }
        }

        public PelletID getId() {
            return id;
        }

        public void setId(PelletID id) {
            this.id = id;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public boolean isAlive() {
            return alive;
        }

        public void setAlive(boolean alive) {
            this.alive = alive;
        }

    }
    /**
     * tileAtlas supplies wall sprites, and pacAtlas supplies pellet sprites 12 to 15.
     */
    private ImageAtlas tileAtlas;

    private ImageAtlas pacAtlas;

    /**
     * Level size in tiles, set by reload.
     */
    private int width = 0;

    private int height = 0;

    /**
     * Pixel position of the view's top-left corner inside the level.
     */
    private int cameraX = 0;

    private int cameraY = 0;

    /**
     * First tile column and row the view touches, derived from the camera.
     */
    private int tileX = 0;

    private int tileY = 0;

    private int tileSize = Constants.TILE_SIZE;

    /**
     * Incremented once per update call and passed to Pellet.update.
     */
    private int counter = 0;

    private int[][] map;

    private List<Pellet> pellets = new ArrayList<Pellet>();

    public LevelMap(int tileSize, ImageAtlas tileAtlas, ImageAtlas pacAtlas) {
        this.tileAtlas = tileAtlas;
        this.pacAtlas = pacAtlas;
        this.tileSize = tileSize;

    }

    /**
     * Rebuilds the grid and pellet list on every call. '+' is a wall, ' ' a normal pellet, '@' a
     * power-up and 'X' Pac-Man's start, which gets no pellet.
     */
    public void reload(Pacman pacman) {
        String textMap[] = {"+++++++++++++++++++++++",
                "++++++           ++++++",
                "+      ++++ ++++      +",
                "+ ++++ ++  @  ++ ++++ +",
                "+      +  +X+  +      +",
                "+ ++++ ++ +++ ++ ++++ +",
                "+          +          +",
                "+ ++++++++   ++++++++ +",
                "+          +          +",
                "+ + +++++ +++ +++++ +++",
                "+@  +++++ +++ +++++  @+",
                "+++       +++       + +",
                "+   + + + +++ + + +   +",
                "+ +        +        + +",
                "+ ++++++ + + + ++++++ +",
                "+          +          +",
                "+ ++++ +++ + +++ ++++ +",
                "+      +++ @ +++      +",
                "+ ++++ +++++++++ ++++ +",
                "+                     +",
                "+++++++++++++++++++++++"};

        // The grid is sized from the first row's length and the row count: 23 by 21 tiles here.
        this.width = textMap[0].length();
        this.height = textMap.length;
        this.map = new int[width][height];

        for(int y=0; y < height; y++) {
            for(int x=0; x < width; x++) {
                this.map[x][y] = 0;
            }
        }

        this.pellets.clear();

        for(int y=0; y < height; y++) {
            int len = textMap[y].length();
            for(int x=0; x < len; x++) {

                int symbol = textMap[y].charAt(x);

                if(symbol > 0) {
                    switch(symbol) {
                        case '+': {
                            // Stored as 2, so render's decrement picks tile sprite 1, while Pacman
                            // treats any value above 0 as solid.
                            map[x][y] = 2;
                            break;
                        }
                        case 'X': {
                            // Tile coordinates become pixels: the X at column 11, row 4 puts
                            // Pac-Man at (352, 128).
                            pacman.setX(x * tileSize);
                            pacman.setY(y * tileSize);
                            break;
                        }
                        case ' ': {
                            // Pellets start alive and are stored in pixels, matching Pac-Man's
                            // coordinates for the distance test.
                            pellets.add(new Pellet(PelletID.NORMAL, x * tileSize, y * tileSize, true));
                            break;
                        }
                        case '@': {
                            pellets.add(new Pellet(PelletID.POWERUP, x * tileSize, y * tileSize, true));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Centres the camera on the player's top-left pixel, then clamps it so the view stays inside
     * the level.
     */
    public void update(int playerX, int playerY) {
        counter ++;

        this.cameraX = playerX - Constants.SCREEN_WIDTH / 2;
        this.cameraY = playerY - Constants.SCREEN_HEIGHT / 2;

        // For this layout, maxX = 736 - 640 = 96 and maxY = 672 - 480 = 192. A player at (352,
        // 128) gives cameraX 32, kept, and cameraY -112, clamped to 0.
        int maxX = this.width * this.tileSize - Constants.SCREEN_WIDTH;
        int maxY = this.height * this.tileSize - Constants.SCREEN_HEIGHT;

        if(cameraX < 0) {
            cameraX = 0;
        }
        if(cameraX > maxX) {
            cameraX = maxX;
        }

        if(cameraY < 0) {
            cameraY = 0;
        }
        if(cameraY > maxY) {
            cameraY = maxY;
        }

        tileX = cameraX / tileSize;
        tileY = cameraY / tileSize;

        int size = this.pellets.size();
        for(int i = 0; i < size; i++) {
           this.pellets.get(i).update(counter);
        }
    }

    public void render(Screen screen, Graphics2D g) {
        // 20 by 15 tiles fill the 640x480 screen; the loops draw one extra column and row to cover
        // the part-tile at the scrolled edge.
        int screenTilesX = Constants.SCREEN_WIDTH / tileSize;
        int screenTilesY = Constants.SCREEN_HEIGHT / tileSize;

        // How far the camera sits into its first tile: cameraX 40 gives tileX 1 and offsetX 8, so
        // column x is drawn at x*32 - 8.
        int offsetX = cameraX % tileSize;
        int offsetY = cameraY % tileSize;

        for(int y=0; y < screenTilesY + 1; y++) {
            for(int x=0; x < screenTilesX + 1; x++) {
                int tx = x + tileX;
                int ty = y + tileY;

                // Indices past the last column or row are clamped, repeating the edge tiles
                // instead of reading outside the grid.
                if(tx > width - 1) {
                    tx = width - 1;
                }
                if(ty > height - 1) {
                    ty = height - 1;
                }

                int i = map[tx][ty];
                if(i > 0) {
                    int sx = x * tileSize - offsetX;
                    int sy = y * tileSize - offsetY;
                    // Cell values are 1-based sprite indices, and 0 draws nothing.
                    i--;
                    g.drawImage(tileAtlas.getSprite(i), sx, sy, screen);
                }
            }
        }

        // Live pellets are drawn at their pixel position minus the camera, and eaten ones are
        // skipped.
        int size = pellets.size();

        for(int i = 0; i < size; i++) {
            Pellet p = pellets.get(i);

            if(p.isAlive()) {
                int sx = p.x - cameraX;
                int sy = p.y - cameraY;

                switch(p.id) {
                    // Normal pellets use sprite 15, and power-ups cycle sprites 12 to 14 by frame.
                    case NORMAL -> g.drawImage(pacAtlas.getSprite(15), sx, sy, screen);
                    case POWERUP -> g.drawImage(pacAtlas.getSprite(12 + p.frame), sx, sy, screen);
                }
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTileSize() {
        return tileSize;
    }

    /**
     * Returns the array itself; Pacman reads it for both movement and collisions.
     */
    public int[][] getMap() {
        return map;
    }

    public int getCameraX() {
        return cameraX;
    }

    public int getCameraY() {
        return cameraY;
    }

    public int getTileX() {
        return tileX;
    }

    public int getTileY() {
        return tileY;
    }

    /**
     * Returns the list itself, so Pacman's setAlive calls change what render draws.
     */
    public List<Pellet> getPellets() {
        return pellets;
    }

    /**
     * Counts pellets alive or not; Game.reset calls this right after reload, when all are alive.
     */
    public int getPelletSize() {
        return pellets.size();
    }
}
