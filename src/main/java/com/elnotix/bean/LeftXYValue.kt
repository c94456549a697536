/*
 * Holds a pair of nullable string values, leftX and leftY.
 */
package com.elnotix.bean

class LeftXYValue {
    var leftX: String? = null
    var leftY: String? = null
}
