/*
 * Holds the HT009 remote's link state: a public count of connect requests sent, and a private
 * flag, read and set through its accessors, saying whether Bluetooth writes succeed.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** The HT009 Bluetooth remote's connection: connect requests sent, and whether writing works. */
public class Ht009Connection extends AlretraDroneVariable {

    public int connectSendTime;
    private boolean bleWriteSuc;

    public Ht009Connection(AlretraDrone drone) {
        super(drone);
    }

    public boolean isBleWriteSuc() { return bleWriteSuc; }
    public void setBleWriteSuc(boolean bleWriteSuc) { this.bleWriteSuc = bleWriteSuc; }
}
