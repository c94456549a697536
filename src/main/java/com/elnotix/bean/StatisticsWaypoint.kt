/*
 * Plain holder of a waypoint record's ID, date and height text.
 */
package com.elnotix.bean

class StatisticsWaypoint {
    /**
     * 航点ID
     */
    var recordID: Int = 0
    /**
     * 飞行日期
     */
    var recordDate: String = ""
    /**
     * 飞行高度
     */
    var recordAirHeight: String = ""
}
