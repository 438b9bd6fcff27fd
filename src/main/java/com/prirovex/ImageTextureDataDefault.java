package com.prirovex;

import java.net.URL;

/**
 * Describes one plain sprite sheet on the classpath, such as "gfx/pacman.png". A plain grid sheet
 * has no per-sprite table, so the array is empty and the sheet counts as one image.
 */
public class ImageTextureDataDefault implements ImageTextureData {

    private final String path;

    public ImageTextureDataDefault(String path) {
        this.path = path;
    }

    @Override
    public URL getUrl() {
        return getClass().getClassLoader().getResource(path);
    }

    @Override
    public int[] getArray() {
        return new int[0];
    }

    @Override
    public int getNumImages() {
        return 1;
    }
}
