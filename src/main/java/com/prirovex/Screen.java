package com.prirovex;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.image.BufferStrategy;
import javax.swing.JFrame;

/**
 * The game's window: a canvas of the screen size in a fixed-size frame. Closing the frame ends the
 * program.
 */
public class Screen extends Canvas {

    private JFrame frame = new JFrame("PAC MANIAC");

    public Screen() {
        setPreferredSize(new Dimension(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT));
        setIgnoreRepaint(true);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setResizable(false);
        frame.add(this);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Creates the game, hands it the keys and a two-buffer strategy, and runs it until it ends.
     */
    public void playGame() {
        Game game = new Game();
        addKeyListener(game.getKeyHandler());

        createBufferStrategy(2);
        BufferStrategy strategy = getBufferStrategy();
        requestFocus();

        game.run(strategy, this);
    }
}
