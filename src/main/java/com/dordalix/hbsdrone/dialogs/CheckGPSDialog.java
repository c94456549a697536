package com.dordalix.hbsdrone.dialogs;

/**
 * The GPS check that the flight screens open before take-off: the GPS quality test screen.
 */
public class CheckGPSDialog extends TestGPSDialog {
}
