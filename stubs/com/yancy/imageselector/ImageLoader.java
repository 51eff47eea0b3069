/*
 * Stand-in for the image selector library (com.yancy.imageselector): the loader a caller supplies.
 */
package com.yancy.imageselector;

public interface ImageLoader {
}
