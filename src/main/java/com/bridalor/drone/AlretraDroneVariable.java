/*
 * The no-argument constructor leaves myDrone null until a subclass sets it.
 */
package com.bridalor.drone;

/** A part of the drone's state: holds the drone that it belongs to. */
public class AlretraDroneVariable {

    protected AlretraDrone myDrone;

    public AlretraDroneVariable() {
    }

    public AlretraDroneVariable(AlretraDrone myDrone) {
        this.myDrone = myDrone;
    }
}
