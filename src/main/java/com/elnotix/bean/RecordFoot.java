/*
 * Serializable holder for the closing summary of a flight record: distance, city, coordinates,
 * peak altitude and speed, start, end and total times, lock state and a record count, all kept as
 * strings. Fields are public and mirrored by getters and setters, so callers may use either route;
 * neither converts, checks or parses values.
 */
package com.elnotix.bean;

import java.io.Serializable;

/**
 * 飞行记录文件底层数据类对象
 */
public class RecordFoot implements Serializable {
    public String sumDis = "";//总里程
    public String city = "";//飞行城市
    /**
     * Because the default is "0.0,0.0" rather than empty text, a read before any set still splits
     * on the comma into two parseable numbers, latitude first.
     */
    public String planeLAL = "0.0,0.0";//地图工厂设定，飞机坐标:格式：纬度,经度|原经纬度|原经纬度|mars-earth
    public String maxAlt = "";//每次飞行记录最大高度 
    public String code = "";//飞行记录版本标识
    public String maxSpeed = "";//每次飞行记录最大速度
    /**
     * Unlike the other fields this starts as "1", not empty, so an untouched footer reports that
     * value; being a String, it must be compared with equals, not as a number.
     */
    public String isKill = "1";//飞机安全锁状态，获取飞机安全锁状态(EEEEENS0500 0 0 8|1)
    /**
     * Held as text, so any summing into this count is done by the caller, which must parse it
     * first.
     */
    public String num = "";//记录条数，需所有项数据完整累加
    public String timestart="";//飞机起飞时间
    public String timeend="";//飞机结束时间
    public String time="";//飞行总时间

    public String getTimestart() {
        return timestart;
    }

    public void setTimestart(String timestart) {
        this.timestart = timestart;
    }

    public String getTimeend() {
        return timeend;
    }

    public void setTimeend(String timeend) {
        this.timeend = timeend;
    }

    public String getSumDis() {
        return sumDis;
    }

    public void setSumDis(String sumDis) {
        this.sumDis = sumDis;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPlaneLAL() {
        return planeLAL;
    }

    public void setPlaneLAL(String planeLAL) {
        this.planeLAL = planeLAL;
    }

    public String getMaxAlt() {
        return maxAlt;
    }

    public void setMaxAlt(String maxAlt) {
        this.maxAlt = maxAlt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getIsKill() {
        return isKill;
    }

    public void setIsKill(String isKill) {
        this.isKill = isKill;
    }

    public String getNum() {
        return num;
    }
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setNum(String num) {
        this.num = num;
    }

}
