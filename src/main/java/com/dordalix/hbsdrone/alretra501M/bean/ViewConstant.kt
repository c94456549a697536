/*
 * Integer codes 1 to 4 for tip kinds, read-only outside this object.
 */
package com.dordalix.hbsdrone.alretra501M.bean

object ViewConstant {
    var TIPSUSB = 1
        private set
    var TIPSFREEDELAYCAM = 2
        private set
    var TIPSRROUNDDELAYCAM = 3
        private set
    var TIPS_FULLSCENERY = 4
        private set
}
