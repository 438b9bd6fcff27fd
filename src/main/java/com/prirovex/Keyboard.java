package com.prirovex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The game's single key listener. A key counts as pressed while it is held, and each press also
 * counts until the second resetKeys after it: a tap shorter than a tick, or one that comes while a
 * tick runs, is still seen by the next whole tick and by the Escape check that follows it.
 */
public class Keyboard implements KeyListener {

    private static final int PRESS_RESETS = 2;

    private static final Keyboard instance = new Keyboard();

    private Set<Integer> heldKeys = new HashSet<Integer>();

    private Map<Integer, Integer> pressedKeys = new HashMap<Integer, Integer>();

    private Keyboard() {

    }

    public static Keyboard getInstance() {
        return instance;
    }

    public synchronized boolean isKeyPressed(int keyCode) {
        return heldKeys.contains(keyCode) || pressedKeys.containsKey(keyCode);
    }

    /**
     * Called once at the end of every tick: presses that have had their ticks are forgotten.
     */
    public synchronized void resetKeys() {
        pressedKeys.replaceAll((keyCode, resets) -> resets - 1);
        pressedKeys.values().removeIf(resets -> resets <= 0);
    }

    @Override
    public synchronized void keyPressed(KeyEvent e) {
        heldKeys.add(e.getKeyCode());
        pressedKeys.put(e.getKeyCode(), PRESS_RESETS);
    }

    @Override
    public synchronized void keyReleased(KeyEvent e) {
        heldKeys.remove(e.getKeyCode());
    }

    @Override
    public void keyTyped(KeyEvent e) {

    }
}
