/*
 * Serializable holder for the header of a flight record: firmware and hardware versions of the
 * aircraft, controller, gimbal and image link, plus platform, model, identifiers, battery history
 * and charger usage. Most fields are public strings defaulting to empty text, so a fresh instance
 * can be written out without null checks; the exceptions are noted at their fields. Accessors only
 * copy values in and out, with no parsing or range checks, so flag fields such as restartType,
 * isDrop and isPowOff must be compared as strings.
 */
package com.elnotix.bean;

import java.io.Serializable;

/**
 * 飞行记录文件头部数据类对象
 */
public class RecordHead implements Serializable{
    public String verFC= "";//飞控固件版本
    public String verFCHW = "";//飞控硬件版本
    public String verPW = "";//获取遥控器硬件版本
    /**
     * Defaults to "0", so a header never given a restart type reads as the crash-record case under
     * the meaning listed beside it.
     */
    public String restartType= "0";//飞行记录本次重启类型,1正常启动;0坠机记录启动
    public String verApp = "";//APP版本
    public String plat = "";//飞行数据终端 1安卓 2苹果 3遥控器
    public String planeType = "";//飞机型号
    public String verG = "";// 获取云台版本
    public String isDrop = "0";// 获取跌落保护状态  1启用  0不启用
    public String verCode = "";//APP版本标识号
    public String isPowOff= "0";//有遥控无飞机的情况 检测遥控器高频段和低频段空频情况 1断电 0空专
    /**
     * The field name starts with a capital letter, so setFlyID can assign it without this; the
     * accessor names still use the flyID spelling.
     */
    public String FlyID= "";//飞行数据ID
    public String verRW = "";//获取遥控器固件版本
    public String verIT= "";//获取图传固件版本
    public String planeMac= "";//获取飞行数据Mac来源
    public String SN= "";//飞行器序列号
    public String batteryType= "";//电池类型
    public String historyflyErrorMsg= "";//故障码记录，此次飞行最大故障码
    public String verRS= "";//获取热成像版本号
    public String verTOF= ""; //获取测距版本号
    /**
     * Package-private with no initializer, so it starts as null rather than empty text like its
     * neighbours; code writing the header out should set or check it first, and outside the
     * package it is reachable only through getBatSerialNum and setBatSerialNum.
     */
    String batSerialNum;//获取飞机电池序列号 里面存储的是一个 电池SN 和总飞行时间
    /**
     * Set independently of batSerialNum, even though that field's note says it also carries a
     * total flight time; updating one does not update the other.
     */
    public String totalflytime="";
    public String historyIllegalbat="";//历史非法电池次数
    /**
     * Private ints, unlike the string fields, so both default to 0 and are reachable only through
     * their accessors; an untouched header therefore reports 0 for each.
     */
    private int useOriginalCharger;//是否使用原装充电器
    private int useNonOriginalChargerTimes;//非原装充电器使用次数


    public int getUseOriginalCharger() {
        return useOriginalCharger;
    }

    public void setUseOriginalCharger(int useOriginalCharger) {
        this.useOriginalCharger = useOriginalCharger;
    }

    public int getUseNonOriginalChargerTimes() {
        return useNonOriginalChargerTimes;
    }

    public void setUseNonOriginalChargerTimes(int useNonOriginalChargerTimes) {
        this.useNonOriginalChargerTimes = useNonOriginalChargerTimes;
    }
    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getTotalflytime() {
        return totalflytime;
    }

    public void setTotalflytime(String totalflytime) {
        this.totalflytime = totalflytime;
    }
    public String getBatSerialNum() {
        return batSerialNum;
    }

    public void setBatSerialNum(String batSerialNum) {
        this.batSerialNum = batSerialNum;
    }


    public String getHistoryIllegalbat() {
        return historyIllegalbat;
    }

    public void setHistoryIllegalbat(String historyIllegalbat) {
        this.historyIllegalbat = historyIllegalbat;
    }

    public String getVerTOF() {
        return verTOF;
    }

    public void setVerTOF(String verTOF) {
        this.verTOF = verTOF;
    }
    public String getVerFC() {
        return verFC;
    }
    public void setVerFC(String verFC) {
        this.verFC = verFC;
    }
    public String getVerFCHW() {
        return verFCHW;
    }
    public void setVerFCHW(String verFCHW) {
        this.verFCHW = verFCHW;
    }
    public String getVerPW() {
        return verPW;
    }
    public void setVerPW(String verPW) {
        this.verPW = verPW;
    }
    public String getRestartType() {
        return restartType;
    }
    public void setRestartType(String restartType) {
        this.restartType = restartType;
    }
    public String getVerApp() {
        return verApp;
    }
    public void setVerApp(String verApp) {
        this.verApp = verApp;
    }
    public String getPlat() {
        return plat;
    }
    public void setPlat(String plat) {
        this.plat = plat;
    }
    public String getPlaneType() {
        return planeType;
    }
    public void setPlaneType(String planeType) {
        this.planeType = planeType;
    }
    public String getVerG() {
        return verG;
    }
    public void setVerG(String verG) {
        this.verG = verG;
    }
    public String getIsDrop() {
        return isDrop;
    }
    public void setIsDrop(String isDrop) {
        this.isDrop = isDrop;
    }
    public String getVerCode() {
        return verCode;
    }
    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }
    public String getIsPowOff() {
        return isPowOff;
    }
    public void setIsPowOff(String isPowOff) {
        this.isPowOff = isPowOff;
    }
    public String getFlyID() {
        return FlyID;
    }
    public void setFlyID(String flyID) {
        FlyID = flyID;
    }
    public String getVerRW() {
        return verRW;
    }
    public void setVerRW(String verRW) {
        this.verRW = verRW;
    }
    public String getVerIT() {
        return verIT;
    }
    public void setVerIT(String verIT) {
        this.verIT = verIT;
    }
    public String getPlaneMac() {
        return planeMac;
    }
    public void setPlaneMac(String planeMac) {
        this.planeMac = planeMac;
    }
    public String getBatteryType() {
        return batteryType;
    }
    public void setBatteryType(String batteryType) {
        this.batteryType = batteryType;
    }
    public String getHistoryflyErrorMsg() {
        return historyflyErrorMsg;
    }
    public void setHistoryflyErrorMsg(String historyflyErrorMsg) {
        this.historyflyErrorMsg = historyflyErrorMsg;
    }
    public String getVerRS() {
        return verRS;
    }
    public void setVerRS(String verRS) {
        this.verRS = verRS;
    }
}
