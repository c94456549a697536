package com.dordalix.hbsdrone.share;

/**
 * It holds no loading logic, only the queue orders.
 */
public class ImageLoader {

    /**
     * Two queue orders: FIFO takes the oldest task first and LIFO the newest.
     */
    public enum Type {
        FIFO, LIFO
    }
}
