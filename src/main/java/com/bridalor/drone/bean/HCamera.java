/*
 * Stores the camera settings reported by the aircraft as public int fields, plus three private
 * flags with accessors; nothing here turns an index into a value or checks its range.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/**
 * The aircraft camera's settings as it last reported them (values are the indexes of
 * CameraParamenter), and the touch flags of the camera buttons.
 */
public class HCamera extends AlretraDroneVariable {

    /**
     * All int fields start at 0, which for cameraMode means photo until a report or a write says
     * otherwise.
     */
    public int cameraMode;          // 0 photo, 1 video
    public int cameraVessionID;
    public int resolution;
    public int colorStyle;
    public int wBalance;
    public int aeMode;
    public int fpvRate;
    public int fpvRateMode;
    public int ISO;
    public int exposure;
    public int shutterSpeed;
    public int saturation;
    public int constrast;
    public int sharpness;
    public int delayCamStatus;
    public int delayCTime;
    public int delayCNumble;
    public int delayTotalNumble;
    /**
     * These three flags start false and change only through their setters.
     */
    private boolean touchCamera;
    private boolean HT009TouchCamera;
    private boolean requestSDCardStatus;

    public HCamera(AlretraDrone drone) {
        super(drone);
    }

    /**
     * The only getter among the int settings; the rest are read as fields.
     */
    public int getwBalance() { return wBalance; }
    public boolean isTouchCamera() { return touchCamera; }
    public void setTouchCamera(boolean touchCamera) { this.touchCamera = touchCamera; }
    public boolean isHT009TouchCamera() { return HT009TouchCamera; }
    public void setHT009TouchCamera(boolean HT009TouchCamera) { this.HT009TouchCamera = HT009TouchCamera; }
    public boolean isRequestSDCardStatus() { return requestSDCardStatus; }
    public void setRequestSDCardStatus(boolean requestSDCardStatus) { this.requestSDCardStatus = requestSDCardStatus; }
}
