package com.dordalix.hbsdrone.cut.widgets;

/** One span marked on the cut bar: its id, its ends on the bar (px) and in the video (ms). */
public class CutTagInfo {
    /**
     * A plain holder with public fields and no check that start comes before end.
     */
    public int id;
    public float startX;
    public float endX;
    public long startTime;
    public long endTime;
}
