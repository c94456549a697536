/*
 * A plain holder of the detector's three set-up fields, with no checks on the codes. Until set, it
 * reads as not initialized with obj_type 0 and error_code 0.
 */
package com.dordalix.hbsdrone.picDetection;

/**
 * The detector's answer to its set-up: whether it is ready, the kind of object it locked on to
 * (0: a hand) and an error code (0 ok, -1 to -3 failures).
 */
public class DetectionType {

    private boolean has_initialized;
    private int obj_type;
    private int error_code;

    public boolean isHas_initialized() {
        return has_initialized;
    }

    public void setHas_initialized(boolean has_initialized) {
        this.has_initialized = has_initialized;
    }

    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
