/*
 * Runs the game as a fixed-step loop that advances a state machine once per 1/60 s of accumulated
 * time and redraws the whole frame after each pass. run feeds clamped frame times into an
 * accumulator. update moves through START, PLAY, WIN and LOOSE using shared countdown and timer
 * fields, and render picks a per-state routine that layers the level, Pac-Man and text. Game owns
 * one LevelMap and one Pacman: reset reloads the level and places Pac-Man, and each PLAY tick
 * moves Pac-Man, moves the camera, then resolves wall and pellet hits, in that order.
 */
package com.prirovex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferStrategy;

public class Game {

     /**
      * render draws GAME_OVER with the PLAY routine, and update returns GAME_OVER to START after
      * the countdown, as it does for WIN and LOOSE.
      */
     enum GameState {
        START,
        PLAY,
        WIN,
        LOOSE,
        GAME_OVER
    };

    /**
     * Simulated time in seconds not yet spent, carried between frames; run drains it in
     * FIXED_TIME_STEP slices.
     */
    private double accumulator = 0.0;

    /**
     * fps holds the frame count of the last completed measuring window, while frameCount and
     * fpsWindowStart track the window in progress; getDeltaTime updates all three.
     */
    private int fps = 0;

    private int frameCount = 0;

    private double fpsWindowStart = 0.0;

    /**
     * Timestamp in seconds of the previous getDeltaTime call; it starts at 0, so the very first
     * delta is the whole nanoTime reading.
     */
    private double oldTime = 0.0;

    /**
     * Remaining play time in update ticks; reset fills it from maxTime, and 7200 ticks is 120
     * seconds at 60 ticks per second.
     */
    private int timeLeft = 0;

    private int maxTime = 7200;

    /**
     * 360 ticks, about six seconds: the length of the READY countdown and of the WIN and LOOSE
     * messages before the level restarts.
     */
    private static final int maxStartCountdown = 360;

    private int startCountdown = maxStartCountdown;

    private boolean blinkMe = true;

    private SpriteFont fontDigi = new SpriteFont(new ImageAtlas(new ImageTextureDataDefault("gfx/font16x1024.png"), 16, 16));

    /**
     * pacImages is shared: LevelMap draws pellets from it and Pacman draws himself from it.
     */
    private ImageAtlas pacImages = new ImageAtlas(new ImageTextureDataDefault("gfx/pacman.png"), 32, 32);

    private LevelMap levelMap = new LevelMap(Constants.TILE_SIZE, new ImageAtlas(new ImageTextureDataDefault("gfx/tiles.png"), 32, 32), pacImages);

    private Pacman pacman = new Pacman();

    private GameState gameState = GameState.START;

    public Game() {

    }

    /**
     * Clears the back buffer to black and shows it once so the window starts blank, then resets
     * the round; run calls this before entering its loop.
     */
    public void init(BufferStrategy strategy, Screen screen) {
        Graphics2D g2D = (Graphics2D) strategy.getDrawGraphics();

        g2D.setColor(Color.BLACK);
        g2D.fillRect(0, 0, Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
        Toolkit.getDefaultToolkit().sync();
        g2D.dispose();
        strategy.show();


        reset();
    }

    /**
     * Order matters: reload places Pac-Man on the level's start tile, so the camera update and the
     * pellet count must come after it, and pacman.reset clears motion left over from the previous
     * round.
     */
    private void reset() {
        gameState = GameState.START;
        timeLeft = maxTime;
        startCountdown = maxStartCountdown;
        levelMap.reload(pacman);
        levelMap.update((int) pacman.getX(), (int) pacman.getY());
        pacman.setPelletsToEat(levelMap.getPelletSize());
        pacman.reset();
    }

    /**
     * Advances the game by one fixed step. blinkMe flips whenever startCountdown is a multiple of
     * 64 (320, 256 and so on down to 0 during a countdown), about every 1.07 s. In PLAY the
     * countdown rests at 360, whose low six bits are 40, so the flag holds still.
     */
    private void update() {
        // Make things blink
        if ((startCountdown & 63) == 0) {
            // Flip it
            blinkMe = !blinkMe;
        }

        // What state is the game in?
        switch (gameState) {
            // The test fires when the value drops to -1, on the 361st tick, and play starts with
            // the countdown refilled.
            case START -> {
                if (--startCountdown < 0) {
                    gameState = GameState.PLAY;
                    startCountdown = maxStartCountdown;
                }
            }

            // The camera is recentred on the moved position before collisions run, so it follows
            // the position from before any wall snap.
            case PLAY -> {
                --timeLeft;
                pacman.update(levelMap.getMap());
                levelMap.update((int) pacman.getX(), (int) pacman.getY());
                handleCollisions();
                // Pellets are checked first, so clearing the board on the tick the timer goes
                // negative still counts as a win. From a full timer, LOOSE comes after 7201 PLAY
                // ticks.
                if (pacman.getPelletsToEat() <= 0) {
                    gameState = GameState.WIN;
                    startCountdown = maxStartCountdown;
                } else {
                    if (timeLeft < 0)
                    {
                        gameState = GameState.LOOSE;
                        startCountdown = maxStartCountdown;
                    }
                }
            }
            // After the 361-tick message, reset rebuilds the level and returns to START; LOOSE and
            // GAME_OVER take the same path.
            case WIN -> {
                if (--startCountdown < 0) {
                    gameState = GameState.START;
                    reset();
                    startCountdown = maxStartCountdown;
                }
            }
            case LOOSE -> {
                if (--startCountdown < 0) {
                    gameState = GameState.START;
                    reset();
                    startCountdown = maxStartCountdown;
                }
            }
            case GAME_OVER -> {
                if (--startCountdown < 0) {
                    gameState = GameState.START;
                    reset();
                    startCountdown = maxStartCountdown;
                }
            }
        }

        // Runs once per tick after the state logic, whatever the state.
        Keyboard.getInstance().resetKeys();
    }

    /**
     * Walls are handled first, so Pac-Man's position has settled before pellet distances are
     * measured.
     */
    private void handleCollisions() {
        pacman.collideOnMap(levelMap.getMap());
        pacman.collideWithPellets(levelMap.getPellets());
    }

    /**
     * Loops until Escape is pressed, then exits the JVM.
     */
    public void run(BufferStrategy strategy, Screen screen) {
        // Primes oldTime, so the loop's first delta measures only the time spent in init.
        double dt = getDeltaTime(getSystemTime());

        init(strategy, screen);

        while (true) {
            dt = getDeltaTime(getSystemTime());

            // Clamping to one step keeps the accumulator below 2/60 s after the addition, so at
            // most one update runs per rendered frame. A slow frame therefore slows the game
            // instead of running catch-up ticks.
            if (dt > Constants.FIXED_TIME_STEP) {
                dt = Constants.FIXED_TIME_STEP;
            }
            accumulator += dt;

            while (accumulator >= Constants.FIXED_TIME_STEP) {
                accumulator -= Constants.FIXED_TIME_STEP;
                update();
            }

            // Every frame clears to black, redraws everything through render and shows the buffer.
            Graphics2D g2D = (Graphics2D) strategy.getDrawGraphics();
            g2D.setColor(Color.BLACK);
            g2D.fillRect(0, 0, Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
            render(g2D, screen);
            g2D.dispose();
            strategy.show();
            Toolkit.getDefaultToolkit().sync();

            if(Keyboard.getInstance().isKeyPressed(KeyEvent.VK_ESCAPE)) break;

            // Sleeping 1 ms yields the CPU between frames; an interrupt is only logged and the
            // loop continues.
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                System.out.println("interrupted");
            }
        }
        System.exit(0);
    }

    public Keyboard getKeyHandler() {
        return Keyboard.getInstance();
    }

    public double getSystemTime() {
        return System.nanoTime() / 1000000000.0;
    }

    /**
     * Returns the seconds since the previous call and also counts frames. Once more than a second
     * has passed since the window began, fps takes the count including this call and a new window
     * starts, so about 60 calls per second shows roughly 60.
     */
    public double getDeltaTime(double currentTime) {
        double elapsedTime = currentTime - oldTime;
        oldTime = currentTime;
        frameCount ++;
        if ((currentTime - fpsWindowStart) > 1.0) {
            fpsWindowStart = currentTime;
            fps = frameCount;
            frameCount = 0;
        }
        return elapsedTime;
    }

    private void render(Graphics2D g2D, Screen screen) {
        switch (gameState) {
            case START -> renderStart(g2D, screen);
            case PLAY -> renderPlay(g2D, screen);
            case WIN -> renderWin(g2D, screen);
            case LOOSE -> renderLoose(g2D, screen);
            case GAME_OVER -> renderPlay(g2D, screen);
        }
    }

    private void renderPlay(Graphics2D g2D, Screen screen) {
        // Draw the level map
        levelMap.render(screen, g2D);

        // Draw Pacman
        pacman.render(levelMap.getCameraX(), levelMap.getCameraY(), screen, g2D, pacImages);

        // Draw the HUD
        printHUD(g2D, screen);
    }

    private void renderStart(Graphics2D g2D, Screen screen) {
        // Draw the level map
        levelMap.render(screen, g2D);

        // Draw Pacman
        pacman.render(levelMap.getCameraX(), levelMap.getCameraY(), screen, g2D, pacImages);

        // Print text
        if (blinkMe) {
            fontDigi.printCenter(0, 210, Constants.SCREEN_WIDTH, "R E A D Y", screen, g2D);
        }

        // Whole seconds left: 360 shows 6, 359 to 300 show 5, and the last 60 ticks show 0.
        fontDigi.printCenter(0, 248, Constants.SCREEN_WIDTH, (startCountdown / 60) + "", screen, g2D);

        // Draw the HUD
        printHUD(g2D, screen);
    }

    private void renderWin(Graphics2D g2D, Screen screen) {
        // Draw the level map
        levelMap.render(screen, g2D);

        // Draw Pacman
        pacman.render(levelMap.getCameraX(), levelMap.getCameraY(), screen, g2D, pacImages);

        // Print text
        if (blinkMe) {
            fontDigi.printCenter(0, 210, Constants.SCREEN_WIDTH, "YOU WIN", screen, g2D);
        }

        // Draw the HUD
        printHUD(g2D, screen);
    }

    private void renderLoose(Graphics2D g2D, Screen screen) {
        // Draw the level map
        levelMap.render(screen, g2D);

        // Draw Pacman
        pacman.render(levelMap.getCameraX(), levelMap.getCameraY(), screen, g2D, pacImages);

        // Print text
        if (blinkMe) {
            fontDigi.printCenter(0, 210, Constants.SCREEN_WIDTH, "YOU LOOSE", screen, g2D);
        }

        // Draw the HUD
        printHUD(g2D, screen);
    }

    /**
     * The title and FPS sit on the top row, and the pellet count and timer sit 30 pixels above the
     * bottom edge.
     */
    private void printHUD(Graphics2D g2D, Screen screen) {
        // Print game name
        fontDigi.printCenter(0, 0, Constants.SCREEN_WIDTH, "PAC MANIAC", screen, g2D);

        // Print remaining pellets
        fontDigi.print(0, Constants.SCREEN_HEIGHT - 30, "PELLETS = " + pacman.getPelletsToEat(), screen, g2D);

        // Print FPS
        fontDigi.print(0, 0, "FPS:" + fps, screen, g2D);

        // Print game timer
		int minutes = Utils.getMinutes(timeLeft / 60);
		// Dividing timeLeft by 60 turns ticks into whole seconds, so 7200 gives 120; the third
		// field uses the raw tick count.
		int seconds = Utils.getSeconds(timeLeft / 60);
		int ticks = Utils.getSeconds(timeLeft);

        fontDigi.print(380, Constants.SCREEN_HEIGHT - 30,"TIMER = " + minutes + ":" + seconds + ":" + ticks, screen, g2D);
    }
}
