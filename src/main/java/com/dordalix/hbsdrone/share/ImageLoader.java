package com.dordalix.hbsdrone.share;

/**
 * An empty class; it holds no loading logic.
 */
public class ImageLoader {

}
