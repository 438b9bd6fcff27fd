package com.prirovex;

import java.awt.Graphics2D;

/**
 * Prints text with a bitmap font whose glyphs are the characters from space (32) on, in order.
 */
public class SpriteFont {

    private static final int FIRST_CHARACTER = ' ';

    private ImageAtlas glyphs;

    private int glyphWidth;

    public SpriteFont(ImageAtlas glyphs) {
        this.glyphs = glyphs;
        this.glyphWidth = glyphs.getSprite(0).getWidth();
    }

    public void print(int x, int y, String text, Screen screen, Graphics2D g) {
        for(int i = 0; i < text.length(); i++) {
            g.drawImage(glyphs.getSprite(text.charAt(i) - FIRST_CHARACTER), x + i * glyphWidth, y, screen);
        }
    }

    /**
     * Prints the text centred in the span from x to x + width.
     */
    public void printCenter(int x, int y, int width, String text, Screen screen, Graphics2D g) {
        print(x + (width - text.length() * glyphWidth) / 2, y, text, screen, g);
    }
}
