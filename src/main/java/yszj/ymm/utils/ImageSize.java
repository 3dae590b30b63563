/*
 * Holds an image's width and height as two public int fields.
 */
package yszj.ymm.utils;

class ImageSize {
	public int width;
	public int height;
}
