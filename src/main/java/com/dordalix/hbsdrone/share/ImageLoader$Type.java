package com.dordalix.hbsdrone.share;

/**
 * Two queue orders: FIFO takes the oldest task first and LIFO the newest.
 */
public enum ImageLoader$Type {
    FIFO, LIFO
}
