/*
 * Holds one media item's type, path, date, collect flag and selection flag in private fields
 * behind hand-written getters and setters. The defaults are empty strings, zero and false.
 */
package com.peltalin.bean

class ResourceBean {

    private var vType:String=""
    /**
     * The collect flag is an Int here, while VideoPhoto stores its collect flag as the string "0"
     * or "1".
     */
    private var vIsCollect:Int=0
    private var vIsSelect:Boolean=false
    private var vPath:String=""
    private var vDate:String=""

    fun getvType(): String {
        return vType
    }

    fun setvType(vType: String) {
        this.vType = vType
    }

    fun getvPath(): String {
        return vPath
    }

    fun setvPath(vPath: String) {
        this.vPath = vPath
    }

    fun getvDate(): String {
        return vDate
    }

    fun setvDate(vDate: String) {
        this.vDate = vDate
    }

    fun getvIsCollect(): Int {
        return vIsCollect
    }

    fun setvIsCollect(vIsCollect: Int) {
        this.vIsCollect = vIsCollect
    }

    fun isvIsSelect(): Boolean {
        return vIsSelect
    }

    fun setvIsSelect(vIsSelect: Boolean) {
        this.vIsSelect = vIsSelect
    }
}
