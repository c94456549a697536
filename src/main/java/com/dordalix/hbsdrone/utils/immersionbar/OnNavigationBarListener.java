/*
 * Single-method callback told whether the navigation bar is showing.
 */
package com.dordalix.hbsdrone.utils.immersionbar;

/**
 * Immersion NavigationBar Listener
 */
public interface OnNavigationBarListener {
    void onNavigationBarChange(boolean showing);
}
