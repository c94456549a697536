/*
 * DelSlideListView calls this on each single tap, before the list handles the tap itself.
 */
package com.dordalix.hbsdrone.widgets.swipe;

/**
 * Told when the user taps a swipe-to-delete list.
 */
public interface ListViewonSingleTapUpListenner {
    void onSingleTapUp();
}
