/*
 * Step codes that CircleStepView.setStep takes to choose how onDraw paints.
 */
package com.dordalix.hbsdrone.widgets.CircleTextView;

public class CircleStepViewComment {

    public static int NO_RUN = 1;
    public static int RUNNING_WAITE = 2;
    public static int RUNNING_PROC = 3;
    public static int FINISH = 4;
}
