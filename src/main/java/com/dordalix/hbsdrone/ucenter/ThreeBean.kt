/*
 * A mutable holder of nullable strings, all null until set; the drone passed in is kept as a
 * read-only property.
 */
package com.dordalix.hbsdrone.ucenter

import com.bridalor.drone.AlretraDrone

/** The signed-in user's values passed to the shop and forum pages. */
class ThreeBean(val drone: AlretraDrone) {
    var uid: String? = null
    var username: String? = null
    var email: String? = null
    var example: String? = null
    var mallForum: String? = null
    var code: String? = null
    var url: String? = null
}
