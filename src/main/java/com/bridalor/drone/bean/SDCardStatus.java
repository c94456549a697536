/*
 * Stores the latest SD card report and turns it into events. setStatus records status, capacity
 * and free space, always fires the raw status event, and derives whether a card is present from
 * the status code. recTime is a plain counter set through its accessors.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;

/** The aircraft's SD card: present or not, its state, size and free space (MB). */
public class SDCardStatus extends AlretraDroneVariable {

    private boolean sdcardStatus;
    public int sdStatus;        // 0, 5, 6 ready, 7 full, others no usable card
    public int sd_capacity;
    public int sd_surplus;
    public long recTime;        // 剩余可录像时间

    public SDCardStatus(AlretraDrone drone) {
        super(drone);
    }

    /** A status report of the card: one with a card fires ALRETRA_HAVE_SDCARD; losing the card fires ALRETRA_NO_SDCARD. */
    public void setStatus(int status, int capacity, int surplus) {
        sdStatus = status;
        sd_capacity = capacity;
        sd_surplus = surplus;
        myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_SDCARD_STATUS, status);
        // Codes 0, 5, 6 and 7 count as a card, including a full one (7); any other code means no
        // usable card.
        boolean present = status == 0 || status == 5 || status == 6 || status == 7;
        if (present) {
            myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_HAVE_SDCARD, status);
        }
        // Only a change of presence updates sdcardStatus, and only a change from present to absent
        // fires NO_SDCARD: reports 5, 5, 2, 2 fire HAVE twice and NO once. sdcardStatus starts
        // false, so a first report without a card fires no NO event.
        if (present != sdcardStatus) {
            sdcardStatus = present;
            if (!present) {
                myDrone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_NO_SDCARD, status);
            }
        }
    }

    public boolean isSdcardStatus() { return sdcardStatus; }
    public void setSdcardStatus(boolean sdcardStatus) { this.sdcardStatus = sdcardStatus; }
    public int getSDStatus() { return sdStatus; }
    public int getSd_capacity() { return sd_capacity; }
    public void setSd_capacity(int sd_capacity) { this.sd_capacity = sd_capacity; }
    public int getSd_surplus() { return sd_surplus; }
    public void setSd_surplus(int sd_surplus) { this.sd_surplus = sd_surplus; }
    public long getRecTime() { return recTime; }
    public void setRecTime(long recTime) { this.recTime = recTime; }
}
