package com.dordalix.hbsdrone.alretra501M.view.optionFragment

import com.alretra.drone.alretra117S.view.optionFragment.H117SAireAttitudeFragment

/**
 * The 501M screen's top attitude, position, speed and height readout: the same panel as the 117S
 * screen's.
 */
class AireAttitudeFragment : H117SAireAttitudeFragment()
