/*
 * Holds the flags that say whether and how the app reaches the aircraft. airConnection is set true
 * by AirHeartBeat when a heartbeat arrives and false by its timeout, and those two places raise
 * the connect and disconnect events. The other flags change only through their setters or the
 * public fields.
 */
package com.bridalor.drone.bean;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneVariable;

/** How the app reaches the aircraft: whether it is connected, and over what. */
public class AirConnectionStatus extends AlretraDroneVariable {

    /**
     * Public, so a direct write skips the events that AirHeartBeat raises on each change;
     * AirHeartBeat itself reads and writes the flag through the accessors.
     */
    public boolean airConnection;       // 飞机是否连接
    public int connectionType;          // 0 直连, 1 中继
    private boolean relayControl;       // 中继遥控
    private boolean repeaterConnection; // 中继是否连接
    private boolean USBConnect;         // USB 通道是否打开
    public boolean receiveBSSID;

    public AirConnectionStatus(AlretraDrone drone) {
        super(drone);
    }

    public boolean isAirConnection() { return airConnection; }
    public void setAirConnection(boolean airConnection) { this.airConnection = airConnection; }
    public int getConnectionType() { return connectionType; }
    public void setConnectionType(int connectionType) { this.connectionType = connectionType; }
    public boolean isRelayControl() { return relayControl; }
    public void setRelayControl(boolean relayControl) { this.relayControl = relayControl; }
    public boolean isRepeaterConnection() { return repeaterConnection; }
    public void setRepeaterConnection(boolean repeaterConnection) { this.repeaterConnection = repeaterConnection; }
    public boolean isUSBConnect() { return USBConnect; }
    public void setUSBConnect(boolean USBConnect) { this.USBConnect = USBConnect; }
    public boolean isReceiveBSSID() { return receiveBSSID; }
    public void setReceiveBSSID(boolean receiveBSSID) { this.receiveBSSID = receiveBSSID; }
}
