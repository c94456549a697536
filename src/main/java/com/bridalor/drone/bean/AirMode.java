/*
 * Groups the aircraft's mode state into one object per drone: public flags and ints for recording,
 * return, follow, surround and waypoint flights, private flags behind accessors, the last quad
 * status message, and four nested holders for the line, waypoint, surround and originality
 * flights. The nested holders are created with the object, so they are not null unless replaced
 * through their public fields. Nothing here sends commands or raises events; writers set values
 * and readers poll them.
 */
package com.bridalor.drone.bean;

import com.MAVLink.alretra.msg_alretra_quad_status;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/**
 * The aircraft's flight modes as it last reported them (quad status, motor status, the state
 * of line, waypoint, surround and originality flights) and the app's own mode flags.
 */
public class AirMode extends AlretraDroneVariable {

    public boolean record;              // 正在录像
    public boolean returnBackMode;      // 返航中
    public boolean followMode;          // 跟随
    public boolean surroundFly;         // 环绕
    public boolean waypointMode;        // 航点
    public boolean userReturnBackTag;   // 用户按下的返航
    private boolean headMode;           // 无头模式
    /**
     * Starts true, so before any write the aircraft counts as locked; AirModeSet.isLockState reads
     * this flag.
     */
    private boolean airLockStatus = true;
    private boolean originalityVideo;
    /**
     * Separate from the boolean motorStatus in AirHeartBeat, which onHeartbeat sets; nothing here
     * ties the two together.
     */
    public int motorStatus;             // 电机状态, 3 locked, 4 flying
    public int airCurrentMode;
    public int currentBackType;
    /**
     * Starts as an empty message so getQuad_status does not return null before the first report;
     * setQuad_status stores the given object itself.
     */
    private msg_alretra_quad_status quad_status = new msg_alretra_quad_status();

    /**
     * Public and not final, so code may replace a holder; anyone still holding the old reference
     * then keeps seeing the old values.
     */
    public LineModeBean lineModeBean = new LineModeBean();
    public WaypointModeBean waypointModeBean = new WaypointModeBean();
    public SurroundMode surroundMode = new SurroundMode();
    public OriginalityMode originalityMode = new OriginalityMode();

    public AirMode(AlretraDrone drone) {
        super(drone);
    }

    public boolean isRecord() { return record; }
    public void setRecord(boolean record) { this.record = record; }
    public boolean isReturnBackMode() { return returnBackMode; }
    public void setReturnBackMode(boolean returnBackMode) { this.returnBackMode = returnBackMode; }
    public boolean isFollowMode() { return followMode; }
    public void setFollowMode(boolean followMode) { this.followMode = followMode; }
    public boolean isSurroundFly() { return surroundFly; }
    public void setSurroundFly(boolean surroundFly) { this.surroundFly = surroundFly; }
    public boolean isWaypointMode() { return waypointMode; }
    public void setWaypointMode(boolean waypointMode) { this.waypointMode = waypointMode; }
    public boolean isUserReturnBackTag() { return userReturnBackTag; }
    public void setUserReturnBackTag(boolean userReturnBackTag) { this.userReturnBackTag = userReturnBackTag; }
    public boolean isHeadMode() { return headMode; }
    public void setHeadMode(boolean headMode) { this.headMode = headMode; }
    public boolean isAirLockStatus() { return airLockStatus; }
    public void setAirLockStatus(boolean airLockStatus) { this.airLockStatus = airLockStatus; }
    public boolean isOriginalityVideo() { return originalityVideo; }
    public void setOriginalityVideo(boolean originalityVideo) { this.originalityVideo = originalityVideo; }
    public int getMotorStatus() { return motorStatus; }
    public void setMotorStatus(int motorStatus) { this.motorStatus = motorStatus; }
    public int getAirCurrentMode() { return airCurrentMode; }
    public void setAirCurrentMode(int airCurrentMode) { this.airCurrentMode = airCurrentMode; }
    public int getCurrentBackType() { return currentBackType; }
    public void setCurrentBackType(int currentBackType) { this.currentBackType = currentBackType; }
    public msg_alretra_quad_status getQuad_status() { return quad_status; }
    public void setQuad_status(msg_alretra_quad_status quad_status) { this.quad_status = quad_status; }

    /** A line (rocket/line-show) flight: its ack, status and end point. */
    public static class LineModeBean {
        /**
         * ackStatus and status have getters but no setters; writers assign the public fields
         * directly.
         */
        public int ackStatus;
        public int status;
        private double mLat, mLon;

        public int getAckStatus() { return ackStatus; }
        public int getStatus() { return status; }
        public double getmLat() { return mLat; }
        public double getmLon() { return mLon; }
        /**
         * Sets both coordinates in one call; mLat and mLon have no separate setters.
         */
        public void setPoint(double lat, double lon) { mLat = lat; mLon = lon; }
    }

    /** A waypoint flight: its speed, next point and status. */
    public static class WaypointModeBean {
        /**
         * All three fields are public and status has no getter, so it is read and written only as
         * a field.
         */
        public float speek;
        public int nextPoint;
        public int status;

        public float getSpeek() { return speek; }
        public int getNextPoint() { return nextPoint; }
    }

    /** A surround flight: radius, speed, top speed and status. */
    public static class SurroundMode {
        /**
         * Plain public fields with no accessors; every reader and writer works on them directly.
         */
        public float surroundRadiu;
        public float surroundSpeek;
        public float surroundCurrentMaxSpeek;
        public int surroundStatus;
    }

    /** The originality flights (full scenery, delay camera, circle, rocket). */
    public static class OriginalityMode {
        /**
         * The counts and the delay camera position are public fields; only the two running flags
         * are private and go through accessors.
         */
        public int ackStatus;
        public int fsType;
        public int fsCurrent;
        public int fsTotalCount;
        public double surroundDelayCamLat, surroundDelayCamLon;
        private boolean delayCamRunning;
        private boolean fullSceneryCamRunning;

        public int getAckStatus() { return ackStatus; }
        public boolean isDelayCamRunning() { return delayCamRunning; }
        public void setDelayCamRunning(boolean delayCamRunning) { this.delayCamRunning = delayCamRunning; }
        public boolean isFullSceneryCamRunning() { return fullSceneryCamRunning; }
        public void setFullSceneryCamRunning(boolean fullSceneryCamRunning) { this.fullSceneryCamRunning = fullSceneryCamRunning; }
    }
}
