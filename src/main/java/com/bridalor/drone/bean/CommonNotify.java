/*
 * A single constant, 0, used where a drone event needs an int payload.
 */
package com.bridalor.drone.bean;

/** The payload of a drone event that carries no value of its own. */
public class CommonNotify {

    public static final int DEFAUL = 0;
}
