// Stands in for the MAVLink Java library (com.MAVLink, not served by any registry here):
// the camera states of the vendor dialect; H117A_CAMERA_MODE_E is the 117A camera's mode.
package com.MAVLink.enums;

public class MAV_CAMERA_STATUS {

    public enum H117A_CAMERA_MODE_E {
        CAM_MODE_SNAP(0),
        CAM_MODE_RECORD(1);

        public final int value;

        H117A_CAMERA_MODE_E(int value) {
            this.value = value;
        }
    }
}
