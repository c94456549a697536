/*
 * Records one drone flight from live telemetry that callers push in through the setters. While
 * recording is on, a background thread wakes every 500 ms and writes three things to a per-user
 * directory through FileRecord: a JSON head once, one item per tick, and a foot on every tick. On
 * each tick it also sends message 1 to mHandler, which feeds the sample into RecordUtil's track
 * buffers. Stopping recording hands the buffered coordinates to saveRecord, which posts message 2.
 * That message inserts a DBRecord row, writes an encoded numbered summary file, and schedules
 * message 4 to clear the buffers. City lookups return through message 3, and insertFromFile
 * rebuilds the same row and summary from a numbered key/value file.
 */
package com.elnotix.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.drone.variables.Version;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MapCommonUtil;
import com.dordalix.hbsdrone.utils.NetUtil;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.utils.AirType;
import com.elnotix.bean.PathRecord;
import com.elnotix.bean.RecordFoot;
import com.elnotix.bean.RecordHead;
import com.elnotix.bean.RecordItem;
import com.elnotix.bean.RecordMessage;
import com.elnotix.db.DBRecord;
import com.elnotix.file.FileRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * save data and call back to update user interface.
 */
public class TrackUtil {

    /**
     * Global application cast to AlretraDroneApplication; it supplies resources, preferences,
     * network state and the drone for city and rotation logic.
     */
    private AlretraDroneApplication app;
    /**
     * Stays null if the DBRecord constructor throws; message 2 and insertFromFile then skip every
     * database step but still run their resets.
     */
    private DBRecord DbHepler; // 飞行记录数据库
    private AlretraDrone drone;
    /**
     * Latest aircraft telemetry, overwritten by the setters and read both by the sampling thread
     * and by mHandler's case 1.
     */
    private double airLat = 0;
    private double airLng = 0;
    private double locationLat = 0;
    private double locationLng = 0;
    /**
     * Height fed to RecordUtil's maximum on every tick and on every case 1 sample, then read back
     * as the flight's maximum height.
     */
    private double airHeight = 0;
    private double airSpeed = 0;
    /**
     * Filled from the altitude argument of setLocationLatLng and passed to
     * RecordUtil.setTakeoffAltitude on each accepted sample.
     */
    private double airTakeoffAltitude = 0;
    private double airDistance = 0;
    /**
     * Heading that case 1 combines with rotateAngle to derive the stored rotation for known
     * aircraft types.
     */
    private double airRotate;

    private int airGPSNumber = 0;
    private int airWifiSignal = 0;
    /**
     * A value of 0 makes case 1 discard the whole sample, so nothing reaches RecordUtil's buffers
     * until a non-zero battery level arrives.
     */
    private int airBattery = 0;

    /**
     * Stick positions. The JSON item writes them as leftY,leftX,rightY,rightX, while case 1 passes
     * them to RecordUtil as leftX,leftY,rightX,rightY.
     */
    private int leftX = 0;
    private int leftY = 0;
    private int rightX = 0;
    private int rightY = 0;

    /**
     * Version strings copied into the head and into the database row and summary; null prints as
     * "null" in the head because of the + "" concatenation.
     */
    private String autopilotVer;//飞控版本
    private String yuntaiVer;//云台版本
    private String pictureVer;//图传版本

    /**
     * Starts at "0". It is passed to RecordUtil.computingDistance on each tick and written as
     * isGpsPool in every item.
     */
    private String gps_status = "0";
    private String battery_status;
    private String air_status;
    private String sensor_status;
    private String yuntai_status;

    /**
     * Magnetic values that each item joins as x,y,z,load in magMsg; case 1 passes them separately
     * to RecordUtil.
     */
    private String cichang_x;
    private String cichang_y;
    private String cichang_z;
    private String cichang_load;

    /**
     * Attitude strings set by setAttitudeValue and joined as pitch,roll,yaw in each item's
     * Posture_PRY.
     */
    private String airPitch;
    private String airRoll;
    private String airYaw;

    /**
     * Set when recording starts and read by installRecordNumber's 50-second rule and by the
     * duration fields. Message 2 and insertFromFile reset it to 0.
     */
    private long mStartTime;
    /**
     * Set only when recording stops and reset to 0 after saving; the final foot falls back to the
     * current time when it is 0.
     */
    private long mEndTime;

    /**
     * Loop condition of the sampling thread. Setting it false ends the loop after the current
     * sleep and one more tick.
     */
    public boolean isRecordTrack; // record

    /**
     * Name of the encoded summary file. It is chosen once per flight by getStringCity or case 1,
     * or derived from startTime in insertFromFile.
     */
    private String SD_FILE_NAME;
    /**
     * Database row id that case 3 updates with a looked-up city; it is set by updataCityName.
     */
    public static String currentID;
    private String startTime = "";  // start time
    /**
     * "lat,lng" strings of the first and last buffered track points, filled by saveRecord's worker
     * thread before it posts message 2.
     */
    private String stratpoint;      // start
    private String endpoint;        // end  point
    /**
     * Set in message 2 to the name of CountryEnum.CHN or CountryEnum.USA depending on
     * MapCommonUtil.isInArea, or taken from key "21" in insertFromFile.
     */
    private String country;         // country codes
    private String airType;        // airtype
    /**
     * Guards that SD_FILE_NAME and the take-off address are chosen only once per flight. It is set
     * by the first getStringCity call or case 1 sample, and cleared after message 2 writes the
     * summary.
     */
    private boolean SD_FILE_NAMETAG = false;

    /* details flight data log **/
    public String timestart;
    /**
     * Battery flags and counters; on each tick they are joined, in declaration order, into the
     * comma-separated batStatus of the item.
     */
    String isXuDian = "0";//是否需要更换电池
    String isUnRecogn = "0";//无法识别、未拔出电池错误码
    String islongUnUse = "0";//长期未使用电池错误码
    String isOld = "0"; //老化电池错误码
    String xudianCount = "0";// 需要充电的次数
    String haodianFastCount = "0";// 需要换新的电池次数
    String batteryGuoFang = "0"; //过放电池
    /**
     * Read only when the head is written, so it must be set before recording starts to reach that
     * flight's file; the same holds for the version, serial and ID fields below.
     */
    String fallDataStr = "";
    String verFCHW = "";
    private String morotA;//电机状态
    private String morotB;//电机状态
    private String morotC;//电机状态
    private String morotD;//电机状态
    String planeMac = "";//飞机序列号
    String FlyID = ""; //飞行ID
    String tofVer = ""; //飞控 TOF版本
    String verRW = "";//遥控器 对码版本
    String verRS = "";//遥控器 频率版本
    String verPW = "";//电池校准版本
    String batteryType = "";//电池类型
    private String latlngDIff = "0";//偏移量
    /**
     * Index of the next item. It is reset to 0 when the head is written and incremented after each
     * item, so the foot's num equals the count of items written.
     */
    int idxValue = 0; //用于控制 DataLog，主要是 idx
    String isUSB = "";//是否已经连接 USB
    String isHead = "";//是否上电
    String HomeLAL = ""; //起飞点
    String moJst = ""; //控制源
    String zongV = ""; //总电压
    String Sens_FHC = "";//云台状态
    String batStatus = "";//电池状态
    String hil_sen = "";//IMU0
    String hil_state = "";//IMU1
    String airHdSignal = "";//hd 信号
    String illegalStr = ""; //违规操作次数
    String totalflytime = ""; //飞行时长
    String ua = "0"; //ua 值
    /**
     * Starts at "0" and is written as SgnFC in every item; airWifiSignal is the integer that case
     * 1 passes to RecordUtil.
     */
    private String airWifiSignalStr = "0";//wifi信号
    String stMag = "";//云台磁罗盘
    String isGimnor = "";//云台IMU
    String qyjAlt = "";//气压计断线
    String stMotor = ""; //电机状态
    /**
     * Written as AltpointLAL in each item; an empty value is replaced by the literal string
     * "null".
     */
    String alternatePoint = "null";// 备降点

    /**
     * Formats timestart and timeend as fourteen digits, year down to second; it is used only by
     * the sampling thread.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); //时间格式化格式
    int setLatLngCount = 0; //跟新位置次数
    UserInfoResponse userinfo;
    /**
     * Directory chosen each time recording is switched: the record path plus the stored user's
     * email and a separator, or the no-login path when no user is stored.
     */
    String loginEmailPath ;
    /**
     * When non-empty, replaces drone.airBaseParameters.getAirSelectMode() as the aircraft type in
     * the head, in case 1's rotation choice and in message 2's row.
     */
    private String h117ProAirName;

    public String getAlternatePoint() {
        return alternatePoint;
    }

    /**
     * Takes effect on the next sampled item; empty values are written as "null".
     */
    public void setAlternatePoint(String alternatePoint) {
        this.alternatePoint = alternatePoint;
    }

    public String getFallDataStr() {
        return fallDataStr;
    }

    /**
     * Copied into the head's HistoryflyErrorMsg only at the start of recording.
     */
    public void setFallDataStr(String fallDataStr) {
        this.fallDataStr = fallDataStr;
    }

    public String getIsXuDian() {
        return isXuDian;
    }

    public void setIsXuDian(String isXuDian) {
        this.isXuDian = isXuDian;
    }

    public String getIsUnRecogn() {
        return isUnRecogn;
    }

    public void setIsUnRecogn(String isUnRecogn) {
        this.isUnRecogn = isUnRecogn;
    }

    public String getIslongUnUse() {
        return islongUnUse;
    }

    public void setIslongUnUse(String islongUnUse) {
        this.islongUnUse = islongUnUse;
    }

    public String getIsOld() {
        return isOld;
    }

    public void setIsOld(String isOld) {
        this.isOld = isOld;
    }

    public String getXudianCount() {
        return xudianCount;
    }

    public void setXudianCount(String xudianCount) {
        this.xudianCount = xudianCount;
    }

    public String getHaodianFastCount() {
        return haodianFastCount;
    }

    public void setHaodianFastCount(String haodianFastCount) {
        this.haodianFastCount = haodianFastCount;
    }

    public String getBatteryGuoFang() {
        return batteryGuoFang;
    }

    public void setBatteryGuoFang(String batteryGuoFang) {
        this.batteryGuoFang = batteryGuoFang;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getAirWifiSignalStr() {
        return airWifiSignalStr;
    }

    public void setAirWifiSignalStr(String airWifiSignalStr) {
        this.airWifiSignalStr = airWifiSignalStr;
    }

    public String getTotalflytime() {
        return totalflytime;
    }

    public void setTotalflytime(String totalflytime) {
        this.totalflytime = totalflytime;
    }

    public String getIllegalStr() {
        return illegalStr;
    }

    public void setIllegalStr(String illegalStr) {
        this.illegalStr = illegalStr;
    }

    public String getAirHdSignal() {
        return airHdSignal;
    }

    public void setAirHdSignal(String airHdSignal) {
        this.airHdSignal = airHdSignal;
    }

    public String getHil_state() {
        return hil_state;
    }

    public void setHil_state(String hil_state) {
        this.hil_state = hil_state;
    }

    public String getHil_sen() {
        return hil_sen;
    }

    public void setHil_sen(String hil_sen) {
        this.hil_sen = hil_sen;
    }

    public String getBatStatus() {
        return batStatus;
    }

    public void setBatStatus(String batStatus) {
        this.batStatus = batStatus;
    }

    public String getSens_FHC() {
        return Sens_FHC;
    }

    public void setSens_FHC(String sens_FHC) {
        Sens_FHC = sens_FHC;
    }

    public String getStMag() {
        return stMag;
    }

    public void setStMag(String stMag) {
        this.stMag = stMag;
    }

    public String getQyjAlt() {
        return qyjAlt;
    }

    public void setQyjAlt(String qyjAlt) {
        this.qyjAlt = qyjAlt;
    }

    public String getIsGimnor() {
        return isGimnor;
    }

    public void setIsGimnor(String isGimnor) {
        this.isGimnor = isGimnor;
    }

    public String getZongV() {
        return zongV;
    }

    public void setZongV(String zongV) {
        this.zongV = zongV;
    }

    public String getStMotor() {
        return stMotor;
    }

    public void setStMotor(String stMotor) {
        this.stMotor = stMotor;
    }


    public String getMoJst() {
        return moJst;
    }

    public void setMoJst(String moJst) {
        this.moJst = moJst;
    }

    public String getHomeLAL() {
        return HomeLAL;
    }

    public void setHomeLAL(String homeLAL) {
        HomeLAL = homeLAL;
    }

    public String getIsHead() {
        return isHead;
    }

    public void setIsHead(String isHead) {
        this.isHead = isHead;
    }

    public String getIsUSB() {
        return isUSB;
    }

    public void setIsUSB(String isUSB) {
        this.isUSB = isUSB;
    }

    public String getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(String batteryType) {
        this.batteryType = batteryType;
    }

    public String getVerPW() {
        return verPW;
    }

    public void setVerPW(String verPW) {
        this.verPW = verPW;
    }

    public String getVerRS() {
        return verRS;
    }

    public void setVerRS(String verRS) {
        this.verRS = verRS;
    }

    public String getVerRW() {
        return verRW;
    }

    public void setVerRW(String verRW) {
        this.verRW = verRW;
    }

    public String getTofVer() {
        return tofVer;
    }

    public void setTofVer(String tofVer) {
        this.tofVer = tofVer;
    }

    public String getFlyID() {
        return FlyID;
    }

    public void setFlyID(String flyID) {
        FlyID = flyID;
    }

    public String getVerFCHW() {
        return verFCHW;
    }

    public String getPlaneMac() {
        return planeMac;
    }

    public void setPlaneMac(String planeMac) {
        this.planeMac = planeMac;
    }

    public void setVerFCHW(String verFCHW) {
        this.verFCHW = verFCHW;
    }

    /**
     * Failure to build DBRecord is only printed. The instance still works for file recording, but
     * flights are not inserted into the database.
     */
    public TrackUtil(AlretraDrone drone) {
        this.drone = drone;
        app = (AlretraDroneApplication) AlretraApplication.getApplication();

        try {
            DbHepler = new DBRecord(app);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动或停止数据的采集，以一个时间间隔获取数据并保存
     */
    public void startOrStopRecordingTrack(boolean isOpenOrClose) {
        // User info is re-read on every switch, so the output directory follows whichever user is
        // stored at that moment, including on the stop call.
        userinfo = PreferenceUtils.getPrefUserInfo(AlretraApplication.baseApp);
        if (userinfo != null) {
            loginEmailPath = FileRecord.txtrecordFilePath + userinfo.getEmail() + File.separator;
        } else {
            loginEmailPath = FileRecord.txtrecordFilePathNoLogin;
        }
        // The flag must be set before recordThread starts, otherwise the new thread's loop would
        // exit at once.
        isRecordTrack = isOpenOrClose;
        LogX.e("飞行记录：" + isRecordTrack);
        if (isRecordTrack) {
            // On start, RecordUtil's buffers are emptied and a fresh PathRecord is created. The
            // PathRecord must exist before getStringCity or case 1 set its address.
            setLatLngCount = 0;
            RecordUtil.cancelAllSBNUll();
            pathRecord = new PathRecord();
            pathRecord.setmAddress("");

            mStartTime = System.currentTimeMillis();

            startTime = RecordUtil.getcueDate(mStartTime);
            recordThread();

            //飞行次数
            int flyCount = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT", 0) + 1;
            PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(),
                    "CHECK_FLY_COUNT", flyCount);
            LogX.e("flyCount ddd:" + flyCount + " flyCount3" + PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),
                    "CHECK_FLY_COUNT",0));
        } else {

            // End time must be set before saveRecord, because message 2 computes duration from
            // mStartTime and mEndTime.
            mEndTime = System.currentTimeMillis(); // leave flying
            // The buffered coordinates come from RecordUtil. If the list is empty, saveRecord does
            // nothing, so no row is inserted and mStartTime/mEndTime keep their values.
            saveRecord(RecordUtil.getAllLatLng(RecordUtil.getSBLatLat()));
        }
    }

    private void recordThread() {
        // 开启一个线程进行数据检测和录制
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Captured locally because message 2 may reset mStartTime to 0 before this thread
                // writes its final foot, whose duration needs the real start.
                final long recordStartTime = mStartTime;
                // When FileRecord.isFileSave is false, neither the head nor any item or per-tick
                // foot is written, but the final foot after the loop still is.
                if (FileRecord.isFileSave) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // Head fields are read from whatever the setters last stored, so values
                    // supplied after this point reach only later items.
                    timestart = formatter.format(new Date(System.currentTimeMillis()));
                    RecordHead head = new RecordHead();
                    head.setVerFC(autopilotVer + "");
                    head.setVerFCHW(verFCHW + "");
                    head.setVerG(yuntaiVer + "");
                    head.setVerIT(pictureVer + "");
                    head.setPlaneMac(planeMac + "");//飞机序列号
                    head.setPlat("android");//app类型
                    head.setFlyID(FlyID);//飞行ID
                    head.setVerTOF(tofVer);//飞控TOF版本
                    head.setHistoryIllegalbat(illegalStr);//违规操作次数
                    head.setVerRS(verRW);//遥控器 对码版本
                    head.setVerRW(verRS);//遥控器 频率版本
                    head.setVerPW(verPW);//电池校准版本

                    head.setHistoryflyErrorMsg(fallDataStr);//历史落机记录

                    head.setTotalflytime(totalflytime);//历史飞行总时长
                    // Resets item numbering for the new file so the first item of this flight has
                    // index 0.
                    idxValue = 0;

                    head.setVerApp(Version.getVersionNamse(AlretraDroneApplication.getApplication()) + "");
                    head.setVerCode(Version.getVersionCode(AlretraDroneApplication.getApplication()) + "");
                    // Example: if getAirSelectMode returns one type but h117ProAirName is "H117P",
                    // "H117P" is looked up in AirType.PLANE2CODE.
                    airType = drone.airBaseParameters.getAirSelectMode();
                    if (h117ProAirName != null && !"".equals(h117ProAirName))
                        airType = h117ProAirName;

                    // Types missing from AirType.PLANE2CODE, or mapped to an empty code, produce
                    // an empty planeType rather than null.
                    String planeType = AirType.PLANE2CODE.get(airType);
                    if (TextUtils.isEmpty(planeType)) {
                        head.setPlaneType("");
                    } else {
                        head.setPlaneType(planeType);
                    }
                    head.setBatteryType(batteryType);

                    // The head is written before the config, and both are written before any item,
                    // so items follow them in the per-user directory.
                    FileRecord.getFileRecord().saveJsonHead2Txt(head, loginEmailPath);

                    FileRecord.getFileRecord().saveJsonConfig2Txt(loginEmailPath);

                }

                // The flag is checked only after each sleep. A stop during a sleep still lets that
                // tick write one more item and foot before the loop ends.
                while (isRecordTrack) {
                    try {
                        // An interrupt is ignored, so the tick runs early rather than ending the
                        // thread.
                        Thread.sleep(500); //每 0.5 秒存储一次数据
                    } catch (Exception e) {

                    }

                    if (FileRecord.isFileSave) {

                        // Maxima are updated here on every tick, independently of case 1, which
                        // skips samples when the battery level is 0.
                        RecordUtil.setMaxHeightValue(airHeight);
                        RecordUtil.setMaxSpeedValue(airSpeed);

                        // Handler case 1 takes this tick's sample into the track the database row
                        // is made from when recording stops.
                        mHandler.sendEmptyMessage(1);

                        //里面是经纬度
                        RecordItem item = new RecordItem();
                        // sumDis comes from RecordUtil.computingDistance with the current GPS
                        // status and aircraft position, while dis is the distance value given to
                        // setAirDisSpeed.
                        item.setSumDis("" + RecordUtil.computingDistance(gps_status, airLat, airLng)); //累计飞行距离
                        item.setDis("" + airDistance);
                        item.setPlaneLAL(airLat + "," + airLng);
                        item.setAlt("" + airHeight);//高度
                        item.setIsUSB("" + isUSB);//是否已经连接 USB
                        item.setSgnFC("" + airWifiSignalStr);//FC信号强度 wifi
                        item.setSgnIT("" + airHdSignal);//imgTrn信号强度
                        item.setSpeed(airSpeed + "");//地速
                        item.setPhoneLAL(locationLat + "," + locationLng);
                        item.setGpsNum("" + airGPSNumber );//搜星数
                        item.setPower("" + airBattery); //实时电量
                        item.setPosture_PRY(airPitch + "," + airRoll + "," + airYaw); //姿态
                        item.setHomeLAL(HomeLAL);//起飞点
                        item.setIsGpsPool(gps_status);//坐标池的状态
                        item.setIsHead(isHead);//是否上电
                        item.setPVoltage(zongV);//总电压
                        item.setQyjAlt(qyjAlt);//气压计（气压计断线）

                        // Example: with every flag at its default "0", batStatus is
                        // "0,0,0,0,0,0,0".
                        batStatus = (isXuDian + "," + isUnRecogn + ","
                                + islongUnUse + "," + isOld + "," + xudianCount + "," + haodianFastCount + "," + batteryGuoFang);//电池状态位
                        item.setBatStatus(batStatus);

                        item.setSens_FHC(Sens_FHC);//云台状态
                        item.setStTOF("");
                        item.setStGL("");
                        item.setQuGL("");
                        item.setUa(ua);//ua 值
                        if (ua.equals("0")) {
                        }
                        item.setRmode("");//遥控器模式
                        item.setMagMsg(cichang_x+","+cichang_y+","+cichang_z+","+cichang_load);
                        // Null motor values print as "null", e.g. "null,null,null,null" until
                        // setMorotStatus is called.
                        item.setMotorValue(morotA + "," + morotB + "," + morotC + "," + morotD);

                        item.setMoJst(moJst);//控制源
                        item.setStMotor(stMotor);
                        item.setDisTOF("");
                        item.setStMag(stMag);
                        item.setTemprate("");
                        item.setIsGimnor( isGimnor);
                        item.setMoFly(air_status);
                        item.setHil_sen(hil_sen);
                        item.setHil_state(hil_state);
                        item.setIdx("" + idxValue);
                        item.setRmtPower("");
                        item.setRemPower("");

                        // Order here is leftY,leftX,rightY,rightX; e.g. leftX 10, leftY 20, rightX
                        // 30, rightY 40 gives "20,10,40,30".
                        item.setJoystick_RTAE(leftY + "," + leftX + "," + rightY + "," + rightX);
                        item.setBatTimes("");
                        item.setPPowstatus(battery_status);
                        item.setPPowAct("");
                        item.setErrGim("");
                        if(TextUtils.isEmpty(alternatePoint)){
                            item.setAltpointLAL("null");
                        }else{
                            item.setAltpointLAL(alternatePoint);
                        }

                        // Incremented after setIdx, so after three ticks the items carry indexes
                        // 0,1,2 and the foot below records num 3.
                        idxValue++;

                        FileRecord.getFileRecord().saveJsonItem2Txt(item, loginEmailPath);


                        // A foot is written on every tick with isKill "1". The foot written after
                        // the loop carries "0", so the two can be told apart in the file.
                        RecordFoot foot = new RecordFoot();
                        foot.setSumDis("" + RecordUtil.computingDistance(gps_status, airLat, airLng)); //总的飞行航程
                        // getStringCity may run here, on the sampling thread, before any case 1
                        // message. Its first call per flight then picks SD_FILE_NAME and the
                        // take-off address.
                        if (!TextUtils.isEmpty(getStringCity())) {
                            foot.setCity("" + getStringCity());//城市
                        }
                        foot.setPlaneLAL(airLat + "," + airLng);//飞机经纬度
                        foot.setMaxAlt("" + RecordUtil.getMaxHeightValue());//最大高度
                        foot.setCode("" + country);//国家码
                        foot.setMaxSpeed("" + RecordUtil.getMaxSpeedValue());//最大速度
                        foot.setNum("" + idxValue);//记录点数量
                        foot.setIsKill("1");//是否落机
                        // During flight mEndTime is still 0 unless a previous stop left it set;
                        // the final foot below substitutes the current time for 0.
                        foot.setTime(RecordUtil.getTime(mStartTime, mEndTime));
                        foot.setTimestart(timestart);
                        foot.setTimeend(formatter.format(new Date(System.currentTimeMillis())));

                        FileRecord.getFileRecord().saveJsonFoot2Txt(foot, loginEmailPath); //每0.5秒存储一次再覆盖

                    }
                }

                // Runs once the loop exits, whether or not FileRecord.isFileSave is set, and uses
                // the captured start time.
                RecordFoot foot = new RecordFoot();
                foot.setSumDis("" + RecordUtil.computingDistance(gps_status, airLat, airLng)); //总的飞行航程
                if (!TextUtils.isEmpty(getStringCity())) {
                    foot.setCity("" + getStringCity());//城市
                }
                foot.setPlaneLAL(airLat + "," + airLng);//飞机经纬度
                foot.setMaxAlt("" + RecordUtil.getMaxHeightValue());//最大高度
                foot.setCode("" + country);//国家码
                foot.setMaxSpeed("" + RecordUtil.getMaxSpeedValue());//最大速度
                foot.setNum("" + idxValue);//记录点数量
                foot.setIsKill("0");//是否落机
                // Example: if message 2 has already zeroed mEndTime, the current time is used, so
                // the duration runs from the captured start to now.
                long recordEndTime = mEndTime != 0 ? mEndTime : System.currentTimeMillis();
                foot.setTime(RecordUtil.getTime(recordStartTime, recordEndTime));
                foot.setTimestart(timestart);
                foot.setTimeend(formatter.format(new Date(System.currentTimeMillis())));

                FileRecord.getFileRecord().saveJsonFoot2Txt(foot, loginEmailPath);
            }
        }).start();
    }

    /**
     * Holds the take-off address chosen by getStringCity or case 1; message 2 and the summary read
     * it back with getmAddress.
     */
    private PathRecord pathRecord; //存储起飞地址

    /**
     * Null or empty lists are ignored. Otherwise a worker thread takes the first and last points
     * as the start and end, then posts message 2 so that saving happens on mHandler's thread.
     */
    protected void saveRecord(final List<LatLng> list) {
        if (list != null && list.size() > 0) {
            new Thread() {

                @Override
                public void run() {
                    try {
                        LatLng startLatLon = list.get(0);
                        LatLng endLatLon = list.get(list.size() - 1);

                        // Example: a first point at latitude 22.5 and longitude 113.9 gives
                        // stratpoint "22.5,113.9".
                        stratpoint = (startLatLon.latitude + "," + startLatLon.longitude).toString();
                        endpoint = (endLatLon.latitude + "," + endLatLon.longitude).toString();

                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }.start();
        }
    }

    //与界面相关的
    public void setAirWifiSignal(int airWifiSignal) {
        this.airWifiSignal = airWifiSignal;
    }

    public int getAirWifiSignal() {
        return airWifiSignal;
    }

    /**
     * Phone location is written into each item as PhoneLAL. The altitude argument becomes the
     * take-off altitude fed to RecordUtil in case 1.
     */
    public void setLocationLatLng(double locationLat, double locationLng, double altitude) {
        this.locationLat = locationLat;
        this.locationLng = locationLng;
        airTakeoffAltitude = altitude;
    }

    public void set117ProAirName(String airName) {
        h117ProAirName = airName;
    }

    /**
     * Aircraft position used for each item's PlaneLAL, for computingDistance and for each case 1
     * sample.
     */
    public void setAirLatLng(double airLat, double airLng) {
        this.airLat = airLat;
        this.airLng = airLng;
    }
    /**
     * 偏移量
     */
    public void setlatlngDiff(String latlngDiff) {
        this.latlngDIff = latlngDiff;
    }
    /**
     * 电机状态
     */
    public void setMorotStatus(String morotA, String morotB, String morotC, String morotD) {
        this.morotA = morotA;
        this.morotB = morotB;
        this.morotC = morotC;
        this.morotD = morotD;
    }

    /**
     * 磁场向量四种状态
     */
    public void setCiChangValue(String ciChangX, String ciChangY, String ciChangZ, String ciChangLoad) {
        cichang_x = ciChangX;
        cichang_y = ciChangY;
        cichang_z = ciChangZ;
        cichang_load = ciChangLoad;
    }

    /**
     * 姿态值
     */
    public void setAttitudeValue(String q1, String q2, String q3) {
        // Arguments map in order to pitch, roll and yaw.
        airPitch = q1;
        airRoll = q2;
        airYaw = q3;
    }


    public void setAutopilotVer(String autopilotVer1) {
        autopilotVer = autopilotVer1;
    }

    public String getAutopilotVer() {
        return autopilotVer;
    }

    public void setYunTaiVer(String yunTaiVer) {
        yuntaiVer = yunTaiVer;
    }

    public String getYunTaiVer() {
        return yuntaiVer;
    }

    public void setPictureVer(String pictureVer1) {
        pictureVer = pictureVer1;
    }

    public String getPictureVer() {
        return pictureVer;
    }

    /**
     * GPS 状态
     */
    public void setGPSStatus(String satelliteStatus) {
        gps_status = satelliteStatus;
    }

    public void setBatteryStatus(String battery_status) {
        this.battery_status = battery_status;
    }

    public void setAirStatus(String b6Distoken) {
        air_status = b6Distoken;
    }

    public void setYuntaiStatus(String yuntai_status) {
        this.yuntai_status = yuntai_status;
    }

    public void setSensorStatus(String sensor_status) {
        this.sensor_status = sensor_status;
    }

    /**
     * 飞行距离和速度 (距离起飞点的距离)
     */
    public void setAirDisSpeed(double airDis, double airSpeed) {
        // airDis becomes each item's dis; airSpeed feeds the maximum speed and each item's speed.
        this.airDistance = airDis;
        this.airSpeed = airSpeed;
    }

    /**
     * 气压高度
     */
    public void setAirHeight(double airHeight) {
        this.airHeight = airHeight;
    }

    public double getAirHeight() {
        return airHeight;
    }

    public void setAirRotate(double airRotate) {
        this.airRotate = airRotate;
    }

    public double getAirRotate() {
        return airRotate;
    }

    private float rotateAngle;

    /**
     * Map rotation that case 1 subtracts from, or adds to, airRotate when deriving the stored
     * rotation.
     */
    public void setMapViewRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }


    /**
     * 飞机电量
     */
    public void setAirBattery(int airBattery) {
        this.airBattery = airBattery;
    }

    public void setAirGPSNumber(int airGPSNumber) {
        this.airGPSNumber = airGPSNumber;
    }

    public int getAirGPSNumber() {
        return airGPSNumber;
    }

    /**
     * 摇杆控制值
     */
    public void setJoystickData(int leftX, int leftY, int rightX, int rightY) {
        this.leftX = leftX;
        this.leftY = leftY;
        this.rightX = rightX;
        this.rightY = rightY;
    }

    /**
     * 获取城市名称
     */
    public String getStringCity() {
        // The first call per flight picks SD_FILE_NAME from RecordUtil.getStringDate and sets
        // pathRecord's address. That address is the no-satellite text when the phone location is
        // 0,0, no city is saved, or MapCommonUtil.isInArea is false; otherwise it is the saved
        // city. Later calls only return the saved city, or the no-satellite text when it is empty.
        String noSatelliteMsg = app.getResources().getString(R.string.record_fly_no_satellite_signal); //未找到卫星信号
        String history;
        // 保存的定位城市
        history = PreferenceUtils.getPrefString(app, "city", "");
        if (!SD_FILE_NAMETAG) {
            //每次起飞后会置成 True
            SD_FILE_NAME = RecordUtil.getStringDate() + ".txt";
            SD_FILE_NAMETAG = true;
            // Requires pathRecord to be non-null, which holds once startOrStopRecordingTrack(true)
            // has run.
            if (locationLat == 0 && locationLng == 0) {
                pathRecord.setmAddress(noSatelliteMsg); // 未找到卫星信号
                return noSatelliteMsg;
            }

            if (history == "" && "".equals(history)) {
                pathRecord.setmAddress(noSatelliteMsg); // 未找到卫星信号
                return noSatelliteMsg;
            } else {

                if (!MapCommonUtil.isInArea()) {
                    pathRecord.setmAddress(noSatelliteMsg); // 未找到卫星信号
                    return noSatelliteMsg;
                } else {

                    pathRecord.setmAddress(history);
                    return history; // 保存的定位城市
                }
            }
        } else {
            if (TextUtils.isEmpty(history))
                return noSatelliteMsg; // 未找到卫星信号
            else
                return history;
        }
    }

    public void installRecordNumber(String startTime1, String maxHeight) {
        // Example: if it is called 30 seconds after mStartTime, nothing is inserted; at 60 seconds
        // DBRecord.insertRecordNumber runs with the given start time and maximum height.
        if ((System.currentTimeMillis() - mStartTime) < 50 * 1000) {
            return;
        } else {
            DbHepler.insertRecordNumber(startTime1, maxHeight);
        }
    }

    // process message.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // A zero battery level skips this sample entirely, including
                    // RecordUtil.initAllData and the one-time address choice below.
                    if (airBattery != 0) {
                        RecordUtil.setMaxHeightValue(airHeight);
                        RecordUtil.setMaxSpeedValue(airSpeed);
                        RecordUtil.setTakeoffAltitude(airTakeoffAltitude);

                        // Rotate
                        double rotation = 0;
                        String airType = app.drone.airBaseParameters.getAirSelectMode();
                        if (h117ProAirName != null && !"".equals(h117ProAirName))
                            airType = h117ProAirName;

                        boolean isInArea = MapCommonUtil.isInArea();
                        // Two different MapCommonUtil classes decide the area; the first covers
                        // the H501A, H507A and H216A branch, the second covers the H501M, H117P
                        // and H117A branch.
                        boolean isHarea = com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil.isInArea();
                        if ("H501A".equals(airType) || "H507A".equals(airType) || "H216A".equals(airType)) {
                            if (!isInArea) {
                                rotation = airRotate - rotateAngle;
                            } else {
                                rotation = -airRotate + rotateAngle;
                            }
                        } else if("H501M".equals(airType) || "H117P".equals(airType) || "H117A".equals(airType)){
                            if (!isHarea) {
                                rotation = airRotate - rotateAngle;
                            } else {
                                rotation = -airRotate + rotateAngle;
                            }
                            rotation = -rotation;//正负值相反
                        }



                        // 将所有的数据进行聚合，然后调用保存接口保存
                        RecordUtil.initAllData(RecordUtil.doubleToString(airDistance), RecordUtil.doubleToString(airSpeed),
                                RecordUtil.doubleToString(airHeight), airLat, airLng, RecordUtil.intToString(leftX),
                                RecordUtil.intToString(leftY), RecordUtil.intToString(rightX), RecordUtil.intToString(rightY),
                                RecordUtil.intToString(airGPSNumber), RecordUtil.intToString(airWifiSignal), RecordUtil.intToString(airBattery),
                                locationLat, locationLng, rotation,
                                airPitch, airRoll, airYaw, cichang_x, cichang_y, cichang_z,
                                gps_status, battery_status, air_status, sensor_status, yuntai_status, cichang_load, morotA, morotB, morotC, morotD);

                        String noSatelliteMsg = app.getResources().getString(R.string.record_fly_no_satellite_signal);//未找到卫星信号
                        String history;

                        // 保存的定位城市
                        history = PreferenceUtils.getPrefString(app, "city", "");

                        // Same one-time choice of file name and address as getStringCity, but
                        // without returning a value; whichever of the two runs first per flight
                        // wins.
                        if (!SD_FILE_NAMETAG) { //初始是 false，退出时会置为false

                            SD_FILE_NAME = RecordUtil.getStringDate() + ".txt";
                            SD_FILE_NAMETAG = true;

                            if (locationLat == 0 && locationLng == 0) { //如果坐标为 0
                                pathRecord.setmAddress(noSatelliteMsg);
                            } else if (history == "" && "".equals(history)) { //如果城市名为空
                                pathRecord.setmAddress(noSatelliteMsg);
                            } else {
                                if (!MapCommonUtil.isInArea()) { //判断是否在国内
                                    pathRecord.setmAddress(noSatelliteMsg);
                                } else {
                                    pathRecord.setmAddress(history);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    // 获取起飞点 降落点信息后保存飞行记录
                    if (DbHepler != null) {

                        if (MapCommonUtil.isInArea()) {  //判断是否在国内
                            // Concatenating the enum constant with "" stores its name, e.g. "CHN".
                            country = CountryEnum.CHN + "";
                        } else {
                            country = CountryEnum.USA + "";
                        }

                        airType = drone.airBaseParameters.getAirSelectMode();

                        if(h117ProAirName != null && !"".equals(h117ProAirName))
                            airType = h117ProAirName;

                        LogX.e("countryCode:" + country + "    ,airType:" + airType
                                + "    ,:startTime:" + startTime + "+++++++SD_FILE_NAME222:" + SD_FILE_NAME);

                        // Duration is taken from mStartTime and mEndTime before they are reset
                        // further down.
                        String sbDuration = RecordUtil.getDuration(mStartTime, mEndTime); //飞行时间
                        // ACTION_SAVE
                        DbHepler.open();
                        String maxHeight = String.valueOf(RecordUtil.getMaxHeightValue());
                        String maxSpeed = String.valueOf(RecordUtil.getMaxSpeedValue());
                        String takeoffAltitude = String.valueOf(RecordUtil.getTakeoffAltitude());
                        String battery = RecordUtil.getSBBattery();
                        String flyLineDis = RecordUtil.getSBFlyLineDis();//航线距离
                        String joystickLatlng = RecordUtil.getSBJoystickLatLat();//手机坐标
                        String rotateAngle = RecordUtil.getSBFlyRotate();
                        String airPitch1 = RecordUtil.getFTPitch();//俯仰
                        String airRoll1 = RecordUtil.getFTRoll();//横滚
                        String airYaw1 = RecordUtil.getFTYaw();//航向
                        String cichang_x1 = RecordUtil.getFTCiChangX();//磁场向量X
                        String cichang_y1 = RecordUtil.getFTCiChangY();//磁场向量y
                        String cichang_z1 = RecordUtil.getFTCiChangZ();//磁场向量z

                        String gps_status = RecordUtil.getFTGPSStatus();//GPS状态
                        String battery_status = RecordUtil.getFTBatteryStatus();//电池状态
                        String air_status = RecordUtil.getFTAirStatus();//飞机状态
                        String sensor_status = RecordUtil.getFTSensorStatus();//传感器状态
                        String yuntai_status = RecordUtil.getFTYuntaiStatus();//云台状态
                        String cichang_load = RecordUtil.getFTCiChangLoad();//磁场向量load

                        String morotA = RecordUtil.getMorotA();
                        String morotB = RecordUtil.getMorotB();
                        String morotC = RecordUtil.getMorotC();
                        String morotD = RecordUtil.getMorotD();

                        // The arguments are positional, so their order must match
                        // DBRecord.insertRecord exactly. insertFromFile passes the same fields in
                        // the same order.
                        DbHepler.insertRecord(startTime, pathRecord.getmAddress(), RecordUtil.getSBFlyDis(), sbDuration,
                                RecordUtil.getSBSpeed(), stratpoint, endpoint, maxHeight, RecordUtil.getSBHeight(),
                                RecordUtil.getSBLatLat(), RecordUtil.getSBLeftXY(), RecordUtil.getSBRightXY(),
                                RecordUtil.getSBWifiSignal(), RecordUtil.getSBGPSNumber(), battery, flyLineDis, maxSpeed,
                                takeoffAltitude, joystickLatlng, rotateAngle, country, airType, SD_FILE_NAME,
                                airPitch1, airRoll1, airYaw1, cichang_x1, cichang_y1, cichang_z1,
                                autopilotVer, yuntaiVer, pictureVer,
                                gps_status, battery_status, air_status, sensor_status, yuntai_status, cichang_load,
                                morotA, morotB, morotC, morotD,latlngDIff
                        );
                        // Runs while mStartTime still holds the flight start, so its 50-second
                        // rule measures the flight's age.
                        installRecordNumber(startTime, maxHeight);
                        DbHepler.close();

                        // The numbers 1 to 42 before each label are the keys that insertFromFile
                        // reads back; adding or renumbering lines must be mirrored there.
                        String recordStr = ("1.时间:" + startTime + "\n2.地址:" + pathRecord.getmAddress() + "\n3.距离:" + RecordUtil.getSBFlyDis() + "\n4.飞行时间:"
                                + sbDuration + "\n5.速度:" + RecordUtil.getSBSpeed() + "\n6.起始点:" + stratpoint + "\n7.结束点:" + endpoint
                                + "\n8.最大高度:" + maxHeight + "\n9.高度:" + RecordUtil.getSBHeight() + "\n10.飞机坐标:" + RecordUtil.getSBLatLat()
                                + "\n11.左舵:" + RecordUtil.getSBLeftXY() + "\n12.右舵:" + RecordUtil.getSBRightXY() + "\n13.WIFI信号:" + RecordUtil.getSBWifiSignal()
                                + "\n14.GPS数量:" + RecordUtil.getSBGPSNumber() + "\n15.电量:" + battery + "\n16.航线距离:" + flyLineDis + "\n17.最大速度:" + maxSpeed
                                + "\n18.起飞高度:" + takeoffAltitude + "\n19.手机坐标:" + joystickLatlng + "\n20.飞机角度:" + rotateAngle + "\n21.国家代码:" + country
                                + "\n22.飞机型号:" + airType + "\n23.Pitch:" + airPitch1 + "\n24.Roll:" + airRoll1 + "\n25.Yaw:" + airYaw1
                                + "\n26.磁场向量X:" + cichang_x1 + "\n27.磁场向量Y:" + cichang_y1 + "\n28.磁场向量z:" + cichang_z1
                                + "\n29.飞控版本:" + autopilotVer + "\n30.云台版本:" + yuntaiVer + "\n31.图传版本:" + pictureVer
                                + "\n32.GPS状态:" + gps_status + "\n33.电池状态:" + battery_status + "\n34.飞机状态:" + air_status
                                + "\n35.传感器状态:" + sensor_status + "\n36.云台状态:" + yuntai_status + "\n37.磁场向量L:" + cichang_load
                                + "\n38.电机状态A:" + morotA + "\n39.电机状态B:" + morotB + "\n40.电机状态C:" + morotC + "\n41.电机状态D:" + morotD
                                + "\n42.偏移量:" + latlngDIff
                        );

                        // Written under SD_FILE_NAME; clearing the tag afterwards lets the next
                        // flight pick a new file name and address.
                        saveDataToSDCard(recordStr);
                        if (SD_FILE_NAMETAG)
                            SD_FILE_NAMETAG = false;

                    }
                    mStartTime = 0;
                    mEndTime = 0;
                    // 删除保存的中间文件
                    setLatLngCount = 0;
                    // Removing the pending runnable first keeps at most one delayed clear queued.
                    // Case 4 then empties RecordUtil's buffers 1.5 seconds after this save.
                    mHandler.removeCallbacks(deleteRunnable);
                    mHandler.postDelayed(deleteRunnable, 1500);
                    break;

                case 3:
                    // The city arrives in the bundle built by getCity. The database row currentID
                    // is updated only when address and city are present and differ. Every branch
                    // posts exactly one RecordMessage, with the city or an empty string, so
                    // listeners always get a reply.
                    String city = msg.getData().getString("city");
                    if (address != null && (address != "" || !address.equals(""))) {
                        if (city != null && (city != "" || !city.equals(""))) {
                            if (DbHepler != null && (!address.equals(city) || address != city)) {
                                DbHepler.open();
                                LogX.e("开始更新");
                                DbHepler.updateCityAddress(currentID, city);
                                DbHepler.close();
                                LogX.e("结束更新");
                                EventBus.getDefault().post(new RecordMessage(0, city));
                            } else
                                EventBus.getDefault().post(new RecordMessage(0, ""));
                        } else
                            EventBus.getDefault().post(new RecordMessage(0, ""));
                    } else
                        EventBus.getDefault().post(new RecordMessage(0, ""));

                    break;
                case 4:
                    // Cancels any duplicate delayed clear before emptying RecordUtil's buffers.
                    mHandler.removeCallbacks(deleteRunnable);
                    RecordUtil.cancelAllSBNUll();
                    LogX.e("saveRecord delete files over:" + stratpoint);
                    // 删除保存的中间文件
                    break;
            }
        }
    };

    /**
     * Clears through message 4 rather than directly, so the clearing runs in the same handler
     * queue as the saves.
     */
    private Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 4;
            mHandler.sendMessage(message);
        }
    };

    /**
     * 加密后存取到 SD_Card.
     */
    private void saveDataToSDCard(String data) {
        data = FileUtils.XOREncryption(data);
        RecordUtil.saveTempFile(RecordUtil.recordFilePath, data, SD_FILE_NAME);
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Static value compared against the looked-up city in case 3; it is set by updataCityName.
     */
    public static String address;
    private double currentLat, currentLng;

    /**
     * 获取该点的城市名字
     *
     * @param currentLat1 lat
     * @param currentLng1 lng
     * @param id          数据库ID
     */
    public void updataCityName(double currentLat1, double currentLng1, int id, String address) {

        // Id, coordinates and address are stored in fields because the lookup thread and case 3
        // read them later rather than receiving them as arguments.
        currentID = String.valueOf(id);
        currentLat = currentLat1;
        currentLng = currentLng1;
        TrackUtil.address = address;


        LogX.e("app.netUtil.isNetWork():" + NetUtil.isConnected(app) + "      ,getAirSelectMode:" + app.drone.airBaseParameters.getAirSelectMode());

        // A lookup starts only with network access, and then only for H117A or H117P, or when the
        // aircraft is not connected.
        if (("H117A".equals(app.drone.airBaseParameters.getAirSelectMode()) || "H117P".equals(app.drone.airBaseParameters.getAirSelectMode())) && NetUtil.isConnected(app)) {

            getCity();
        }
        // 飞机未连接 且有网络的情况下获取城市名称
        else if (!app.drone.airConnectionStatus.isAirConnection() && NetUtil.isConnected(app))
            getCity();
    }

    public void getCurrentCityName(double lat, double lng) {
        // Calls within 3000 ms of the previous accepted one, as judged by Utils.isCameraFastClick,
        // return without a lookup.
        if (Utils.isCameraFastClick(3000))
            return;

        if (app.getNetUtil().isNetWork()) {
            new Thread() {
                @Override
                public void run() {
                    // 使用最近一次 updataCityName 保存的坐标
                    String city = RecordUtil.getCurrentCity(app, currentLat, currentLng);
                    LogX.e("---->getCurrentCityName city:" + city);
                }
            }.start();
        }
    }

    private void getCity() {
        new Thread() {
            @Override
            public void run() {
                // The lookup runs off the handler thread; its result reaches case 3 under the
                // bundle key "city", possibly null.
                String city = RecordUtil.getCurrentCity(app, currentLat, currentLng);
                Message msg = new Message();
                msg.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("city", city);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    public void insertFromFile(File file) {
        // Expects keys "1" to "43" matching the numbered summary lines. Missing keys give null
        // strings, except the motor values and offset, which keep their previous field values when
        // absent.
        Map<String, String> map = FileUtils.readFileByLines(file);
        if (DbHepler != null && map != null && map.size() > 0) {
            startTime = map.get("1");
            String address = map.get("2");
            String flyDis = map.get("3");
            String flyTime = map.get("4");
            String flySpeed = map.get("5");
            String startPoint = map.get("6");
            String endPoint = map.get("7");
            String maxHeight = map.get("8");
            String flyHeight = map.get("9");
            String flyAirLatng = map.get("10");
            String leftXY = map.get("11");
            String rightXY = map.get("12");
            String wifiSignal = map.get("13");
            String gpsNum = map.get("14");
            String airBattery = map.get("15");
            String flyLineDis = map.get("16");
            String maxSpeed = map.get("17");
            String airTakeoffAltitude = map.get("18");
            String joystickLatlng = map.get("19");
            String rotateAngle = map.get("20");
            // Overwrites the country and airType fields, so a later message 2 recomputes them
            // rather than reusing these.
            country = map.get("21");
            airType = map.get("22");
            String autopilotVerResult = map.get("29");
            String yunTaiVerResult = map.get("30");
            String pictureVerResult = map.get("31");
            LogX.e("countryCode:" + country + "    ,airType:" + airType
                    + "    ,:startTime:" + startTime + "+++++++SD_FILE_NAME222:" + SD_FILE_NAME);
            DbHepler.open();
            String airPitch1 = map.get("23");//俯仰
            String airRoll1 = map.get("24");//横滚
            String airYaw1 = map.get("25");//航向
            String cichang_x1 = map.get("26");//磁场向量X
            String cichang_y1 = map.get("27");//磁场向量y
            String cichang_z1 = map.get("28");//磁场向量z
            String gps_status = map.get("32");//GPS状态
            String battery_status = map.get("33");//电池状态
            String air_status = map.get("34");//飞机状态
            String sensor_status = map.get("35");//传感器状态
            String yuntai_status = map.get("36");//云台状态
            String cichang_load = map.get("37");//磁场向量load
            if (map.containsKey("38"))
                morotA = map.get("38");
            if (map.containsKey("39"))
                morotB = map.get("39");
            if (map.containsKey("40"))
                morotC = map.get("40");
            if (map.containsKey("41"))
                morotD = map.get("41");
            if (map.containsKey("42"))
             latlngDIff = map.get("42");

            //历史落机日志
            if (map.containsKey("43")) {
                String fallInfo = map.get("43");//落机日志
                LogX.e("fallInfo43=" + fallInfo);
                insertFallInfo(fallInfo);

            }

            // Example: a startTime of "A/B C:D" gives SD_FILE_NAME "A-B CD.txt".
            SD_FILE_NAME = startTime.replace("/", "-").replace(":", "") + ".txt";

            DbHepler.insertRecord(startTime, address, flyDis, flyTime, flySpeed, startPoint, endPoint,
                    maxHeight, flyHeight, flyAirLatng, leftXY, rightXY, wifiSignal, gpsNum, airBattery,
                    flyLineDis, maxSpeed, airTakeoffAltitude, joystickLatlng, rotateAngle, country, airType,
                    SD_FILE_NAME, airPitch1, airRoll1, airYaw1, cichang_x1, cichang_y1, cichang_z1,
                    autopilotVerResult, yunTaiVerResult, pictureVerResult,
                    gps_status, battery_status, air_status, sensor_status, yuntai_status, cichang_load,
                    morotA, morotB, morotC, morotD,latlngDIff
            );
            DbHepler.close();
            String recordStr = ("1.时间:" + startTime + "\n2.地址:" + address + "\n3.距离:" + flyDis + "\n4.飞行时间:" + flyTime + "\n5.速度:"
                    + flySpeed + "\n6.起始点:" + startPoint + "\n7.结束点:" + endPoint + "\n8.最大高度:" + maxHeight + "\n9.高度:"
                    + flyHeight + "\n10.飞机坐标:" + flyAirLatng + "\n11.左舵:" + leftXY + "\n12.右舵:" + rightXY + "\n13.WIFI信号:"
                    + wifiSignal + "\n14.GPS数量:" + gpsNum + "\n15.电量:" + airBattery + "\n16.航线距离:" + flyLineDis + "\n17.最大速度:"
                    + maxSpeed + "\n18.起飞高度:" + airTakeoffAltitude + "\n19.手机坐标:" + joystickLatlng + "\n20.飞机角度:" + rotateAngle
                    + "\n21.国家代码:" + country + "\n22.飞机型号:" + airType + "\n23.Pitch:" + airPitch1 + "\n24.Roll:"
                    + airRoll1 + "\n25.Yaw:"+ airYaw1 + "\n26.磁场向量X:"+ cichang_x1 + "\n27.磁场向量Y:" + cichang_y1
                    + "\n28.磁场向量z:"+ cichang_z1 + "\n29.飞控版本:" + autopilotVerResult + "\n30.云台版本:"
                    + yunTaiVerResult + "\n31.图传版本:" + pictureVerResult + "\n32.GPS状态:"+ gps_status
                    + "\n33.电池状态:" + battery_status + "\n34.飞机状态:" + air_status + "\n35.传感器状态:" + sensor_status
                    + "\n36.云台状态:" + yuntai_status + "\n37.磁场向量L:" + cichang_load+ "\n38.电机状态A:" + morotA
                    + "\n39.电机状态B:"+ morotB + "\n40.电机状态C:" + morotC + "\n41.电机状态D:" + morotD
                    + "\n42.偏移量:" + latlngDIff
            );

            System.out.print(recordStr);

            // 记录下载的飞行记录
            Map<String, String> downFlyRecord = PreferenceUtils.getHashMap("DOWNLAOD_FLY_RECORD");
            downFlyRecord.put(SD_FILE_NAME, file.getName());
            LogX.e("下载的文件：" + SD_FILE_NAME + " 原始文件名：" + file.getName());
            PreferenceUtils.putHashMap(downFlyRecord, "DOWNLAOD_FLY_RECORD");

            saveDataToSDCard(recordStr);
        }
        // These resets and the delayed buffer clear run even when the file gave no entries or no
        // database exists.
        mStartTime = 0;
        mEndTime = 0;
        setLatLngCount = 0;
        // 删除保存的中间文件
        mHandler.removeCallbacks(deleteRunnable);
        mHandler.postDelayed(deleteRunnable, 1500);
    }

    /**
     * 保存飞行记录列表时，同时保存飞行错误记录
     */
    public void insertFallInfo(String fallInfo) {

        // Null or empty input is ignored; otherwise the JSON must contain "serialnumber", used as
        // the map key.
        if (fallInfo != null && !"".equals(fallInfo)) {

            JSONObject jsonObject = JSON.parseObject(fallInfo);
            String fileName = jsonObject.getString("serialnumber");

            Map<String, String> downFlyRecord = PreferenceUtils.getHashMap("FLYERRORLOGS_DOWNLOAD");
            // A fall log whose serial number is already stored replaces the previous entry; the
            // whole JSON text is kept as the value.
            downFlyRecord.put(fileName, fallInfo);
            PreferenceUtils.putHashMap(downFlyRecord, "FLYERRORLOGS_DOWNLOAD");

            Iterator iter = downFlyRecord.entrySet().iterator();
            String key;
            Object val;
            // Logs every stored fall log entry after the update.
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                key = (String) entry.getKey();
                val = (String) entry.getValue();
                LogX.e("下载" + key + " 插入  " + val);

            }

        }

    }

}
