/*
 * Holds a pair of nullable string values, rightX and rightY.
 */
package com.elnotix.bean

class RightXYValue {
    var rightX: String? = null
    var rightY: String? = null
}
