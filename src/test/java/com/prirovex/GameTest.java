/*
 * Runs a fresh Game without a window: each test resets it, advances it by calling the private
 * update once per tick, and reads pacman, levelMap, gameState and timeLeft by reflection. Input
 * goes through the one static Keyboard instance that every test shares. Positions are in pixels on
 * 32-pixel tiles, with the map indexed by x / 32 first.
 */
package com.prirovex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the game's jobs headless through Game's own tick, reaching its private parts by reflection.
 */
class GameTest {

    /**
     * Start tile column 11, row 4, in pixels.
     */
    private static final int START_X = 11 * 32;

    private static final int START_Y = 4 * 32;

    private static final int PELLETS = 230;

    private Game game;

    private Pacman pacman;

    private LevelMap levelMap;

    @BeforeEach
    void startLevel() throws Exception {
        game = new Game();
        call("reset");
        pacman = (Pacman) get("pacman");
        levelMap = (LevelMap) get("levelMap");
    }

    @Test
    void getReadyHoldsFor361TicksThenPlays() throws Exception {
        // Tick 361 is the first in PLAY, which is why the other tests tick 361 before steering.
        tick(360);
        assertEquals(Game.GameState.START, get("gameState"));
        tick(1);
        assertEquals(Game.GameState.PLAY, get("gameState"));
    }

    @Test
    void steeringTurnsOnlyOnTheGridAndStopsSnappedAtAWall() throws Exception {
        tick(361);
        tap(KeyEvent.VK_UP);
        tick(1);
        assertPlayerAt(START_X, START_Y - 2);

        tap(KeyEvent.VK_RIGHT);
        // The turn waits off the grid: 15 ticks take y from 126 to 96, row 3, and x moves only on
        // the next tick.
        tick(15);
        assertPlayerAt(START_X, 96);
        tick(1);
        assertPlayerAt(START_X + 2, 96);

        // Column 14 is a wall: the player halts on column 13 without entering it.
        tick(36);
        // From x 354, 31 ticks reach 416 and the last 5 leave it there.
        assertPlayerAt(13 * 32, 96);
    }

    @Test
    void aTurnIntoAWallStaysQueuedUntilTheWayIsOpen() throws Exception {
        tick(361);
        pacman.setX(32);
        pacman.setY(8 * 32);
        tap(KeyEvent.VK_RIGHT);
        // After one tick x is 34 when DOWN is tapped.
        tick(1);
        tap(KeyEvent.VK_DOWN);
        // At column 2 the tile below is a wall, at column 3 it is open.
        tick(16);
        // At x 64, column 2, going down was refused, so the player went on right to 66.
        assertPlayerAt(66, 8 * 32);
        tick(16);
        // At 96 it turned on the 16th tick and moved 2 pixels down.
        assertPlayerAt(96, 8 * 32 + 2);
    }

    @Test
    void aTapStaysPressedThroughTheTickAfterItSoEscapeIsSeenAfterTheTicks() {
        Keyboard keyboard = Keyboard.getInstance();
        tap(KeyEvent.VK_ESCAPE);
        // A tap counts 2 resets in Keyboard: the first leaves 1, still pressed, and the second
        // leaves 0 and drops it.
        keyboard.resetKeys();
        assertTrue(keyboard.isKeyPressed(KeyEvent.VK_ESCAPE));
        keyboard.resetKeys();
        assertFalse(keyboard.isKeyPressed(KeyEvent.VK_ESCAPE));
    }

    @Test
    void eatingAPelletCountsItOnce() throws Exception {
        tick(361);
        tap(KeyEvent.VK_UP);
        tick(13);
        // After 13 ticks, 26 pixels up from y 128, the power-up one row above the start is
        // expected eaten.
        LevelMap.Pellet powerUp = pelletAt(START_X, START_Y - 32);
        assertFalse(powerUp.isAlive());
        assertEquals(PELLETS - 1, pacman.getPelletsToEat());

        // A second pass over the same pellets must not count the eaten one again.
        pacman.collideWithPellets(levelMap.getPellets());
        assertEquals(PELLETS - 1, pacman.getPelletsToEat());
    }

    @Test
    void theViewFollowsThePlayerClampedToTheMap() {
        assertEquals(START_X - Constants.SCREEN_WIDTH / 2, levelMap.getCameraX());
        assertEquals(0, levelMap.getCameraY());
        levelMap.update(736, 672);
        // At the far corner, 736 × 672 pixels for the 23 × 21 tiles, the camera is clamped to map
        // size minus screen size.
        assertEquals(96, levelMap.getCameraX());
        assertEquals(192, levelMap.getCameraY());
    }

    @Test
    void printCenterCentresTheTextInItsSpan() {
        SpriteFont font = new SpriteFont(new ImageAtlas(new ImageTextureDataDefault("gfx/font16x1024.png"), 16, 16));
        BufferedImage image = new BufferedImage(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Seven 16-pixel glyphs span 112 pixels: on the 640-pixel width these checks imply, they
        // run from (640 - 112) / 2 = 264 to 375, rows 210 to 225.
        font.printCenter(0, 210, Constants.SCREEN_WIDTH, "YOU WIN", null, g);
        g.dispose();

        int black = Color.BLACK.getRGB();
        assertEquals(black, image.getRGB(263, 210));
        assertTrue(image.getRGB(264, 210) != black);
        assertTrue(image.getRGB(375, 225) != black);
        assertEquals(black, image.getRGB(376, 210));
        assertEquals(black, image.getRGB(264, 226));
    }

    @Test
    void eatingTheLastPelletWinsThenTheLevelStartsAgain() throws Exception {
        tick(361);
        LevelMap.Pellet last = pelletAt(START_X, START_Y - 32);
        for (LevelMap.Pellet pellet : levelMap.getPellets()) {
            // Only the power-up above the start stays alive, and the count is set to match, so one
            // bite ends play.
            pellet.setAlive(pellet == last);
        }
        pacman.setPelletsToEat(1);
        tap(KeyEvent.VK_UP);
        assertPlayEndsAfter(13, Game.GameState.WIN);
    }

    @Test
    void theTimerRunningOutLosesThenTheLevelStartsAgain() throws Exception {
        tick(361);
        // Play lasts 7200 ticks, the timeLeft a reset sets, and ends on the 7201st.
        assertPlayEndsAfter(7201, Game.GameState.LOOSE);
    }

    @Test
    void reloadBuildsTheMazeOnceWithAPelletOnEveryOpenTile() {
        int[][] map = levelMap.getMap();
        assertEquals(23, map.length);
        assertEquals(21, map[0].length);
        // Map corner value 2, and 0 at the start tile; pellets sit only on 0 tiles.
        assertEquals(2, map[0][0]);
        assertEquals(0, map[11][4]);
        assertPlayerAt(START_X, START_Y);
        List<LevelMap.Pellet> pellets = levelMap.getPellets();
        assertEquals(PELLETS, pellets.size());
        assertEquals(4, pellets.stream().filter(p -> p.getId() == LevelMap.PelletID.POWERUP).count());
        assertTrue(pellets.stream().allMatch(p -> map[p.getX() / 32][p.getY() / 32] == 0));

        levelMap.reload(pacman);
        // A second reload still gives 230, so pellets are rebuilt rather than added to.
        assertEquals(PELLETS, levelMap.getPelletSize());
    }

    /**
     * Play goes on for ticks - 1 ticks and ends on the last one; after the end state's countdown
     * the level starts again.
     */
    private void assertPlayEndsAfter(int ticks, Game.GameState end) throws Exception {
        tick(ticks - 1);
        assertEquals(Game.GameState.PLAY, get("gameState"));
        tick(1);
        assertEquals(end, get("gameState"));

        tick(361);
        assertEquals(Game.GameState.START, get("gameState"));
        assertEquals(7200, get("timeLeft"));
        assertEquals(PELLETS, pacman.getPelletsToEat());
        assertTrue(levelMap.getPellets().stream().allMatch(LevelMap.Pellet::isAlive));
        assertPlayerAt(START_X, START_Y);
    }

    private void assertPlayerAt(int x, int y) {
        assertEquals(x, (int) pacman.getX());
        assertEquals(y, (int) pacman.getY());
    }

    private LevelMap.Pellet pelletAt(int x, int y) {
        return levelMap.getPellets().stream().filter(p -> p.getX() == x && p.getY() == y).findFirst().orElseThrow();
    }

    private static void tap(int keyCode) {
        Canvas source = new Canvas();
        Keyboard.getInstance().keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        Keyboard.getInstance().keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    private void tick(int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            call("update");
        }
    }

    private void call(String name) throws Exception {
        // getDeclaredMethod finds only the no-argument method declared on Game; setAccessible
        // opens private ones.
        Method method = Game.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(game);
    }

    private Object get(String name) throws Exception {
        Field field = Game.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }
}
