/*
 * Callback for a press and for movement reported as an angle.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

public interface CloundMoveListener {

    void OnDown();

    void OnMoved(float angle);

}
