/*
 * Holds a string index and two untyped payloads, with getter and setter methods next to the
 * properties; the setters accept only non-null values.
 */
package com.quaneno.selectpic

class UploadImageEvent(var index:String, var mObject1:Any?, var mObject2:Any?) {

    fun getmObject1(): Any? {
        return mObject1
    }

    fun setmObject1(mObject1: Any) {
        this.mObject1 = mObject1
    }

    fun getmObject2(): Any? {
        return mObject2
    }

    fun setmObject2(mObject2: Any) {
        this.mObject2 = mObject2
    }
}
