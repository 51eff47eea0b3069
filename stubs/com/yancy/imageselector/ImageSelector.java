/*
 * Stand-in for the image selector library (com.yancy.imageselector): the base of ImageSelectorUtil.
 */
package com.yancy.imageselector;

public class ImageSelector {
}
