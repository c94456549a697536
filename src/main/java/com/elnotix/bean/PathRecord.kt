/*
 * Mutable record of one flight path: its start and end points, distance, duration and a wide set
 * of flight readings. Nearly every reading is held as nullable text, so any number must be turned
 * into a string before it is stored here. Many properties also carry a getm/setm method pair that
 * reads or writes the same backing property, so callers can use either form and see the same
 * value. toString reports only distance and duration.
 */
package com.elnotix.bean

import com.amap.api.maps.model.LatLng

class PathRecord {

    /**
     * Starts at 0 and is not assigned anywhere in this class.
     */
    var id: Int = 0
    var date: String? = null
    var distance: String? = null
    /**
     * Start and end points use the AMap LatLng type; the Google-typed points below are separate
     * fields and are never derived from these.
     */
    var startpoint: LatLng? = null
    var endpoint: LatLng? = null
    var duration: String? = null
    var averagespeed: String? = null
    var filePath: String? = null
    var mGoogleStartPoint: com.google.android.gms.maps.model.LatLng? = null
    var mGoogleEndPoint: com.google.android.gms.maps.model.LatLng? = null

    /**
     * 地址
     */
    var mAddress: String = ""

    fun getmAddress(): String = mAddress

    /**
     * Every setm method takes a non-null argument while most properties are nullable, so clearing
     * a value back to null needs direct property assignment.
     */
    fun setmAddress(mAddress: String) {
        this.mAddress = mAddress
    }

    /**
     * 飞行距离
     */
    fun getmDistance(): String? = distance

    fun setmDistance(mDistance: String) {
        distance = mDistance
    }

    /**
     * 飞行时间
     */
    fun getmDuration(): String? = duration

    fun setmDuration(mDuration: String) {
        duration = mDuration
    }


    //======================== 飞行参数 ======================================

    /**
     * 最大高度
     */
    var mMaxHeight: String? = null

    fun getmMaxHeight(): String? = mMaxHeight

    fun setmMaxHeight(mMaxHeight: String) {
        this.mMaxHeight = mMaxHeight
    }

    /**
     * 左x,y值
     */
    var mLeftXY: String? = null

    fun getmLeftXY(): String? = mLeftXY

    fun setmLeftXY(mLeftXY: String) {
        this.mLeftXY = mLeftXY
    }

    var mRightXY: String? = null

    fun getmRightXY(): String? = mRightXY

    fun setmRightXY(mRightXY: String) {
        this.mRightXY = mRightXY
    }

    var mHeight: String? = null

    fun getmHeight(): String? = mHeight

    fun setmHeight(mHeight: String) {
        this.mHeight = mHeight
    }


    /**
     * 位置  lat , lng
     */
    var mLatLng: String? = null

    fun getmLatLng(): String? = mLatLng

    fun setmLatLng(mLatLng: String) {
        this.mLatLng = mLatLng
    }

    /**
     * 电量
     */
    var mBattery: String? = null

    fun getmBattery(): String? = mBattery

    fun setmBattery(mBattery: String) {
        this.mBattery = mBattery
    }

    var mGPSNumber: String? = null

    fun getmGPSNumber(): String? = mGPSNumber

    fun setmGPSNumber(mGPSNumber: String) {
        this.mGPSNumber = mGPSNumber
    }

    var mWifiSignal: String? = null

    fun getmWifiSignal(): String? = mWifiSignal

    fun setmWifiSignal(mWifiSignal: String) {
        this.mWifiSignal = mWifiSignal
    }

    var mSpeed: String? = null

    fun getmSpeed(): String? = mSpeed

    fun setmSpeed(mSpeed: String) {
        this.mSpeed = mSpeed
    }

    var mFlyLineDistance: String? = null

    fun getmFlyLineDistance(): String? = mFlyLineDistance

    fun setmFlyLineDistance(mFlyLineDistance: String) {
        this.mFlyLineDistance = mFlyLineDistance
    }

    var mMaxSpeed: String? = null

    fun getmMaxSpeed(): String? = mMaxSpeed

    fun setmMaxSpeed(mMaxSpeed: String) {
        this.mMaxSpeed = mMaxSpeed
    }

    var mTakeoffAltitude: String? = null

    fun getmTakeoffAltitude(): String? = mTakeoffAltitude

    fun setmTakeoffAltitude(mTakeoffAltitude: String) {
        this.mTakeoffAltitude = mTakeoffAltitude
    }

    var mJoystickLatLng: String? = null

    fun getmJoystickLatLng(): String? = mJoystickLatLng

    fun setmJoystickLatLng(mJoystickLatLng: String) {
        this.mJoystickLatLng = mJoystickLatLng
    }

    /**
     * 航线总距离
     */
    var mFlyLineAllDis: String? = null

    fun getmFlyLineAllDis(): String? = mFlyLineAllDis

    fun setmFlyLineAllDis(mFlyLineAllDis: String) {
        this.mFlyLineAllDis = mFlyLineAllDis
    }

    /**
     * 角度
     */
    var mAirRotate: String? = null

    fun getmAirRotate(): String? = mAirRotate

    fun setmAirRotate(mAirRotate: String) {
        this.mAirRotate = mAirRotate
    }

    /**
     * These accessors expose the Google-typed points declared near the top; setting them leaves
     * startpoint and endpoint untouched.
     */
    fun getmGoogleStartPoint(): com.google.android.gms.maps.model.LatLng? = mGoogleStartPoint

    fun setmGoogleStartPoint(mGoogleStartPoint: com.google.android.gms.maps.model.LatLng) {
        this.mGoogleStartPoint = mGoogleStartPoint
    }

    fun getmGoogleEndPoint(): com.google.android.gms.maps.model.LatLng? = mGoogleEndPoint

    fun setmGoogleEndPoint(mGoogleEndPoint: com.google.android.gms.maps.model.LatLng) {
        this.mGoogleEndPoint = mGoogleEndPoint
    }

    var mAirType: String? = null

    fun getmAirType(): String? = mAirType

    fun setmAirType(mAirType: String) {
        this.mAirType = mAirType
    }

    /**
     * The properties from here to the end have no getm/setm pair and are reached only through the
     * Kotlin property accessors.
     */
    var airPitch: String? = null
    var airYaw: String? = null
    var airRoll: String? = null
    var motorA: String? = null
    var motorB: String? = null
    var motorC: String? = null
    var motorD: String? = null
    var sensorStatus: String? = null
    var gpsStatus: String? = null
    var airBatteryStatus: String? = null
    var pictureVer: String? = null
    var yuntaiVer: String? = null
    var yuntaiStatus: String? = null
    var airAutopilotVer: String? = null
    var airStatus: String? = null
    var laglngDiff: String? = null
    var cichang_load: String? = null
    var cichang_x: String? = null
    var cichang_y: String? = null
    var cichang_z: String? = null

    /**
     * Joins the raw distance and duration text with fixed unit suffixes; for distance "120" and
     * duration "35" it returns "distance:120m, duration:35s", and an unset value prints as "null".
     */
    override fun toString(): String {
        return "distance:" + distance + "m, " + "duration:" + duration + "s"
    }

}
