package com.dordalix.hbsdrone.usbmuxd.usb;

import android.hardware.usb.UsbAccessory;

/**
 * The connection status of USB port changed.
 */
public interface OnUSBConnStatusChanged  {
    /**
     * Called with the accessory that reached connected state.
     */
    public void onUSBConnect(UsbAccessory usbAccessory);
    /**
     * Called when permission is refused; the accessory may be null.
     */
    public void onUSBConnectFailed(UsbAccessory usbAccessory);
    /**
     * Called before the manager clears its stored accessory.
     */
    public void onUSBDisconnect(UsbAccessory usbAccessory);
}
