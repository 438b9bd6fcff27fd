/*
 * Reads the sheet through ImageIO, failing with an UncheckedIOException, and slices it row by row
 * into equal cells, so a cell's index is its row times the cells per row plus its column.
 */
package com.prirovex;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * A sprite sheet cut into cells of one size, numbered row by row from the top left.
 */
public class ImageAtlas {

    private List<BufferedImage> sprites = new ArrayList<BufferedImage>();

    public ImageAtlas(ImageTextureData data, int spriteWidth, int spriteHeight) {
        BufferedImage sheet;
        try {
            sheet = ImageIO.read(data.getUrl());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + data.getUrl(), e);
        }

        // Partial cells at the right or bottom edge are dropped: a 100-pixel-wide sheet with
        // 32-pixel cells yields three per row.
        for(int y = 0; y + spriteHeight <= sheet.getHeight(); y += spriteHeight) {
            for(int x = 0; x + spriteWidth <= sheet.getWidth(); x += spriteWidth) {
                sprites.add(sheet.getSubimage(x, y, spriteWidth, spriteHeight));
            }
        }
    }

    public BufferedImage getSprite(int index) {
        return sprites.get(index);
    }
}
