/*
 * Supplies an image's URL, an int array and an image count.
 */
package com.prirovex;

import java.net.URL;

public interface ImageTextureData {

    URL getUrl();

    int[] getArray();

    int getNumImages();
}
