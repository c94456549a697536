package com.dordalix.hbsdrone.picDetection;

/**
 * The box of the target being followed by the smart-shot mode (corners in picture pixels), kept
 * as the gesture detector's boxes are.
 */
public class SSTargetPosition extends TargetPosition {
}
