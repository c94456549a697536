/*
 * Keeps the aircraft's reported values in one mutable object per drone: strings for model,
 * versions and battery, floats and doubles for altitude, distance, speeds and the home point, and
 * counters and flags from status messages. Other code writes them through the setters or straight
 * into the public fields, and reads them back the same way. Nothing here sends or checks anything,
 * and no events are raised, so a reader sees a change only when it next reads the value. The
 * strings start empty rather than null.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * The aircraft's base values: the chosen model, firmware versions, position and speed,
 * gimbal state and the counters of its last status messages.
 */
public class AirBaseParameters extends AlretraDroneVariable {

    private String airSelectMode = "";      // 选择的机型, e.g. "H117P", "H501M"
    private String airSelectModeName = "";
    private String modelName = "";          // 飞机报告的型号
    private String autopilotVer = "";       // 飞控版本
    private String softwareVersion = "";
    private String cloudVersion = "";       // 云台版本
    private String PWSoftwareVer = "";
    private String APHardwareVer = "";
    private String batteryCapacity = "";    // e.g. "1800mAh"
    private String batteryVoltage = "";
    private String quadPower = "";          // e.g. "30W"

    /**
     * altitude, altitude_local and voltage are public, so code can write them without the setters;
     * altitude_local has no accessor at all and is used only as a field.
     */
    public float altitude;
    public float altitude_local;
    public float voltage;
    /**
     * x, vx, vy and vz are private and only setDistanceSpeed writes them, all four in one call, so
     * there is no way to change one alone.
     */
    private float x, vx, vy, vz;            // 距离和水平、垂直速度
    /**
     * Only setHome writes y and z, and its argument order is the reverse of the field order:
     * setHome(10.0, 20.0) leaves getZ() at 10.0, the latitude, and getY() at 20.0, the longitude.
     */
    private double y, z;                    // 返航点经度、纬度

    /**
     * isCloudGood starts true and cloudErrorCode empty, so until something writes them the gimbal
     * counts as fine with no error code.
     */
    public boolean isCloudGood = true;
    public String cloudErrorCode = "";
    public int yuntaiException;
    public int totalFlyTime;
    /**
     * Both log lists are created once with the object and exposed as public fields; callers add to
     * and read the same list objects, and nothing here clears them.
     */
    public List<Integer> fly_log = new ArrayList<>();
    public List<Integer> fly_log2 = new ArrayList<>();

    /**
     * These counters have setters but no getters; readers use the public fields directly.
     */
    public long dianji_1, dianji_2;
    public int dianji_3;
    public short dianji_4;
    public int errors_comm, errors_count3, errors_count4, load;

    public boolean firmwareStreamOff;
    public boolean isFPVStreamOn;
    public boolean isDetectioning;
    public boolean usingJoystick;
    private boolean GZRuning;
    private boolean newRaw;

    private float currentCompassAngle;
    private int frequency;
    private int output_raw;
    /**
     * parkDownSpeek starts at -1 and both yt speed values at 4500; these hold only until the
     * matching setter is called.
     */
    private int parkDownSpeek = -1;
    private int ytSpeedValue = 4500;
    private int ytScreenTouchSpeedValue = 4500;
    private int waypointNumber;

    public AirBaseParameters(AlretraDrone drone) {
        super(drone);
    }

    public String getAirSelectMode() { return airSelectMode; }
    /**
     * A null argument becomes an empty string here, so getAirSelectMode never returns null; the
     * other string setters store whatever they are given, null included.
     */
    public void setAirSelectMode(String airSelectMode) { this.airSelectMode = airSelectMode == null ? "" : airSelectMode; }
    public String getAirSelectModeName() { return airSelectModeName; }
    public void setAirSelectModeName(String airSelectModeName) { this.airSelectModeName = airSelectModeName; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getAutopilotVer() { return autopilotVer; }
    public void setAutopilotVer(String autopilotVer) { this.autopilotVer = autopilotVer; }
    public String getSoftwareVersion() { return softwareVersion; }
    public void setSoftwareVersion(String softwareVersion) { this.softwareVersion = softwareVersion; }
    public String getCloudVersion() { return cloudVersion; }
    public void setCloudVersion(String cloudVersion) { this.cloudVersion = cloudVersion; }
    public String getPWSoftwareVer() { return PWSoftwareVer; }
    public void setPWSoftwareVer(String PWSoftwareVer) { this.PWSoftwareVer = PWSoftwareVer; }
    public String getAPHardwareVer() { return APHardwareVer; }
    public void setAPHardwareVer(String APHardwareVer) { this.APHardwareVer = APHardwareVer; }
    public String getBatteryCapacity() { return batteryCapacity; }
    public void setBatteryCapacity(String batteryCapacity) { this.batteryCapacity = batteryCapacity; }
    public String getBatteryVoltage() { return batteryVoltage; }
    public void setBatteryVoltage(String batteryVoltage) { this.batteryVoltage = batteryVoltage; }
    public String getQuadPower() { return quadPower; }
    public void setQuadPower(String quadPower) { this.quadPower = quadPower; }

    public float getAltitude() { return altitude; }
    public void setAltitude(float altitude) { this.altitude = altitude; }
    public float getVoltage() { return voltage; }
    public void setVoltage(float voltage) { this.voltage = voltage; }
    public float getX() { return x; }
    public float getVx() { return vx; }
    public float getVy() { return vy; }
    public float getVz() { return vz; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /** Distance and speeds of the aircraft. */
    public void setDistanceSpeed(float x, float vx, float vy, float vz) {
        this.x = x;
        this.vx = vx;
        this.vy = vy;
        this.vz = vz;
    }

    /** The home point: z latitude, y longitude. */
    public void setHome(double lat, double lon) {
        this.z = lat;
        this.y = lon;
    }

    /**
     * Each of these setters stores its value unchecked, and none raises a drone event, unlike
     * AirGPS.setGPS.
     */
    public void setErrors_comm(int errors_comm) { this.errors_comm = errors_comm; }
    public void setErrors_count3(int errors_count3) { this.errors_count3 = errors_count3; }
    public void setErrors_count4(int errors_count4) { this.errors_count4 = errors_count4; }
    public void setLoad(int load) { this.load = load; }
    public void setDianji_1(long dianji_1) { this.dianji_1 = dianji_1; }
    public void setDianji_2(long dianji_2) { this.dianji_2 = dianji_2; }
    public void setDianji_3(int dianji_3) { this.dianji_3 = dianji_3; }
    public void setDianji_4(short dianji_4) { this.dianji_4 = dianji_4; }

    public boolean isDetectioning() { return isDetectioning; }
    public void setDetectioning(boolean detectioning) { isDetectioning = detectioning; }
    public boolean isUsingJoystick() { return usingJoystick; }
    public void setUsingJoystick(boolean usingJoystick) { this.usingJoystick = usingJoystick; }
    public boolean isGZRuning() { return GZRuning; }
    public void setGZRuning(boolean GZRuning) { this.GZRuning = GZRuning; }
    public boolean isNewRaw() { return newRaw; }
    public void setNewRaw(boolean newRaw) { this.newRaw = newRaw; }

    public float getCurrentCompassAngle() { return currentCompassAngle; }
    public void setCurrentCompassAngle(float currentCompassAngle) { this.currentCompassAngle = currentCompassAngle; }
    public int getFrequency() { return frequency; }
    public void setFrequency(int frequency) { this.frequency = frequency; }
    public int getOutput_raw() { return output_raw; }
    public void setOutput_raw(int output_raw) { this.output_raw = output_raw; }
    public int getParkDownSpeek() { return parkDownSpeek; }
    public void setParkDownSpeek(int parkDownSpeek) { this.parkDownSpeek = parkDownSpeek; }
    public int getYtSpeedValue() { return ytSpeedValue; }
    public void setYtSpeedValue(int ytSpeedValue) { this.ytSpeedValue = ytSpeedValue; }
    public int getYtScreenTouchSpeedValue() { return ytScreenTouchSpeedValue; }
    public void setYtScreenTouchSpeedValue(int ytScreenTouchSpeedValue) { this.ytScreenTouchSpeedValue = ytScreenTouchSpeedValue; }
    public int getWaypointNumber() { return waypointNumber; }
    public void setWaypointNumber(int waypointNumber) { this.waypointNumber = waypointNumber; }
}
