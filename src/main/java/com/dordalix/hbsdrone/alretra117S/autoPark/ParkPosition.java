/*
 * Holds one detection result as four ints: a centre x and y, a radius and a code, and
 * ParkDetection.detectionStart declares this type as its return value. The fields are
 * package-private and changeable through the setters, and toString prints all four in one line,
 * which is useful for logging.
 */
package com.dordalix.hbsdrone.alretra117S.autoPark;

public class ParkPosition {

    int c_x ;
    int c_y ;
    int radius;
    int opt_code;

    public ParkPosition(int c_x, int c_y, int radius, int opt_code) {
        this.c_x = c_x;
        this.c_y = c_y;
        this.radius = radius;
        this.opt_code = opt_code;
    }

    public int getC_x() {
        return c_x;
    }

    public void setC_x(int c_x) {
        this.c_x = c_x;
    }

    public int getC_y() {
        return c_y;
    }

    public void setC_y(int c_y) {
        this.c_y = c_y;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getOpt_code() {
        return opt_code;
    }

    public void setOpt_code(int opt_code) {
        this.opt_code = opt_code;
    }

    @Override
    public String toString() {
        return "ParkPosition{" +
                "c_x=" + c_x +
                ", c_y=" + c_y +
                ", radius=" + radius +
                ", opt_code=" + opt_code +
                '}';
    }
}
