package com.dordalix.hbsdrone.utils;

/** A screen's worker thread (see UcenterThread). */
public class WiFiThread extends UcenterThread {
}
