package com.dordalix.hbsdrone.utils;

/** A screen's worker thread (see UcenterThread). */
public class AirMarkerThread extends UcenterThread {
}
