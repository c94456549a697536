package com.dordalix.hbsdrone.ucenter

import com.bridalor.drone.AlretraDrone

/** The user centre's request thread that the application holds for the shop and forum pages. */
class HttpThread(val drone: AlretraDrone)
