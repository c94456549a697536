/*
 * Callbacks from SlideBottomLayout: the signed vertical distance of a press, and each raise or
 * lower.
 */
package com.peltalin.widgets.slidebottom;

/** Told when the bottom panel is tapped or slid a short way, and when it opens or closes. */
public interface ShortSlideListener {
    void onShortSlide(float eventY);

    void onShortSlideisShow(boolean isShow);
}
