package com.amap.openapi;

/**
 * 带分值的元素
 */
public interface ScoredItem {
    /**
     * 元素ID
     *
     * @return ID
     */
    long getId();

    /**
     * 元素对应的分值
     *
     * @return 分值
     */
    int getScore();
}
