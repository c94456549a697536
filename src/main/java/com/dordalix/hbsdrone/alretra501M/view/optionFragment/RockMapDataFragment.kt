/*
 * Reuses the 117S right-hand panel unchanged, and its listener interface adds nothing, so an
 * activity implementing it also satisfies the 117S listener.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment

import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment

/**
 * The 501M screen's right-hand map and stick panel: the same panel as the 117S screen's.
 */
class RockMapDataFragment : H117SRockMapDataFragment() {
    interface RockMapDataListener : H117SRockMapDataFragment.RockMapDataListener
}
