/*
 * Serializable snapshot of one sampled row of flight telemetry: positions, altitudes, speed,
 * signal quality, battery, motor, gimbal, sensor and mode states. Every field is a String, so
 * numbers, hex values and flags arrive as text and any conversion happens in the caller; the
 * getters and setters only copy values. Most fields start as empty text, the three coordinate
 * fields HomeLAL, PlaneLAL and PhoneLAL start as "0.0,0.0", and AltpointLAL starts as the text
 * "null". Fields are public, so writing a field directly and calling its setter have the same
 * effect.
 */
package com.elnotix.bean;

import java.io.Serializable;

/**
 * 数据条目对象，用于保存读写文件时所必须的数据
 */
public class RecordItem implements Serializable {

    /**
     * Kept as text in metres; summing or comparing across rows needs parsing first.
     */
    public String sumDis = "";//飞机飞直线距离总和，单位m
    public String moJst = "";//遥杆模式，M1或M2
    public String isGimnor = "";//云台状态，1俯0平
    public String batStatus = "";//获取动力电池当前状态
    /**
     * As with the other flags, "1" and "0" are strings, and an unset row holds empty text, which
     * is neither value, so a flag test should handle three cases.
     */
    public String isGpsPool = "";//GPS和光流的切换  1 GPS正常  0 GPS丢失
    /**
     * One string carries several scales listed in the note, so a caller cannot read a value
     * without knowing which source produced it; nothing in this class records that source.
     */
    public String sgnFC = "";//图传、FC连接信号质量，遥控器的遥杆通道值,遥控器状态AnyOne-255，停留-160，飞控丢失信号5-0;飞控所接收遥控信号分值 255-100；
    /**
     * Upper-case field name, so setMotorValue assigns without this; the same pattern holds for
     * HomeLAL, PPowAct, PPowstatus, PVoltage, Rmode, Sens_FHC, PlaneLAL, PhoneLAL, Joystick_RTAE
     * and AltpointLAL.
     */
    public String MotorValue = "";//电机转速
    public String ua = "";
    public String isHead = "";//无头模式检测：0无头 1有头//EEEEENS0500 1 0 0
    public String posture_PRY = "";//姿态仪数据
    public String qyjAlt = "";//气压计高度
    public String gpsNum = "";//卫星数量
    public String stTOF = "";//获取是否连接激光测距仪
    /**
     * Defaulting to "0.0,0.0" instead of empty text means splitting on the comma yields two
     * parseable parts even for a row with no position set.
     */
    public String HomeLAL = "0.0,0.0";//返航点经纬度，原始格式纬度,经度
    /**
     * Since the default is empty rather than null, callers test for an empty string to detect the
     * no-error case.
     */
    public String magMsg = "";//无出错指返回值为空。若出错,报错误类型（中文）
    public String PPowAct = "";//日志文件电池1是否激活
    public String sgnIT = "";//下行信号
    public String errGim = "";//云台状态行数据，空表示无故障发送，有故障报告故障码
    public String batTimes = "";//飞机电池循环次数;
    public String PPowstatus = "";//电量状态
    public String hilst_tu = "";//行数据，表示信号获取失败，返回飞控HIL行，发送1表示获取成功
    public String stGL = "";//飞控是否跟踪判断
    public String power = "";//图传发射功率
    /**
     * Separate from remPower below; the two are not linked, so setting one leaves the other
     * unchanged.
     */
    public String rmtPower = "";
    /**
     * Millivolts as text; parse and divide by 1000 for volts, for example "11400" gives 11.4.
     */
    public String PVoltage = "";//飞机电压，mv
    public String isUSB = "";//是否使用USB供电;获取设置USBotg是否供电，0不供电1供电
    public String Rmode = "";//返航模式
    public String alt = "";//飞机高度，激光除外，返回飞控高度和因子值，如0-1.5
    /**
     * Hex text, so it needs parsing with radix 16, for example Integer.parseInt("1F4", 16) gives
     * 500.
     */
    public String disTOF = "";//激光测距仪测得高度，十六进制，正值
    public String Sens_FHC = "";//传感器数据
    public String quGL = "";//设置飞控是否跟踪判断
    public String remPower = "";//遥控器电量
    /**
     * Same comma layout and "0.0,0.0" default as HomeLAL, so the same split-and-parse handling
     * applies.
     */
    public String PlaneLAL = "0.0,0.0";//反向寻机位置，纬度,经度
    public String hil_state = "";//飞机状态为HIL
    public String stMotor = "";//电机是否锁定
    /**
     * Kept as text, so ordering rows by it needs numeric parsing: compared as strings, "10" sorts
     * before "9".
     */
    public String idx = "";//序号
    public String PhoneLAL = "0.0,0.0";//手机的经纬度
    public String moFly = "";//普通飞行 / 掌控飞行
    public String stMag = "";//指南针是否故障
    public String Joystick_RTAE = "";//摇杆值4个轴方向
    public String temprate = "";
    public String hil_sen = "";//飞机状态的HIL等级，返回飞控状况(EEEEEWNS HIL-Open* -Speed1 -FHC0.5 -qyj)
    public String speed = "";//飞机水平速度，m/s
    public String dis = "";//航程，到起始点距离
    /**
     * Package-private, and unlike the other coordinate fields its default is the four-letter text
     * "null", not a null reference and not "0.0,0.0"; a check for == null misses the unset case,
     * and splitting on the comma yields only one part. Outside the package it is reachable only
     * through getAltpointLAL and setAltpointLAL.
     */
    String AltpointLAL = "null";//高危界面飞行绘制定点地图工厂高危点经纬度
    public String getSumDis() {
        return sumDis;
    }

    public void setSumDis(String sumDis) {
        this.sumDis = sumDis;
    }

    public String getMoJst() {
        return moJst;
    }

    public void setMoJst(String moJst) {
        this.moJst = moJst;
    }

    public String getIsGimnor() {
        return isGimnor;
    }

    public void setIsGimnor(String isGimnor) {
        this.isGimnor = isGimnor;
    }

    public String getBatStatus() {
        return batStatus;
    }

    public void setBatStatus(String batStatus) {
        this.batStatus = batStatus;
    }

    public String getIsGpsPool() {
        return isGpsPool;
    }

    public void setIsGpsPool(String isGpsPool) {
        this.isGpsPool = isGpsPool;
    }

    public String getSgnFC() {
        return sgnFC;
    }

    public void setSgnFC(String sgnFC) {
        this.sgnFC = sgnFC;
    }

    public String getMotorValue() {
        return MotorValue;
    }

    public void setMotorValue(String motorValue) {
        MotorValue = motorValue;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getIsHead() {
        return isHead;
    }

    public void setIsHead(String isHead) {
        this.isHead = isHead;
    }

    public String getPosture_PRY() {
        return posture_PRY;
    }

    public void setPosture_PRY(String posture_PRY) {
        this.posture_PRY = posture_PRY;
    }

    public String getQyjAlt() {
        return qyjAlt;
    }

    public void setQyjAlt(String qyjAlt) {
        this.qyjAlt = qyjAlt;
    }

    public String getGpsNum() {
        return gpsNum;
    }

    public void setGpsNum(String gpsNum) {
        this.gpsNum = gpsNum;
    }

    public String getStTOF() {
        return stTOF;
    }

    public void setStTOF(String stTOF) {
        this.stTOF = stTOF;
    }

    public String getHomeLAL() {
        return HomeLAL;
    }

    public void setHomeLAL(String homeLAL) {
        HomeLAL = homeLAL;
    }

    public String getMagMsg() {
        return magMsg;
    }

    public void setMagMsg(String magMsg) {
        this.magMsg = magMsg;
    }

    public String getPPowAct() {
        return PPowAct;
    }

    public void setPPowAct(String pPowAct) {
        PPowAct = pPowAct;
    }

    public String getSgnIT() {
        return sgnIT;
    }

    public void setSgnIT(String sgnIT) {
        this.sgnIT = sgnIT;
    }

    public String getErrGim() {
        return errGim;
    }

    public void setErrGim(String errGim) {
        this.errGim = errGim;
    }

    public String getBatTimes() {
        return batTimes;
    }

    public void setBatTimes(String batTimes) {
        this.batTimes = batTimes;
    }

    public String getPPowstatus() {
        return PPowstatus;
    }

    public void setPPowstatus(String pPowstatus) {
        PPowstatus = pPowstatus;
    }

    public String getHilst_tu() {
        return hilst_tu;
    }

    public void setHilst_tu(String hilst_tu) {
        this.hilst_tu = hilst_tu;
    }

    public String getStGL() {
        return stGL;
    }

    public void setStGL(String stGL) {
        this.stGL = stGL;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRmtPower() {
        return rmtPower;
    }

    public void setRmtPower(String rmtPower) {
        this.rmtPower = rmtPower;
    }

    public String getPVoltage() {
        return PVoltage;
    }

    public void setPVoltage(String pVoltage) {
        PVoltage = pVoltage;
    }

    public String getIsUSB() {
        return isUSB;
    }

    public void setIsUSB(String isUSB) {
        this.isUSB = isUSB;
    }

    public String getRmode() {
        return Rmode;
    }

    public void setRmode(String rmode) {
        Rmode = rmode;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getDisTOF() {
        return disTOF;
    }

    public void setDisTOF(String disTOF) {
        this.disTOF = disTOF;
    }

    public String getSens_FHC() {
        return Sens_FHC;
    }

    public void setSens_FHC(String sens_FHC) {
        Sens_FHC = sens_FHC;
    }

    public String getQuGL() {
        return quGL;
    }

    public void setQuGL(String quGL) {
        this.quGL = quGL;
    }

    public String getRemPower() {
        return remPower;
    }

    public void setRemPower(String remPower) {
        this.remPower = remPower;
    }

    public String getPlaneLAL() {
        return PlaneLAL;
    }

    public void setPlaneLAL(String planeLAL) {
        PlaneLAL = planeLAL;
    }

    public String getHil_state() {
        return hil_state;
    }

    public void setHil_state(String hil_state) {
        this.hil_state = hil_state;
    }

    public String getStMotor() {
        return stMotor;
    }

    public void setStMotor(String stMotor) {
        this.stMotor = stMotor;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getPhoneLAL() {
        return PhoneLAL;
    }

    public void setPhoneLAL(String phoneLAL) {
        PhoneLAL = phoneLAL;
    }

    public String getMoFly() {
        return moFly;
    }

    public void setMoFly(String moFly) {
        this.moFly = moFly;
    }

    public String getStMag() {
        return stMag;
    }

    public void setStMag(String stMag) {
        this.stMag = stMag;
    }

    public String getJoystick_RTAE() {
        return Joystick_RTAE;
    }

    public void setJoystick_RTAE(String joystick_RTAE) {
        Joystick_RTAE = joystick_RTAE;
    }

    public String getTemprate() {
        return temprate;
    }

    public void setTemprate(String temprate) {
        this.temprate = temprate;
    }

    public String getHil_sen() {
        return hil_sen;
    }

    public void setHil_sen(String hil_sen) {
        this.hil_sen = hil_sen;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getAltpointLAL() {
        return AltpointLAL;
    }

    public void setAltpointLAL(String altpointLAL) {
        AltpointLAL = altpointLAL;
    }
}
