/*
 * Stand-in for the image selector library (com.yancy.imageselector), which no registry serves
 * here: the selector's settings, of which the app reads only the caller's image loader.
 */
package com.yancy.imageselector;

public class ImageConfig {
    private final ImageLoader imageLoader;

    public ImageConfig(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
